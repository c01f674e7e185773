/*
 * Gives CCAnimation constructors that pass straight to the superclass, and loads a plist's frames
 * into the shared frame cache for later lookup by name.
 */
package com.prinedex.penguin_glokr;

import java.util.ArrayList;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

/**
 * 스프라이트 애니메이션 객체
 * 
 */
public class Animation extends CCAnimation {
	protected Animation(String name) {
		super(name);
	}

	protected Animation(String name, float delay) {
		// The cast picks the ArrayList overload for a null frame list.
		super(name, delay, (ArrayList<CCSpriteFrame>) null);

	}

	protected Animation(String name, float delay,
			ArrayList<CCSpriteFrame> frames) {
		super(name, delay, frames);

	}

	public static void addPlist(String plistName) {
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(plistName);
	}
}
