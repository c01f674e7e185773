// Stand-in for the cocos2d-android engine class CCRotateTo: turns a node to an angle the short way round.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateTo extends CCIntervalAction {
	private final float end;
	private float from, diff;

	protected CCRotateTo(float d, float angle) {
		super(d);
		end = angle;
	}

	public static CCRotateTo action(float d, float angle) {
		return new CCRotateTo(d, angle);
	}

	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getRotation() % 360;
		diff = end - from;
		if (diff > 180)
			diff -= 360;
		if (diff < -180)
			diff += 360;
	}

	public void update(float t) {
		target.setRotation(from + diff * t);
	}
}
