// Stand-in for the cocos2d-android engine class CCScaleTo: scales both axes to a value.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
	private final float end;
	private float fromX, fromY;

	protected CCScaleTo(float d, float s) {
		super(d);
		end = s;
	}

	public static CCScaleTo action(float d, float s) {
		return new CCScaleTo(d, s);
	}

	public void start(CCNode aTarget) {
		super.start(aTarget);
		fromX = aTarget.getScaleX();
		fromY = aTarget.getScaleY();
	}

	public void update(float t) {
		target.setScaleX(t >= 1 ? end : fromX + (end - fromX) * t);
		target.setScaleY(t >= 1 ? end : fromY + (end - fromY) * t);
	}
}
