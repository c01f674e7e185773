// Stand-in for the cocos2d-android engine class CCIntervalAction: progress = elapsed / duration; a zero duration ends at once.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
	protected float elapsed;

	protected CCIntervalAction(float d) {
		duration = d;
	}

	public float getElapsed() {
		return elapsed;
	}

	public void start(CCNode aTarget) {
		super.start(aTarget);
		elapsed = 0;
	}

	public boolean isDone() {
		return elapsed >= duration;
	}

	public void step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}
}
