package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * 물고기. type 1 헤엄치는 물고기(fish 16프레임 반복), 2 얼음 위 물고기(fish01 한 장).
 * state 1 있음, 2 먹힘(fishbone 12프레임, 0.4초), 3 남은 뼈(fishbone.png, 호출한 쪽이 흐리게 한다).
 * 물고기 자리는 position 하나에 두고 getPosition()/setPosition()도 그것을 쓴다.
 */
public class Fish extends SpriteForAnimation {
	String frame;	// 지금 보이는 프레임 이름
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
