package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * 상어. state 1 물속(shark00.png), 2 뛰어올라 뭄(shark 13프레임, 0.75초), 4 취한 상어(아이템 6, sharkdrunken01.png),
 * 5 취한 상어가 뛰어오름(같은 프레임, 1.5초), 0 끝남.
 */
public class Shark extends SpriteForAnimation {
	String frame;	// 지금 보이는 프레임 이름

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

	/**
	 * name 프레임(image면 그림 파일)으로 sprite를 새로 만든다. 위치와 크기는 이전 스프라이트를 따른다.
	 * 이미 그 프레임이면 false.
	 */
	boolean show(String name, boolean image) {
		if (name.equals(frame))
			return false;
		CGPoint pos = CGPoint.ccp(0, 0);
		float scale = 1.0f;
		if (sprite != null) {
			pos = sprite.getPosition();
			scale = sprite.getScale();
		}
		sprite = image ? CCSprite.sprite(name) : CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name));
		sprite.setPosition(pos);
		sprite.setScale(scale);
		frame = name;
		return true;
	}

	/**
	 * t에 맞는 프레임(1..count)으로 바꾼다. duration 동안 한 번 돌고, repeat이면 되풀이한다.
	 */
	boolean step(String pattern, int count, float duration, boolean repeat) {
		int i = (int) (t / duration * count);
		spriteFrame = repeat ? i % count + 1 : Math.min(i + 1, count);
		return show(String.format(pattern, spriteFrame), false);
	}
}
