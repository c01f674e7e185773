// Stand-in for the cocos2d-android engine class CCScaleBy: multiplies both scales by a factor, from their values at start.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCIntervalAction {
	private final float factor;
	private float fromX, fromY;

	protected CCScaleBy(float d, float f) {
		super(d);
		factor = f;
	}

	public static CCScaleBy action(float d, float f) {
		return new CCScaleBy(d, f);
	}

	public void start(CCNode aTarget) {
		super.start(aTarget);
		fromX = aTarget.getScaleX();
		fromY = aTarget.getScaleY();
	}

	public void update(float t) {
		target.setScaleX(t >= 1 ? fromX * factor : fromX + (fromX * factor - fromX) * t);
		target.setScaleY(t >= 1 ? fromY * factor : fromY + (fromY * factor - fromY) * t);
	}

	public CCScaleBy reverse() {
		return new CCScaleBy(duration, 1 / factor);
	}
}
