/*
 * Chooses the whale's sprite from its state through the base class's show and step helpers,
 * returning false when the frame stays the same.
 */
package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;

/**
 * 고래. state 1/3 숨구멍이 움직임(whale_windpipe 4프레임 반복), 2/4 물을 뿜음(whale_spray 6프레임, 0.6초).
 */
public class Whale extends SpriteForAnimation {

	CCSprite initSprite() {
		frame = null;
		show((state == 2 || state == 4) ? "whale_spray01.png" : "whale_windpipe01.png", false);
		spriteFrame = 1;
		return sprite;
	}

	boolean changeSprite() {
		if (state == 1 || state == 3)
			return step("whale_windpipe%02d.png", 4, 0.8f, true);
		if (state == 2 || state == 4)
			return step("whale_spray%02d.png", 6, 0.6f, false);
		return false;
	}
}
