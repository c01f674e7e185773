// Stand-in for the cocos2d-android engine class CCSprite: keeps image name, texture rect, opacity and horizontal flip; draws nothing.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

import android.graphics.Bitmap;

public class CCSprite extends CCNode {
	/** The image file or sprite-frame name shown (for printing a scene). */
	public String name;
	private CCTexture2D texture;
	private CGRect rect;
	private int opacity = 255;
	private boolean flipX;

	protected CCSprite(String name, CCTexture2D texture, CGRect rect) {
		this.name = name;
		this.texture = texture;
		this.rect = copy(rect);
	}

	private static CGRect copy(CGRect r) {
		return CGRect.make(r.origin.x, r.origin.y, r.size.width, r.size.height);
	}

	private static CGRect whole(CCTexture2D t) {
		return CGRect.make(0, 0, t.getWidth(), t.getHeight());
	}

	public static CCSprite sprite(String file) {
		CCTexture2D t = CCTextureCache.sharedTextureCache().addImage(file);
		return new CCSprite(file, t, whole(t));
	}

	public static CCSprite sprite(String file, CGRect rect) {
		return new CCSprite(file, CCTextureCache.sharedTextureCache().addImage(file), rect);
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		return new CCSprite(frame.name, frame.texture, frame.rect);
	}

	public static CCSprite sprite(CCTexture2D t) {
		return new CCSprite(t.getName(), t, whole(t));
	}

	public static CCSprite sprite(CCTexture2D t, CGRect rect) {
		return new CCSprite(t.getName(), t, rect);
	}

	public static CCSprite sprite(Bitmap bitmap) {
		CCTexture2D t = new CCTexture2D(bitmap);
		return new CCSprite(t.getName(), t, whole(t));
	}

	public CGRect getTextureRect() {
		return copy(rect);
	}

	public void setTextureRect(CGRect r) {
		rect = copy(r);
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public void setTexture(CCTexture2D t) {
		texture = t;
		name = t.getName();
	}

	/** The frame now shown: name, texture and rect. */
	public CCSpriteFrame displayedFrame() {
		return new CCSpriteFrame(name, texture, rect);
	}

	public void setDisplayFrame(CCSpriteFrame frame) {
		name = frame.name;
		texture = frame.texture;
		rect = copy(frame.rect);
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int o) {
		opacity = o;
	}

	/** Nothing here reads the colour, so it is not kept. */
	public void setColor(ccColor3B c) {
	}

	public boolean getFlipX() {
		return flipX;
	}

	public void setFlipX(boolean f) {
		flipX = f;
	}
}
