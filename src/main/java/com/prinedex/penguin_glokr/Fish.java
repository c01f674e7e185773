package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 물고기. type 1 헤엄치는 물고기(fish 16프레임 반복), 2 얼음 위 물고기(fish01 한 장).
 * state 1 있음, 2 먹힘(fishbone 12프레임, 0.4초), 3 남은 뼈(fishbone.png, 호출한 쪽이 흐리게 한다).
 * 물고기 자리는 position 하나에 두고 getPosition()/setPosition()도 그것을 쓴다.
 */
public class Fish extends SpriteForAnimation {
	int type;
	CGPoint position = CGPoint.ccp(0, 0);

	CGPoint getPosition() {
		return position;
	}

	void setPosition(CGPoint pos) {
		position = CGPoint.ccp(pos.x, pos.y);
	}

	CCSprite initSprite() {
		frame = null;
		if (state == 2)
			show("fishbone01.png", false);
		else if (state == 3)
			show("fishbone.png", true);
		else
			show("fish01.png", false);
		spriteFrame = 1;
		return sprite;
	}

	boolean changeSprite() {
		if (state == 1 && type != 2)
			return step("fish%02d.png", 16, 1.6f, true);
		if (state == 2)
			return step("fishbone%02d.png", 12, 0.4f, false);
		return false;
	}
}
