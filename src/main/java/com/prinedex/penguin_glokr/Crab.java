package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * 게. state 1 얼음 위에서 기다림, 2 구멍 속에서 기다림, 3 구멍에서 나옴(crab_start 6프레임, 0.6초),
 * 5 direct 쪽으로 달림(crab_run 반복), 4 멈춤, 8 주인공에게 밟혀 움츠림(crab_start 거꾸로), 6 물개에 막힘, 0 끝남.
 */
public class Crab extends SpriteForAnimation {
	String frame;	// 지금 보이는 프레임 이름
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
