// Stand-in for the cocos2d-android engine class CCMoveTo: moves a node to an absolute position.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
	private final CGPoint end;
	private CGPoint from;

	protected CCMoveTo(float d, CGPoint pos) {
		super(d);
		end = CGPoint.ccp(pos.x, pos.y);
	}

	public static CCMoveTo action(float d, CGPoint pos) {
		return new CCMoveTo(d, pos);
	}

	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getPosition();
	}

	public void update(float t) {
		target.setPosition(t >= 1 ? end : CGPoint.ccp(from.x + (end.x - from.x) * t, from.y + (end.y - from.y) * t));
	}
}
