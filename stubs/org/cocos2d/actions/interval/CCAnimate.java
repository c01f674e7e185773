// Stand-in for the cocos2d-android engine class CCAnimate: shows an animation's frames on a sprite over its duration.
package org.cocos2d.actions.interval;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;
	private final boolean restore;
	private CCSpriteFrame original;
	private int shown;

	protected CCAnimate(float d, CCAnimation anim, boolean restoreOriginalFrame) {
		super(d);
		animation = anim;
		restore = restoreOriginalFrame;
	}

	public static CCAnimate action(float d, CCAnimation anim, boolean restoreOriginalFrame) {
		return new CCAnimate(d, anim, restoreOriginalFrame);
	}

	public void start(CCNode aTarget) {
		super.start(aTarget);
		original = ((CCSprite) aTarget).displayedFrame();
		shown = -1;
	}

	public void stop() {
		if (restore && target != null)
			((CCSprite) target).setDisplayFrame(original);
		super.stop();
	}

	public void update(float t) {
		ArrayList<CCSpriteFrame> frames = animation.frames();
		int n = frames.size();
		if (n == 0)
			return;
		int i = Math.min((int) (t * n), n - 1);
		if (i != shown) {
			((CCSprite) target).setDisplayFrame(frames.get(i));
			shown = i;
		}
	}

	public CCAnimate reverse() {
		ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>(animation.frames());
		Collections.reverse(frames);
		// The reversed animation gets delay 0 in this stub, where cocos2d copies the original's
		// delay.
		return new CCAnimate(duration, CCAnimation.animation(animation.name(), frames), restore);
	}
}
