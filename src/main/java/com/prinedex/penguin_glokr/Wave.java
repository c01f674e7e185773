package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * 물결 레이어. wave.png 네 줄을 반 화면 간격으로 깔고, 카메라를 따라 움직인 레이어에서
 * 화면 밖으로 나간 줄을 반대쪽 끝으로 옮긴다.
 */
public class Wave extends Background {
	static final int COUNT = 4;

	public Wave() {
		for (int i = 0; i < COUNT; i++)
			addChild(CCSprite.sprite("wave.png"), 0, i);
		reset();
	}

	@Override
	void reset() {
		CGSize size = CCDirector.sharedDirector().winSize();
		for (int i = 0; i < COUNT; i++)
			getChild(i).setPosition(CGPoint.ccp(size.width / 2, size.height / 2 * i));
	}

	/**
	 * 줄의 화면 높이(레이어 위치 + 줄 위치)가 아래로 반 화면을 넘으면 COUNT 줄만큼 위로, 위로 넘으면 아래로 옮긴다.
	 */
	@Override
	void rearrangeSprite() {
		CGSize size = CCDirector.sharedDirector().winSize();
		wrap(this, COUNT, size.height / 2);
	}

	/**
	 * layer의 0..count-1 태그 그림 중 화면 높이(레이어 위치 + 그림 위치)가 아래로 gap을 넘은 것은 count 칸만큼 위로,
	 * 위로 넘은 것은 아래로 옮긴다.
	 */
	static void wrap(Background layer, int count, float gap) {
		for (int i = 0; i < count; i++) {
			CCNode node = layer.getChild(i);
			float y = layer.getPosition().y + node.getPosition().y;
			if (y < -gap)
				node.setPosition(CGPoint.ccp(node.getPosition().x, node.getPosition().y + gap * count));
			else if (y > gap * (count - 1))
				node.setPosition(CGPoint.ccp(node.getPosition().x, node.getPosition().y - gap * count));
		}
	}
}
