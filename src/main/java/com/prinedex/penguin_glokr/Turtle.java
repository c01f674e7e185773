package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * 거북이. state 0 없음, 1 헤엄, 2 주인공이 올라타는 중(turtle_board 10프레임, 1초), 3 주인공을 태우고 헤엄.
 */
public class Turtle extends SpriteForAnimation {
	String frame;	// 지금 보이는 프레임 이름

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
