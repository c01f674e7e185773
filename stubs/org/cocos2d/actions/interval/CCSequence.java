// Stand-in for the cocos2d-android engine class CCSequence: runs its actions one after another (null parts are skipped).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] parts;
	private float split;
	private int last;

	protected CCSequence(CCFiniteTimeAction one, CCFiniteTimeAction two) {
		super(one.getDuration() + two.getDuration());
		parts = new CCFiniteTimeAction[] { one, two };
	}

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction seq = first;
		for (CCFiniteTimeAction a : rest)
			if (a != null)
				seq = seq == null ? a : new CCSequence(seq, a);
		if (seq instanceof CCSequence)
			return (CCSequence) seq;
		return new CCSequence(seq, CCDelayTime.action(0));
	}

	public void start(CCNode aTarget) {
		super.start(aTarget);
		split = duration > 0 ? parts[0].getDuration() / duration : 1;
		last = -1;
	}

	public void stop() {
		if (last != -1)
			parts[last].stop();
		super.stop();
	}

	public void update(float t) {
		int found;
		float newT;
		if (t >= split) {
			found = 1;
			newT = split == 1 ? 1 : (t - split) / (1 - split);
		} else {
			found = 0;
			newT = split != 0 ? t / split : 1;
		}
		if (last == -1 && found == 1) {
			parts[0].start(target);
			parts[0].update(1);
			parts[0].stop();
		}
		if (last != found) {
			if (last != -1) {
				parts[last].update(1);
				parts[last].stop();
			}
			parts[found].start(target);
		}
		parts[found].update(newT);
		last = found;
	}

	public CCSequence reverse() {
		return new CCSequence(parts[1].reverse(), parts[0].reverse());
	}
}
