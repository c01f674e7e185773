package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * 고래. state 1/3 숨구멍이 움직임(whale_windpipe 4프레임 반복), 2/4 물을 뿜음(whale_spray 6프레임, 0.6초).
 */
public class Whale extends SpriteForAnimation {
	String frame;	// 지금 보이는 프레임 이름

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
