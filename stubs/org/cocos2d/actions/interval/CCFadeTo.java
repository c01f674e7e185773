// Stand-in for the cocos2d-android engine class CCFadeTo: changes a sprite's opacity to a value, ending exactly on it.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCFadeTo extends CCIntervalAction {
	private final int end;
	private int from;

	protected CCFadeTo(float d, int opacity) {
		super(d);
		end = opacity;
	}

	public static CCFadeTo action(float d, int opacity) {
		return new CCFadeTo(d, opacity);
	}

	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = ((CCSprite) aTarget).getOpacity();
	}

	public void update(float t) {
		((CCSprite) target).setOpacity(t >= 1 ? end : (int) (from + (end - from) * t));
	}
}
