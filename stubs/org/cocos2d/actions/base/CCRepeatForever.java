// Stand-in for the cocos2d-android engine class CCRepeatForever: restarts its action whenever it ends; never done.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCIntervalAction other;

	protected CCRepeatForever(CCIntervalAction action) {
		other = action;
	}

	public static CCRepeatForever action(CCIntervalAction action) {
		return new CCRepeatForever(action);
	}

	public void start(CCNode aTarget) {
		super.start(aTarget);
		other.start(aTarget);
	}

	public void stop() {
		other.stop();
		super.stop();
	}

	public void step(float dt) {
		other.step(dt);
		if (other.isDone()) {
			float rest = other.getElapsed() - other.getDuration();
			other.start(target);
			other.step(rest);
		}
	}

	public boolean isDone() {
		return false;
	}
}
