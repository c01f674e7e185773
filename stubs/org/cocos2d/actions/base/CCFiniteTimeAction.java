// Stand-in for the cocos2d-android engine class CCFiniteTimeAction: an action with a duration.
package org.cocos2d.actions.base;

public abstract class CCFiniteTimeAction extends CCAction {
	protected float duration;

	public float getDuration() {
		return duration;
	}

	public CCFiniteTimeAction reverse() {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " has no reverse");
	}
}
