// Stand-in for the cocos2d-android engine class CCRotateBy: turns a node by an angle from its angle at start.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCIntervalAction {
	private final float angle;
	private float from;

	protected CCRotateBy(float d, float angle) {
		super(d);
		this.angle = angle;
	}

	public static CCRotateBy action(float d, float angle) {
		return new CCRotateBy(d, angle);
	}

	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getRotation();
	}

	public void update(float t) {
		target.setRotation(from + angle * t);
	}

	public CCRotateBy reverse() {
		return new CCRotateBy(duration, -angle);
	}
}
