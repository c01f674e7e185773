package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

/**
 * 물개. state 0 대기, 1 잠, 2 기어감, 3 밀려 나감, 4/5 왼쪽/오른쪽으로 밀림, 6 잠수, 7 앞으로 밀림, 8 깨어 돎.
 * 프레임은 seal.plist의 "seal_<동작>NN.png".
 */
public class Seal extends AnimationSprite {
	// 애니메이션 이름, 프레임 이름, 프레임 수, 시간(초), 반복
	static final String[] NAMES = { "crawlSlow", "crawlFast", "wakeSpin", "pushedLeft", "pushedRight", "dive" };
	static final String[] FRAMES = { "crawl", "crawl", "wakespin", "pushed", "pushed", "dive" };
	static final int[] COUNTS = { 4, 4, 4, 3, 3, 4 };
	static final float[] DURATIONS = { 0.8f, 0.4f, 0.3f, 0.3f, 0.3f, 0.5f };
	static final boolean[] REPEATS = { true, true, false, false, false, false };

	int state;
	float t;
	float velocity;
	boolean bSlept;
	boolean bSmall;

	public Seal() {
		for (int i = 0; i < NAMES.length; i++)
			addAnimation(NAMES[i], "seal", "seal_" + FRAMES[i] + "%02d.png", 1, COUNTS[i]);
	}

	/**
	 * 이름의 애니메이션으로 sprite를 바꿔 돌려준다. 위치와 크기는 이전 스프라이트를 따른다.
	 */
	CCSprite runAnimation(String name) {
		float scale = (sprite != null) ? sprite.getScale() : 1.0f;
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				spriteAnimate("seal_" + FRAMES[i] + "01.png", name, scale, DURATIONS[i], REPEATS[i]);
				break;
			}
		}
		// 오른쪽으로 밀릴 때는 왼쪽 그림을 뒤집는다
		sprite.setFlipX(name.equals("pushedRight"));
		return sprite;
	}

	/**
	 * 한 장짜리 그림("sleep", "wake", "dive")으로 sprite를 바꿔 돌려준다. 크기는 따르고 위치는 호출한 쪽이 다시 정한다.
	 */
	CCSprite changeSprite(String name) {
		float scale = (sprite != null) ? sprite.getScale() : 1.0f;
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("seal_" + name + ".png"));
		sprite.setScale(scale);
		return sprite;
	}
}
