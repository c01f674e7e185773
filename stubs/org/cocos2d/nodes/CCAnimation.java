// Stand-in for the cocos2d-android engine class CCAnimation: a named list of sprite frames.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
	private final String name;
	private final ArrayList<CCSpriteFrame> frames;

	public CCAnimation(String name) {
		this(name, 0, (ArrayList<CCSpriteFrame>) null);
	}

	/**
	 * This stub ignores delay, unlike cocos2d, which keeps it as each frame's time.
	 */
	public CCAnimation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		this.name = name;
		this.frames = frames != null ? frames : new ArrayList<CCSpriteFrame>();
	}

	public static CCAnimation animation(String name, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(name, 0, frames);
	}

	public String name() {
		return name;
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}
}
