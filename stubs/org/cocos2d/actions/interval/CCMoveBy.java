// Stand-in for the cocos2d-android engine class CCMoveBy: moves a node by a delta from where it is at start.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCIntervalAction {
	private final CGPoint delta;
	private CGPoint from;

	protected CCMoveBy(float d, CGPoint delta) {
		super(d);
		this.delta = CGPoint.ccp(delta.x, delta.y);
	}

	public static CCMoveBy action(float d, CGPoint delta) {
		return new CCMoveBy(d, delta);
	}

	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getPosition();
	}

	public void update(float t) {
		target.setPosition(CGPoint.ccp(from.x + delta.x * t, from.y + delta.y * t));
	}

	public CCMoveBy reverse() {
		return new CCMoveBy(duration, CGPoint.ccp(-delta.x, -delta.y));
	}
}
