package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;

/**
 * 상태(state)와 시간(t)으로 스프라이트를 바꾸는 객체의 기본형.
 * initSprite는 현재 상태의 스프라이트를 새로 만들고, changeSprite는 t에 맞는 프레임으로 바꾼 경우 true를 반환한다.
 */
public class SpriteForAnimation {
	CCSprite sprite;
	int state;
	float t;
	int spriteFrame;

	CCSprite initSprite() {
		return sprite;
	}

	boolean changeSprite() {
		return false;
	}
}
