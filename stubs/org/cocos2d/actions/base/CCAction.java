// Stand-in for the cocos2d-android engine class CCAction: an action a node steps with the director's time.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected CCNode target;
	private int tag = -1;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/** Called by runAction (and by containers when a part begins): remember the node and its start values. */
	public void start(CCNode aTarget) {
		target = aTarget;
	}

	public void stop() {
		target = null;
	}

	public abstract boolean isDone();

	/** Advance by dt seconds. */
	public abstract void step(float dt);

	/** Apply progress t in [0, 1]. */
	public void update(float t) {
	}
}
