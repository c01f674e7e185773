package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 불가사리. state 1/3 물속에 있다가 STEP 무렵 떠오른다(starfish 01..09, 05가 가장 높이),
 * 2 밟힘(starfishSteped 8프레임, STEP 동안), 4 떠 있음(아이템 8).
 */
public class Starfish extends SpriteForAnimation {
	// 주인공이 한 번 뛰는 시간 2·v0/g (v0 20, g 29.4). SceneGame의 starfishStepTime과 같다.
	static final float STEP = 2 * 20.0f / 29.4f;

	CGPoint initPosition;

	CCSprite initSprite() {
		frame = null;
		if (state == 2) {
			show("starfishSteped01.png", false);
			spriteFrame = 1;
		} else if (state == 4) {
			show("starfish05.png", false);
			spriteFrame = 5;
		} else {
			show("starfish09.png", false);
			spriteFrame = 9;
		}
		return sprite;
	}

	/**
	 * state 1/3: STEP-0.7..STEP+0.7 동안 01부터 09까지 떠올랐다 가라앉고, 그 밖에서는 09(물속).
	 */
	boolean changeSprite() {
		if (state == 1 || state == 3) {
			float d = t - (STEP - 0.7f);
			int i = (d < 0 || d >= 1.4f) ? 9 : (int) (d / 1.4f * 9) + 1;
			if (show(String.format("starfish%02d.png", i), false)) {
				spriteFrame = i;
				return true;
			}
			return false;
		}
		if (state == 2)
			return step("starfishSteped%02d.png", 8, STEP, false);
		return false;
	}
}
