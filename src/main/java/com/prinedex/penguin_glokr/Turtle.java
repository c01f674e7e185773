package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;

/**
 * 거북이. state 0 없음, 1 헤엄, 2 주인공이 올라타는 중(turtle_board 10프레임, 1초), 3 주인공을 태우고 헤엄.
 */
public class Turtle extends SpriteForAnimation {

	CCSprite initSprite() {
		frame = null;
		show(state == 2 ? "turtle_board01.png" : "turtle_swim01.png", false);
		spriteFrame = 1;
		return sprite;
	}

	/**
	 * 올라타는 동안만 프레임이 바뀐다. 헤엄치는 동안에는 달아나는 움직임(action 태그 2)이 끊기지 않게 그대로 둔다.
	 */
	boolean changeSprite() {
		if (state == 2)
			return step("turtle_board%02d.png", 10, 1.0f, false);
		return false;
	}
}
