package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * 복어. state 1 기다림, 2 부풀어 오름(blowfish_start 12프레임, 1초), 3 떠오름(blowfish_swim 반복),
 * 4 밟혀 가라앉음(blowfish_sink, 0.6초), 5 부딪혀 멈춤, 6 밟힌 채 부딪힘.
 */
public class Blowfish extends SpriteForAnimation {
	String frame;	// 지금 보이는 프레임 이름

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
