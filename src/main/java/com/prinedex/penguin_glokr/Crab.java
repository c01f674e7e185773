package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;

/**
 * 게. state 1 얼음 위에서 기다림, 2 구멍 속에서 기다림, 3 구멍에서 나옴(crab_start 6프레임, 0.6초),
 * 5 direct 쪽으로 달림(crab_run 반복), 4 멈춤, 8 주인공에게 밟혀 움츠림(crab_start 거꾸로), 6 물개에 막힘, 0 끝남.
 */
public class Crab extends SpriteForAnimation {
	int direct;

	CCSprite initSprite() {
		frame = null;
		if (state == 2 || state == 3) {
			show("crab_start01.png", false);
			spriteFrame = 1;
		} else if (state == 6 || state == 8) {
			show("crab_start06.png", false);
			spriteFrame = 6;
		} else {
			show("crab_run01.png", false);
			spriteFrame = 1;
		}
		return sprite;
	}

	boolean changeSprite() {
		switch (state) {
		case 3:
			return step("crab_start%02d.png", 6, 0.6f, false);
		case 4:
			spriteFrame = 1;
			return show("crab_run01.png", false);
		case 5:
			return step("crab_run%02d.png", 6, 0.3f, true);
		case 8:
			spriteFrame = 6 - Math.min((int) (t / 0.3f * 6), 5);
			return show(String.format("crab_start%02d.png", spriteFrame), false);
		}
		return false;
	}
}
