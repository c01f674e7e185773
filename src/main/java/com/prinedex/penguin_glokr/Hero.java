/*
 * Builds the player's animations and sprites from the saved character choice. NAMES, FRAMES,
 * COUNTS, DURATIONS and REPEATS are parallel arrays read with one index, so they must keep the
 * same length and order. The constructor registers one animation per entry. runAnimation swaps in
 * a new sprite for a named animation and keeps the old scale. setSpriteSlide replaces the sprite
 * with a slide frame chosen by tilt and keeps position and scale.
 */
package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * 주인공. who 0 아빠 펭귄(penguin3), 1 엄마 펭귄(penguin4), 2 북극 곰(bear), 3 검은 펭귄(penguin5).
 * 프레임은 "<캐릭터>_<동작>NN.png"로 <캐릭터>.plist에 있고, die만 "<캐릭터>_dieNNN.png"로 <캐릭터>Die.plist에 있다.
 */
public class Hero extends AnimationSprite {
	static final String[] CHARACTERS = { "penguin3", "penguin4", "bear", "penguin5" };

	// 애니메이션 이름, 프레임 이름, 프레임 수, 시간(초), 반복
	static final String[] NAMES = { "getUp", "turnFront", "turnBack", "somersault", "somersaultSlow",
			"bubble", "revival", "lie", "breathe", "fly", "slowFly", "readyToLand", "land", "roll",
			"run", "runSlow", "onTurtle", "sink", "pierced", "die" };
	static final String[] FRAMES = { "getup", "turnfront", "turnback", "somersault", "somersault",
			"bubble", "revival", "lie", "breathe", "fly", "fly", "readytoland", "land", "roll",
			"run", "run", "onturtle", "sink", "pierced", "die" };
	static final int[] COUNTS = { 3, 3, 3, 4, 4, 2, 3, 2, 2, 2, 2, 2, 7, 3, 4, 4, 2, 3, 2, 9 };
	static final float[] DURATIONS = { 0.4f, 0.4f, 0.4f, 0.6f, 1.2f, 0.4f, 1.2f, 0.3f, 1.0f, 0.4f,
			0.8f, 0.3f, 0.5f, 0.5f, 0.4f, 0.8f, 0.5f, 0.8f, 0.3f, 0.9f };
	static final boolean[] REPEATS = { false, false, false, false, false, true, false, false, true,
			true, true, false, false, true, true, true, true, false, false, false };

	int who;
	String character;
	int state;
	float t;
	float z;
	float v0;
	float g;
	float velocity;
	float acceleration;
	CGPoint nowPosition = CGPoint.ccp(0, 0);
	CGPoint prePosition = CGPoint.ccp(0, 0);
	CGPoint flyPosition = CGPoint.ccp(0, 0);
	int somersaultCount;
	CGSize textureRectSize;

	/**
	 * The first flag that is set wins, in the order 44, 49, 48, 47. With none of them set, the mom
	 * penguin is used only past stage 100, and only if bought.
	 */
	public Hero() {
		// 고른 캐릭터는 부활 아이템 그림과 같은 순서로 정한다 (HUD.displayItem, Item.setIType).
		if (TAG_SaveData.bAchievement[44])
			who = 3;
		else if (TAG_SaveData.bAchievement[49])
			who = 2;
		else if (TAG_SaveData.bAchievement[48])
			who = 1;
		else if (TAG_SaveData.bAchievement[47])
			who = 0;
		else if (GlovalVariable.AD_stage > 100 && TAG_SaveData.bPenguinMomBought)
			who = 1;
		else
			who = 0;
		character = CHARACTERS[who];

		for (int i = 0; i < NAMES.length; i++) {
			// 곰의 착지는 6프레임
			int count = (NAMES[i].equals("land") && who == 2) ? 6 : COUNTS[i];
			addAnimation(NAMES[i], NAMES[i].equals("die") ? character + "Die" : character, frameTag(i), 1, count);
		}

		CGSize size = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame(character + "_land01.png")).getTextureRect().size;
		textureRectSize = CGSize.make(size.width, size.height);
	}

	/**
	 * For example, the bear at index 12 gives "bear_land%02d.png", and penguin3's die gives
	 * "penguin3_die%03d.png".
	 */
	String frameTag(int i) {
		if (NAMES[i].equals("die"))
			return character + "_die%03d.png";
		return character + "_" + FRAMES[i] + "%02d.png";
	}

	/**
	 * 이름의 애니메이션으로 스프라이트를 새로 만들어 sprite에 넣고 돌려준다. 위치와 크기는 이전 스프라이트를 따른다.
	 */
	CCSprite runAnimation(String name) {
		float scaleX = 1, scaleY = 1;
		if (sprite != null) {
			scaleX = sprite.getScaleX();
			scaleY = sprite.getScaleY();
		}
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				// The first frame name is the pattern formatted with 1, such as
				// "penguin3_run01.png". A name not in NAMES skips spriteAnimate.
				spriteAnimate(String.format(frameTag(i), 1), name, 1.0f, DURATIONS[i], REPEATS[i]);
				break;
			}
		}
		// Reapplies the scale read from the previous sprite, or 1 and 1 when there was none.
		sprite.setScaleX(scaleX);
		sprite.setScaleY(scaleY);
		// 재주넘기마다 불가사리 짝이 바뀐다 (tickStarfish)
		if (name.startsWith("somersault"))
			somersaultCount++;
		return sprite;
	}

	/**
	 * 미끄러지는 모습. 기울기 -0.6..0.6을 다섯 프레임(왼쪽으로 기움..오른쪽으로 기움)에 나눈다.
	 */
	CCSprite setSpriteSlide(float tilt, float t) {
		// Each frame covers a tilt width of 0.24. Tilt 0 gives (int)2.5 + 1 = frame 3. Tilt 0.5
		// gives (int)4.58 + 1 = 5. Tilt -1.0 gives -1 + 1 = 0, which is clamped to 1.
		int frame = (int) ((tilt + 0.6f) / 0.24f) + 1;
		if (frame < 1)
			frame = 1;
		if (frame > 5)
			frame = 5;
		CGPoint pos = sprite.getPosition();
		float scaleX = sprite.getScaleX(), scaleY = sprite.getScaleY();
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame(String.format(character + "_slide%02d.png", frame)));
		sprite.setPosition(pos);
		sprite.setScaleX(scaleX);
		sprite.setScaleY(scaleY);
		return sprite;
	}
}
