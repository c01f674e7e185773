package com.prinedex.penguin_glokr;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * 스프라이트에 다수의 애니메이션 액션을 추가할 수 있는 객체. 
 * 스프라이트를 상속받아 구현하지 않음.
 * 
 */
public class AnimationSprite {
	ArrayList<CCAnimation> animations = null;
	public CCSprite sprite = null;

	public AnimationSprite() {
		this.animations = new ArrayList<CCAnimation>();
	}

	/**
	 * frameTag is a String.format pattern that takes the frame index. Frames run from numFrm1 to
	 * numFrm2 inclusive and count down when numFrm2 < numFrm1. For example, "f%02d.png" with 3 and
	 * 1 gives f03, f02, f01. Equal numbers give one frame.
	 */
	void addAnimation(String animationName, String imgName, String frameTag,
			int numFrm1, int numFrm2) {
		Animation.addPlist(imgName + ".plist");
		ArrayList<CCSpriteFrame> motionFrames = new ArrayList<CCSpriteFrame>();
		CCSpriteFrame frame;

		if (numFrm2 < numFrm1) {
			for (int idx = numFrm1; idx >= numFrm2; idx--) {
				frame = CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame(String.format(frameTag, idx));
				motionFrames.add(frame);
			}
		} else {
			for (int idx = numFrm1; idx <= numFrm2; idx++) {
				frame = CCSpriteFrameCache.sharedSpriteFrameCache()
						.getSpriteFrame(String.format(frameTag, idx));
				motionFrames.add(frame);
			}
		}

		this.animations.add(CCAnimation.animation(animationName,
				motionFrames));

	}

	/**
	 * 단일 애니메이션 전용(한 스프라이트에 한가지 애니메이션만 가능..)
	 * 
	 * @param strTexture
	 *            선택 애니메이션의 시작 이미지.
	 * @param selectedAnimation
	 *            실행하려는 애니메이션 명.
	 * @param scale
	 *            스프라이트 크기 조절.
	 * @param duration
	 *            애니메이션 총 소모 시간.
	 * @param repeatForever
	 *            애니메이션 무한 반복 설정.
	 * @return 결과적으로 스프라이트를(상태까지 반영한) 반환.
	 */
	CCSprite spriteAnimate(String strTexture, String selectedAnimation,
			float scale, float duration, boolean repeatForever) {

		CCAnimation animation = null;

		int num = this.animations.size();

		// The new sprite takes the previous sprite's position, or (0, 0) on the first call.
		CGPoint pot;
		if (this.sprite != null)
			pot = this.sprite.getPosition();
		else
			pot = CGPoint.ccp(0, 0);

		this.sprite = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().getSpriteFrame(strTexture));

		this.sprite.setPosition(pot);

		// If no name matches, the loop ends on the last added animation, so that one plays. The
		// result is null only when no animation was added, and this.sprite has already been
		// replaced by then.
		for (int idx = 0; idx < num; idx++) { // 추가된 애니메이션 중 선택 상태를 찾는다.
			animation = this.animations.get(idx);

			if (selectedAnimation.compareTo(animation.name()) == 0)
				break;
		}

		if (animation == null) {
			return null; // 추가된 애니메이션이 없다면 스프라이트 취소
		}

		this.sprite.setScale(scale);
		CCAction run;
		// false leaves the sprite on the last frame instead of restoring the original frame.
		run = CCAnimate.action(duration, animation, false); // 실행할 애니메이션 액션

		if (repeatForever)
			run = CCRepeatForever.action((CCIntervalAction) run);
		this.sprite.runAction(run); // 스프라이트에 애니메이션 액션 추가

		return this.sprite;
	}

	/**
	 * This reuses the existing sprite, so spriteAnimate must have created it first. Both names
	 * must match. If a name appears twice, the last match wins.
	 */
	CCSprite spriteAnimateSequence(String strTexture,
			String selectedAnimation1, String selectedAnimation2, float scale,
			float d1, float d2, boolean repeatForever) {

		CCAnimation animation1 = null;
		CCAnimation animation2 = null;

		int num = this.animations.size();

		for (int idx = 0; idx < num; idx++) { // 추가된 애니메이션 중 선택 상태를 찾는다.

			if (selectedAnimation1.compareTo(this.animations.get(idx).name()) == 0)
				animation1 = this.animations.get(idx);

			if (selectedAnimation2.compareTo(this.animations.get(idx).name()) == 0)
				animation2 = this.animations.get(idx);

		}

		if (animation1 == null || animation2 == null) {
			return null; // 선택한 애니메이션이 없다면 스프라이트 취소
		}

		this.sprite.setScale(scale);

		CCAnimate run1 = CCAnimate.action(d1, animation1, false);
		CCAnimate run2 = CCAnimate.action(d2, animation2, false); // 실행할 애니메이션
																	// 액션

		CCAction run;
		// run1 plays, then run2, and the pair repeats as a whole.
		if (repeatForever) {
			run = CCRepeatForever.action(CCSequence.actions(run1, run2));
		}
		else
			run = CCSequence.actions(run1, run2);

		this.sprite.runAction(run); // 스프라이트에 애니메이션 액션 추가

		return this.sprite;
	}

}
