// Stand-in for the cocos2d-android engine class CCDelayTime: only waits.
package org.cocos2d.actions.interval;

public class CCDelayTime extends CCIntervalAction {
	protected CCDelayTime(float d) {
		super(d);
	}

	public static CCDelayTime action(float d) {
		return new CCDelayTime(d);
	}

	public CCDelayTime reverse() {
		return new CCDelayTime(duration);
	}
}
