/*
 * Builds and plays frame animations for an ice tile sprite. runAnimationWithScale maps an event
 * name such as pushed or break to a start frame, one or two named animations and their durations.
 * It then calls the overridden spriteAnimate or spriteAnimateSequence, which look the names up in
 * the inherited animations list and run CCAnimate actions on the inherited sprite field.
 * spriteAnimate swaps in a fresh sprite at the old position, while spriteAnimateSequence reuses
 * the current one, so callers must read the returned or current sprite after each call.
 */
package com.prinedex.penguin_glokr;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Ice extends AnimationSprite {

	public CCSprite spriteRoot;
	public CCSprite spriteStreamCircle;
	public CGPoint position0;
	int		state;

	float radius;

	/**
	 * Both frames must already be registered in the shared sprite frame cache before an Ice is
	 * constructed.
	 */
	public Ice()
	{
		spriteRoot = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_sink.png"));

		spriteStreamCircle = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_stream.png"));

	}

	/**
	 * Returns the animated sprite, or null for an unrecognised name. Each branch copies the tag
	 * back after animating so the sprite keeps its tag even when spriteAnimate replaced it. It
	 * then stretches Y: with scale 1.0 and AP_scaleY 1.2 the result has scaleY 1.2.
	 */
	CCSprite runAnimationWithScale(String name, float _scale)
	{
		if(name.compareTo( "pushed") == 0) {
			int tag = sprite.getTag();
			spriteAnimateSequence("ice_n101.png", "steped1", "AfterPushed", _scale, 0.06f, 0.1f, false);
			sprite.setTag(tag);
			sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
			return sprite;
		}
		else if(name.compareTo( "released") == 0) {
			int tag = sprite.getTag();
			spriteAnimateSequence("ice_n104.png", "steped2", "AfterReleased", _scale, 0.35f, 0.1f, false);
			sprite.setTag(tag);
			sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
			return sprite;
		}
		else if(name.compareTo( "steped") == 0) {
			int tag = sprite.getTag();
			spriteAnimateSequence("ice_n101.png", "steped1", "steped2", _scale, 0.06f, 0.7f, false);
			sprite.setTag(tag);
			sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
			return sprite;
		}
		else if(name.compareTo( "break") == 0) {
			int tag = sprite.getTag();
			spriteAnimate("ice_n200.png", name, _scale, 0.2f, false);
			sprite.setTag(tag);
			sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
			return sprite;
		}
		else if(name.compareTo( "stepedAndBreak") == 0) {
			int tag = sprite.getTag();
			spriteAnimateSequence("ice_n101.png", "steped", "broken", _scale, 0.7f, 0.06f, false);
			sprite.setTag(tag);
			sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
			return sprite;
		}
		else
			return null;
	}


	@Override
	CCSprite spriteAnimate(String imageName, String animationName, float scale, float duration, boolean bRepeat)
	{
		CCAnimation animation=null;
		
		int len = animations.size();
		float scaleX=0, scaleY=0;

		// A scale of 0 means keep the current sprite's X and Y scales; they are read here because
		// the sprite is replaced below.
		if(scale == 0.0f)
		{
			scaleX = sprite.getScaleX();
			scaleY = sprite.getScaleY();
		}
		CGPoint pot;
		// The new sprite takes over the old sprite's position, or the origin when there was none.
		if(this.sprite != null)
			pot = this.sprite.getPosition();
		else
			pot = CGPoint.ccp(0.0f, 0.0f);
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(imageName));
		sprite.setPosition(pot);

		for(int i = 0; i < len; i++) {
			animation = animations.get(i);
			
			if(animationName.compareTo(animation.name())==0) {
				break;
			}
		}
		
		if(animation == null) {
			return null;
		}
		else {
			if(scale == 0.0f)
			{
				sprite.setScaleX(scaleX);
				sprite.setScaleY(scaleY);
			}
			else
				sprite.setScale(scale);
			CCAnimate animate = CCAnimate.action(duration, animation, false);
			if(bRepeat)
				sprite.runAction(CCRepeatForever.action(animate));
			else
				sprite.runAction(animate);
			return sprite;
		}
	}
	
	
	@Override
	CCSprite spriteAnimateSequence(String imageName, String animationName1, String animationName2, float scale, float duration1, float duration2, boolean bRepeat)
	{
		CCAnimation animation1=null, animation2=null;
		CCAnimate Animate1=null, Animate2=null;

		int len = animations.size();
		
		// Both names are matched across the whole list, so a later entry with the same name wins.
		for(int i = 0; i < len; i++) {
			if(animationName1.compareTo(animations.get(i).name())==0) {
				animation1 = animations.get(i);
			}
			if(animationName2.compareTo(animations.get(i).name())==0) {
				animation2 = animations.get(i);
			}
		}
		
		if(animation1 == null) {
			return null;
		}
		else 
		{
			// A scale of 0 leaves the sprite's current scale untouched.
			if(scale != 0.0f)
			{	
				sprite.setScale(scale);
			}
	
			Animate1 = CCAnimate.action(duration1, animation1, false);

			// Without a second animation only the first plays; with bRepeat the single animation
			// or the pair loops forever.
			if(animation2 != null)
				Animate2 = CCAnimate.action(duration2, animation2, false);

			CCAction sequence;

			if(bRepeat)
				sequence = CCRepeatForever.action(Animate2 == null ? Animate1 : CCSequence.actions(Animate1, Animate2));
			else
				sequence = Animate2 == null ? Animate1 : CCSequence.actions(Animate1, Animate2);
	
			sprite.runAction(sequence);

			return sprite;
		}
	}
}
