package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * 물속 물고기 그림자 레이어. fishes.png 여섯 개를 반투명(128)으로 흩어 두고, 카메라를 따라 움직인 레이어에서
 * 화면 밖으로 나간 것을 반대쪽 끝으로 옮긴다.
 */
public class Fishes extends Background {
	static final int COUNT = 6;

	public Fishes() {
		for (int i = 0; i < COUNT; i++) {
			CCSprite sprite = CCSprite.sprite("fishes.png");
			sprite.setOpacity(128);
			addChild(sprite, 0, i);
		}
		reset();
	}

	@Override
	void reset() {
		CGSize size = CCDirector.sharedDirector().winSize();
		for (int i = 0; i < COUNT; i++)
			getChild(i).setPosition(CGPoint.ccp(size.width * ((i * 7) % 10 + 0.5f) / 10, size.height / 3 * i));
	}

	/**
	 * 화면 높이(레이어 위치 + 그림 위치)가 아래로 1/3 화면을 넘으면 COUNT 칸만큼 위로, 위로 넘으면 아래로 옮긴다.
	 */
	@Override
	void rearrangeSprite() {
		CGSize size = CCDirector.sharedDirector().winSize();
		Wave.wrap(this, COUNT, size.height / 3);
	}
}
