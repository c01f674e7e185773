// Stand-in for the cocos2d-android engine class CCLabel: a sprite that keeps its text; its rect is the given dimensions.
package org.cocos2d.nodes;

import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
	public enum TextAlignment {
		LEFT, CENTER, RIGHT
	}

	private String text;

	protected CCLabel(String text, CGSize dimensions) {
		super(null, null, CGRect.make(0, 0, dimensions.width, dimensions.height));
		this.text = text;
	}

	public static CCLabel makeLabel(String text, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
		return new CCLabel(text, dimensions);
	}

	public String getString() {
		return text;
	}

	public void setString(String text) {
		this.text = text;
	}
}
