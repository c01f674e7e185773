package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;

/**
 * 복어. state 1 기다림, 2 부풀어 오름(blowfish_start 12프레임, 1초), 3 떠오름(blowfish_swim 반복),
 * 4 밟혀 가라앉음(blowfish_sink, 0.6초), 5 부딪혀 멈춤, 6 밟힌 채 부딪힘.
 */
public class Blowfish extends SpriteForAnimation {

	CCSprite initSprite() {
		frame = null;
		if (state == 3 || state == 5)
			show("blowfish_swim01.png", false);
		else if (state == 4 || state == 6)
			show("blowfish_sink01.png", false);
		else
			show("blowfish_start01.png", false);
		spriteFrame = 1;
		return sprite;
	}

	boolean changeSprite() {
		switch (state) {
		case 2:
			return step("blowfish_start%02d.png", 12, 1.0f, false);
		case 3:
			return step("blowfish_swim%02d.png", 4, 0.4f, true);
		case 4:
		case 6:
			return step("blowfish_sink%02d.png", 4, 0.6f, false);
		case 5:
			spriteFrame = 1;
			return show("blowfish_swim01.png", false);
		}
		return false;
	}
}
