package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;

/**
 * 상어. state 1 물속(shark00.png), 2 뛰어올라 뭄(shark 13프레임, 0.75초), 4 취한 상어(아이템 6, sharkdrunken01.png),
 * 5 취한 상어가 뛰어오름(같은 프레임, 1.5초), 0 끝남.
 */
public class Shark extends SpriteForAnimation {

	CCSprite initSprite() {
		frame = null;
		if (state == 4)
			show("sharkdrunken01.png", true);
		else if (state == 2 || state == 5)
			show("shark01.png", false);
		else
			show("shark00.png", true);
		spriteFrame = 1;
		return sprite;
	}

	boolean changeSprite() {
		if (state == 2)
			return step("shark%02d.png", 13, 0.75f, false);
		if (state == 5)
			return step("shark%02d.png", 13, 1.5f, false);
		return false;
	}
}
