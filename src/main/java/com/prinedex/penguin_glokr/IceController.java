/*
 * Generates a bottom-to-top track of ice pieces and, separately, builds tappable ice buttons with
 * press and release feedback. addIceCircleData takes its position from the caller. The other add
 * methods append one round Ice, or a stack of IceRect pieces, positioned from the last entry of
 * the shared ices list, so apart from the first addIceCircle they need a non-empty list. iceCount
 * grows by one per piece added; it sets sprite tags and, through iceCount/1000 capped at 1, ramps
 * radii, gaps and the odds of frozen or moving ice. Buttons are made with makeIceButton and then
 * driven by iceButtonPush, iceButtonMove and iceButtonRelease, which share icePushedButton, the
 * pushed flag and two saved label positions.
 */
package com.prinedex.penguin_glokr;

import com.prinedex.engine.DK_SoundEngine;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

/**
 * Inherits the animations list and addAnimation from AnimationSprite; every Ice created here is
 * handed this same list, so all ices share what initAnimation registers.
 */
public class IceController extends AnimationSprite 
{
	/**
	 * Set by iceButtonPush and cleared by iceButtonRelease; iceButtonMove acts only while it is
	 * true, so a drag-out triggers at most one release per push.
	 */
	public boolean bIceButtonPushed;
	/**
	 * The button last passed to iceButtonPush; release does not clear it, and iceButtonRelease
	 * dereferences it, so a push must happen before any release.
	 */
	public Ice icePushedButton;
	
	/**
	 * Position of the pushed button's image sprite (tag + 4), saved by iceButtonPush after its
	 * one-time offset; iceButtonRelease animates the image back to this point.
	 */
	CGPoint iceButtonImagePosition = CGPoint.make(0, 0);
	/**
	 * Position of the pushed button's price sprite (tag + 5), saved and restored the same way as
	 * the image position.
	 */
	CGPoint iceButtonPricePosition = CGPoint.make(0, 0);
	/**
	 * Every placed piece in creation order, holding Ice and IceRect objects told apart by class
	 * name; the last entry is the anchor the generators stack the next piece on.
	 */
	ArrayList<Object> ices = new ArrayList<Object>();
	/**
	 * Pieces added so far: each circle adds 1 and each long rect adds its whole piece count.
	 * Drives the tags (iceCount * 3 + 10000) and every difficulty ramp.
	 */
	int iceCount = 0;
	
	public IceController()
	{
		//ice animation
		initAnimation();
	}
	
	/**
	 * Replaces the animations list and registers the named frame sets under the ice group; Ice
	 * objects created later by this controller reference this list.
	 */
	public void initAnimation()
	{
		//ice animation
		animations = new ArrayList<>();
		addAnimation("break", "ice", "ice_n2%02d.png", 1, 4);
		addAnimation("steped1", "ice", "ice_n1%02d.png", 1, 3);
		addAnimation("steped2", "ice", "ice_n1%02d.png", 4, 8);
		addAnimation("steped", "ice", "ice_n1%02d.png", 1, 8);
		addAnimation("broken", "ice", "ice_n2%02d.png", 0, 0);
		
		addAnimation("AfterPushed", "ice", "ice_n1%02d.png", 3, 3);
		addAnimation("AfterReleased", "ice", "ice_n1%02d.png", 8, 8);
	}
	
	/**
	 * Chooses whether the next generated piece is a circle or a long rect. A rect is due at
	 * iceCount 13 and whenever iceCount - 13 is a multiple of the period iceCount/30 + 40, capped
	 * at 100. For example, at iceCount 99 the period is 43 and 86 divides evenly, so a rect is
	 * added. A rect adds many pieces at once, so iceCount can jump past a multiple.
	 */
	public int addIce()
	{
		// On AD_stage 2 a rect is also forced whenever iceCount % 30 == 1, and this test runs
		// before the other rules.
		if (GlovalVariable.AD_stage == 2 && iceCount % 30 == 1) //add a long
		{
			return addIceRect();
		} else {
			// The very first piece is a circle, because the rect builders need a previous entry to
			// stack on.
			if (iceCount == 0) //first circle
			{
				return addIceCircle();
			} else if (iceCount == 13 || //first long ice rect
					(iceCount > 13 && (iceCount - 13) % (iceCount / 30 + 40 <= 100 ? iceCount / 30 + 40 : 100) == 0)) //next long ice rect
			{
				return addIceRect();
			} else {
				return addIceCircle();
			}
		}	
	}
	
	/**
	 * Same rect schedule as addIce but with period min(iceCount/30, 60) + 40, so 40 to 100, and
	 * small circles otherwise. For example, at iceCount 53 the period is 41 and 40 is not a
	 * multiple, so a small circle is added. It has no first-piece case, so ices must already be
	 * non-empty.
	 */
	public int addIceSmall()
	{
		if (iceCount == 13 || //first long ice rect
				(iceCount > 13 && (iceCount - 13) % ((iceCount / 30 <= 60 ? iceCount / 30 : 60) + 40) == 0)) //next long ice rect
		{
			return addIceRect();
		} else {
			return addIceSmallCircle();
		}
	}
	
	/**
	 * Appends one round Ice above the last entry and returns 1. In order, it picks frozen (state
	 * 3) or normal (state 1), then the radius and vertical gap from the iceCount ramps, then a
	 * random x between -width/2 + radius and width/2 - radius. It may then start a side-to-side
	 * motion and set state 4.
	 */
	public int addIceCircle()
	{
		int addedIceCount = 0;
		
		Ice ice = new Ice();
		ice.animations = animations;
		
		//set ice type
		double rand = MathLib.random(0.0F, 1.0F);
		// ices.size() > 0 is tested first, so the last-entry lookup is skipped on an empty list.
		// The frozen chance is min(0.5 * iceCount / 1000, 0.5) + 0.05, for example 0.3 at iceCount
		// 500. It applies only after more than 8 pieces and never directly above a frozen Ice, so
		// this method never stacks two frozen circles.
		if (ices.size() > 0 && rand < ((0.5*iceCount/1000.0 > 0.5 ? 0.5 : (0.5*iceCount/1000.0)) + 0.05) && //random
				iceCount > 8 && //ice count > max
				!(ices.get(ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0 && //after ice
						((Ice)ices.get(ices.size() - 1)).state == 3) //after ice	
				)
		{
			ice.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n200.png"));
			ice.state = 3;
		} else {
			ice.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n000.png"));
			ice.state = 1;
		}
		
		//set ice size
		CGSize size = CCDirector.sharedDirector().winSize();
		// Both radii scale with screen width: 100 at width 320 and 200 at width 640. imgR is the
		// radius drawn at scale 1, so radius / imgR gives the sprite scale.
		int maxR = (int)(100.0F * size.width / 320.0F);
		int imgR = (int)(100.0F * size.width / 320.0F);
		// The first ice sits at the origin with full radius. Its scale is multiplied by the
		// integer part of height / 480: 1 for heights 480 to 959 and 2 for 960 to 1439.
		if (ices.size() == 0) //first ice
		{
			ice.radius = maxR; //init radius
			ice.sprite.setPosition(CGPoint.ccp(0, 0)); //init position
			ice.spriteRoot.setPosition(ice.sprite.getPosition());
			ice.spriteStreamCircle.setPosition(ice.sprite.getPosition());
			ice.sprite.setScale(ice.radius / imgR * (int)(size.height / 480.0F)); //set scale
			// AP_scaleY is applied to the vertical scale only, after the uniform scale. spriteRoot
			// and spriteStreamCircle then copy both axes, so all three layers keep one shape.
			ice.sprite.setScaleY(ice.sprite.getScaleY() * GlovalVariable.AP_scaleY);
			ice.spriteRoot.setScaleX(ice.sprite.getScaleX());
			ice.spriteRoot.setScaleY(ice.sprite.getScaleY());
			ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
			ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
			// iceCount is 0 here, so this tag equals the iceCount * 3 + 10000 used for later
			// pieces.
			ice.sprite.setTag(iceCount + 10000); //set tag
			iceCount++;
			addedIceCount++;
			ices.add(ice); //add to ices
		} else //other ice
		{
			rand = MathLib.random(0.0F, 1.0F); 
			// minR is a quarter of maxR in integer division, 25 at width 320; the radius and gap
			// ramps below are built from it.
			int minR = maxR / 4;
			if (iceCount < 7) //near first ice
			{
				ice.radius = maxR;
			} else if (iceCount < 13) //before first ice rect
			{
				// For pieces 7 to 12 the radius is imgR minus up to minR/4 (integer 6 at width
				// 320), so 94 to 100.
				ice.radius = (float)(imgR - minR / 4 * rand);
			} else //after first ice rect
			{
				// From piece 13 the base radius shrinks from 2*minR toward minR as iceCount nears
				// 1000, and the next line adds up to 100% more. For example, at iceCount 500 and
				// width 320 the base is 50 - 12.5 = 37.5 and the radius falls between 37.5 and 75.
				ice.radius = (float)(minR * 2 - (iceCount/1000.0 > 1.0 ? 1.0 : iceCount/1000.0) * minR); //radius default
				ice.radius = (float) (ice.radius + ice.radius * rand); //random
			}
			
			rand = MathLib.random(0.0F, 1.0F);
			float iceGap; 
			if (iceCount < 7) //near first ice
			{
				iceGap = -minR/2; 
			} else if (iceCount < 13) //before first ice rect
			{
				iceGap = -minR/6; 
			} else //after first ice rect
			{
				// Extra spacing beyond the touching distance; a negative value means overlap. At
				// width 320 it is -12 for the first pieces and -4 before the first rect. After
				// that it starts at -6 and rises by up to minR*9/4 = 56, for example 22 at
				// iceCount 500.
				iceGap = (-minR/4) + (minR*9/4) * (iceCount/1000.0F > 1.0F ? 1.0F : iceCount/1000.0F); //position Y default
			}
			
			// Over a rect, the y step is twice the last piece's texture height plus the new
			// radius. Over a circle it is the two radii, so a gap of 0 makes the circles just
			// touch.
			if (ices.get(ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) //after rect
			{
				IceRect lastIce = (IceRect)ices.get(ices.size() - 1);
				ice.sprite.setPosition(CGPoint.ccp((float)(-size.width/2.0F + ice.radius + (size.width - 2.0F * ice.radius) * rand), //position X
						lastIce.sprite.getPosition().y + lastIce.sprite.getTextureRect().size.height*2.0F + ice.radius + iceGap)); //position Y
			} else { //after circle 
				Ice lastIce = (Ice)ices.get(ices.size() - 1);
				ice.sprite.setPosition(CGPoint.ccp((float)(-size.width/2.0F + ice.radius + (size.width - 2.0F * ice.radius) * rand), //position X
						lastIce.sprite.getPosition().y + lastIce.radius + ice.radius + iceGap)); //position Y
			}	
			ice.spriteRoot.setPosition(ice.sprite.getPosition());
			ice.spriteStreamCircle.setPosition(ice.sprite.getPosition());
			// Unlike the first ice, the height factor is applied only when it is exactly 2; any
			// other height uses radius / imgR as is.
			if ((int)(CCDirector.sharedDirector().winSize().height / 480.0F) == 2)
				ice.sprite.setScale(ice.radius / imgR * (int)(CCDirector.sharedDirector().winSize().height / 480.0F));
			else
				ice.sprite.setScale(ice.radius / imgR);
			ice.sprite.setScaleY(ice.sprite.getScaleY() * GlovalVariable.AP_scaleY);
			ice.spriteRoot.setScaleX(ice.sprite.getScaleX());
			ice.spriteRoot.setScaleY(ice.sprite.getScaleY());
			ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
			ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
			// Tags step by 3, so tag, tag + 1 and tag + 2 never reach the next piece's tag.
			ice.sprite.setTag(iceCount * 3 + 10000); //set tag
			iceCount++;
			addedIceCount++;
			
			//move 
			rand = MathLib.random(0.0F, 1.0F);
			// iceCount has already been incremented here. The motion chance is min(0.4 * iceCount
			// / 1000, 0.4) + 0.1, for example 0.3 at 500. Frozen circles and pieces counted 4 or
			// fewer never move.
			if (rand < (0.4*iceCount/1000.0 > 0.4 ? 0.4 : (0.4*iceCount/1000.0)) + 0.1 &&
					iceCount > 4 && //near first ice
					ice.state != 3) //not after ice
			{
				CCFiniteTimeAction movebyAction1;
				CCFiniteTimeAction movebyAction2;
				
				// move left <=> right
				rand = MathLib.random(0.0F, 1.0F);
				// Each node gets its own action objects, because one cocos2d action instance
				// drives a single target. The move runs from the current x to the far bound (left
				// if x > 0, else right) over 1 to 2 seconds, and reverse() comes back. All three
				// deltas are computed from sprite's position before any movement, so the layers
				// move together.
				movebyAction1 = CCMoveBy.action((float)(1+rand), CGPoint.ccpSub((ice.sprite.getPosition().x > 0 ? CGPoint.ccp(-size.width/2.0F + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width/2.0F - ice.radius, ice.sprite.getPosition().y)), ice.sprite.getPosition()));
				movebyAction2 = ((CCMoveBy)movebyAction1).reverse();
				CCAction moveAction = CCRepeatForever.action(CCSequence.actions(movebyAction1, movebyAction2)); 
				moveAction.setTag(2);
				ice.sprite.runAction(moveAction);
				
				movebyAction1 = CCMoveBy.action((float)(1+rand), CGPoint.ccpSub((ice.sprite.getPosition().x > 0 ? CGPoint.ccp(-size.width/2.0F + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width/2.0F - ice.radius, ice.sprite.getPosition().y)), ice.sprite.getPosition()));
				movebyAction2 = ((CCMoveBy)movebyAction1).reverse();
				moveAction = CCRepeatForever.action(CCSequence.actions(movebyAction1, movebyAction2)); 
				moveAction.setTag(2);
				ice.spriteRoot.runAction(moveAction);
				
				movebyAction1 = CCMoveBy.action((float)(1+rand), CGPoint.ccpSub((ice.sprite.getPosition().x > 0 ? CGPoint.ccp(-size.width/2.0F + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width/2.0F - ice.radius, ice.sprite.getPosition().y)), ice.sprite.getPosition()));
				movebyAction2 = ((CCMoveBy)movebyAction1).reverse();
				moveAction = CCRepeatForever.action(CCSequence.actions(movebyAction1, movebyAction2)); 
				moveAction.setTag(2);
				ice.spriteStreamCircle.runAction(moveAction);
				
				// State 4 marks a moving circle; the frozen-neighbour check in later calls looks
				// only for state 3.
				ice.state = 4;
			}
			//add ice
			ices.add(ice);
		}
		return addedIceCount;
	}
	
	/**
	 * Stacks a long rect upward from the last entry and returns the pieces added. The stack is a
	 * bottom piece (type 0), a type 1 piece, numOfCenter middle pieces (type 2, each given a hole)
	 * and a top piece (type 3). It needs a non-empty list.
	 */
	public int addIceRect()
	{
		int addedIceCount = 0;
		
		// The middle length grows by one per 60 pieces, from 7 up to 37. For example, iceCount 130
		// gives 2 + 7 = 9 middles and 12 pieces in all.
		int numOfCenter = (iceCount / 60 > 30 ? 30 : iceCount / 60) + 7;
		for(int i=0; i<numOfCenter+3; i++)
		{
			//last sprite
			CCSprite lastIceSprite;
			// Re-read on every iteration, so from the second piece on the anchor is the piece
			// added just before.
			if (ices.get(ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) //after rect
			{
				lastIceSprite = ((IceRect)ices.get(ices.size() - 1)).sprite;
			} else { //after circle 
				lastIceSprite = ((Ice)ices.get(ices.size() - 1)).sprite;
			}
				
			//add ice
			IceRect iceRect = new IceRect();
			if (i == 0) {
				iceRect.type = 0;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
			} else if (i == 1) {
				iceRect.type = 1;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
			} else if (i == numOfCenter+2) {
				iceRect.type = 3;
				// The top piece loads its image by file name rather than from the sprite frame
				// cache.
				iceRect.sprite = CCSprite.sprite("longice_m3_jump.png");
			} else {
				iceRect.type = 2;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m2.png"));
			}
			// Each piece is centred at x = 0 and sits half its own height above the anchor's top
			// edge, minus 1, so neighbours overlap by one unit. The heights are unscaled texture
			// rects, even when the anchor is a scaled circle.
			iceRect.sprite.setPosition(CGPoint.ccp(0, (lastIceSprite.getPosition().y + lastIceSprite.getTextureRect().size.height / 2.0F + iceRect.sprite.getTextureRect().size.height / 2.0F - 1.0F))); //position Y
			// The bottom piece is raised by a further half of its height, leaving a space between
			// it and the anchor.
			if (iceRect.type == 0)
				iceRect.sprite.setPosition(CGPoint.ccpAdd(iceRect.sprite.getPosition(), CGPoint.ccp(0, iceRect.sprite.getTextureRect().size.height / 2.0F)));
			// The top piece gets the same extra half-height only when the integer height factor is
			// 2.
			if (iceRect.type == 3)
			{
				if ((int)(CCDirector.sharedDirector().winSize().height / 480.0F) == 2)
					iceRect.sprite.setPosition(CGPoint.ccpAdd(iceRect.sprite.getPosition(), CGPoint.ccp(0, iceRect.sprite.getTextureRect().size.height / 2.0F)));
			}
			// IceRect takes the tag through its own setTag, whereas round ices tag their sprite.
			iceRect.setTag(iceCount * 3 + 10000);
			iceCount++;
			addedIceCount++;
			//add ice
			if (iceRect.type == 2)
				iceRect.addIceHole();
			ices.add(iceRect);
		}
		return addedIceCount;
	}

	/**
	 * Appends one normal Ice (state 1) for the small-ice mode and returns 1; it needs a non-empty
	 * list. Unlike addIceCircle it sizes from two-thirds of imgR and always adds a positive gap.
	 */
	public int addIceSmallCircle()
	{
		int addedIceCount = 0;
		Ice ice = new Ice();
		ice.animations = animations;
		
		//set ice type
		float rand = MathLib.random(0.0F, 1.0F);
		{
			ice.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n000.png"));
			ice.state = 1;
		}
		
		//set ice size
		CGSize size = CCDirector.sharedDirector().winSize();
		int imgR = (int)(100.0F * size.width / 320.0F);
		int maxR = imgR * 2 / 3; // 66
		int minR = maxR / 4; // 16
		// Either way the radius is 2*minR + (maxR - 2*minR) * rand, which is 32 to 66 at width
		// 320.
		if (rand < 0.7)
		{
			ice.radius = minR*2 + (maxR - minR*2) * rand; //random
		} else {
			ice.radius = minR*2 + (maxR - minR*2) * rand; //random
		}
		
		rand = MathLib.random(0.0F, 1.0F);
		// The gap starts at 2*minR + imgR + 2*minR and shrinks by up to 2*minR with iceCount. At
		// width 320 that is 164 at the start and 132 from iceCount 1000.
		float iceGap = minR*2 + imgR + minR*2 - (iceCount/1000.0F > 1.0F ? 1.0F : iceCount/1000.0F) * (minR * 2);
		// The same rand sets x and the extra y offset, so a circle placed further right also sits
		// higher. The extra height is up to the last half-height (or radius) plus the new radius.
		if (ices.get(ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) //after rect
		{
			IceRect lastIce = (IceRect)ices.get(ices.size() - 1);
			ice.sprite.setPosition(CGPoint.ccp(-size.width/2.0F + ice.radius + (size.width - 2.0F * ice.radius) * rand, //position X
					lastIce.sprite.getPosition().y + (lastIce.sprite.getTextureRect().size.height / 2.0F + ice.radius) * rand + iceGap)); //position Y
		} else { //after circle 
			Ice lastIce = (Ice)ices.get(ices.size() - 1);
			ice.sprite.setPosition(CGPoint.ccp(-size.width/2.0F + ice.radius + (size.width - 2.0F * ice.radius) * rand, //position X
					lastIce.sprite.getPosition().y + (lastIce.radius + ice.radius) * rand + iceGap)); //position Y
		}	
		ice.spriteRoot.setPosition(ice.sprite.getPosition());
		ice.spriteStreamCircle.setPosition(ice.sprite.getPosition());
		if ((int)(CCDirector.sharedDirector().winSize().height / 480.0F) == 2)
			ice.sprite.setScale(ice.radius / imgR * (int)(CCDirector.sharedDirector().winSize().height / 480.0F));
		else
			ice.sprite.setScale(ice.radius / imgR);
		ice.sprite.setScaleY(ice.sprite.getScaleY() * GlovalVariable.AP_scaleY);
		ice.spriteRoot.setScaleX(ice.sprite.getScaleX());
		ice.spriteRoot.setScaleY(ice.sprite.getScaleY());
		ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
		ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
		ice.sprite.setTag(iceCount * 3 + 10000); //set tag
		iceCount++;
		addedIceCount++;
		
		//move 
		rand = MathLib.random(0.0F, 1.0F);
		// The motion chance is min(0.2 * iceCount / 1000, 0.2) + 0.1, with no minimum count; the
		// motion itself matches addIceCircle's.
		if (rand < (0.2*iceCount/1000.0 > 0.2 ? 0.2 : (0.2*iceCount/1000.0)) + 0.1 &&
				ice.state != 3) //not after ice
		{
			CCFiniteTimeAction movebyAction1;
			CCFiniteTimeAction movebyAction2;
			
			// move left <=> right
			rand = MathLib.random(0.0F, 1.0F);
			movebyAction1 = CCMoveBy.action(1+rand, CGPoint.ccpSub((ice.sprite.getPosition().x > 0 ? CGPoint.ccp(-size.width/2.0F + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width/2.0F - ice.radius, ice.sprite.getPosition().y)), ice.sprite.getPosition()));
			movebyAction2 = ((CCMoveBy)movebyAction1).reverse();
			CCAction moveAction = CCRepeatForever.action(CCSequence.actions(movebyAction1, movebyAction2)); 
			moveAction.setTag(2);
			ice.sprite.runAction(moveAction);
			
			movebyAction1 = CCMoveBy.action(1+rand, CGPoint.ccpSub((ice.sprite.getPosition().x > 0 ? CGPoint.ccp(-size.width/2.0F + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width/2.0F - ice.radius, ice.sprite.getPosition().y)), ice.sprite.getPosition()));
			movebyAction2 = ((CCMoveBy)movebyAction1).reverse();
			moveAction = CCRepeatForever.action(CCSequence.actions(movebyAction1, movebyAction2)); 
			moveAction.setTag(2);
			ice.spriteRoot.runAction(moveAction);
			
			movebyAction1 = CCMoveBy.action(1+rand, CGPoint.ccpSub((ice.sprite.getPosition().x > 0 ? CGPoint.ccp(-size.width/2.0F + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width/2.0F - ice.radius, ice.sprite.getPosition().y)), ice.sprite.getPosition()));
			movebyAction2 = ((CCMoveBy)movebyAction1).reverse();
			moveAction = CCRepeatForever.action(CCSequence.actions(movebyAction1, movebyAction2)); 
			moveAction.setTag(2);
			ice.spriteStreamCircle.runAction(moveAction);
			
			ice.state = 4;
		}
		//add ice
		ices.add(ice);
			
		return addedIceCount;
	}
	
	/**
	 * Builds one Ice from level data and returns 1: iType picks the kind and motion, iSize the
	 * radius, and pos the nominal centre. It does not read ices, so it can place the first piece.
	 */
	public int addIceCircleData(int iSize, int iType, CGPoint pos)
	{
		int addedIceCount = 0;
		Ice ice = new Ice();
		ice.animations = animations;
		
		//set ice type
		float rand = MathLib.random(0.0F, 1.0F);
		// Types 10, 11, 13, 14 and 15 are normal (state 1), 12 is frozen (state 3) and 24 is
		// stream (state 5). Types 11, 14 and 15 get motion further down.
		if (iType == 10 || iType == 11 || iType == 13 || iType == 14 || iType == 15) //normal ice
		{
			ice.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n000.png"));
			ice.state = 1;
		} else if (iType == 12) //before frozen ice 
		{
			ice.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n200.png"));
			ice.state = 3;
		} else if (iType == 24) //stream ice
		{
			ice.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n705.png"));
			ice.state = 5;
		}
		
		//set ice size
		CGSize size = CCDirector.sharedDirector().winSize();
		int maxR = (int)(100.0F * size.width / 320.0F);
		// At width 320 (maxR 100), size 19 gives 125 and size 20 gives 100, or 90 if frozen. Sizes
		// 21 and 23 give 75, and any other size gives 44.
		if (iSize == 19) //ice_2 size : ok
		{
			ice.radius = maxR * 5.0F / 4.0F; 
		}
		else if (iSize == 20) //ice_3 size : perfect
		{
			ice.radius = maxR; 
			if (ice.state == 3)
				ice.radius = maxR * 0.9F; 
		}
		else if (iSize == 21 || //ice_split size : ok
				iSize == 23) //stream ice size : ok
		{
			ice.radius = maxR * 3 / 4; 
		}
		else // ice_1 size : very small
		{
			ice.radius = maxR * 4 / 9; 
		}
		// Stream size gets a fixed increase of (integer maxR/8) * 0.5, 6 at width 320. Other radii
		// below maxR, except size 0, get a random shift of up to 6 either way; for example 75
		// becomes 69 to 81, and a frozen size 20 of 90 is also jittered.
		if (iSize == 23) //stream ice
		{
			ice.radius += maxR / 8 * 0.5F;
		} else if (ice.radius < maxR && iSize != 0) //small ice
		{
			ice.radius += maxR / 8 * (MathLib.random(0.0F, 1.0F) - 0.5F);
		}
		// The scale is radius / maxR, doubled only when the integer height factor is exactly 2.
		if ((int)(CCDirector.sharedDirector().winSize().height / 480.0F) == 2)
			ice.sprite.setScale(ice.radius / maxR * (int)(CCDirector.sharedDirector().winSize().height / 480.0F));
		else
			ice.sprite.setScale(ice.radius / maxR);
		ice.sprite.setScaleY(ice.sprite.getScaleY() * GlovalVariable.AP_scaleY);
		ice.spriteRoot.setScaleX(ice.sprite.getScaleX());
		ice.spriteRoot.setScaleY(ice.sprite.getScaleY());
		ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
		ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
		ice.sprite.setPosition(pos);
		// Stream ice is lifted by radius / 5. Other ice except type 13 is jittered by up to
		// width/20 either way in x, and also in y unless the radius exceeds 9/10 of maxR.
		if (iSize == 23) //stream ice
		{
			ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, ice.radius / 5.0F)));
		} else if (iType != 13) // not first ice
		{
			ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp((MathLib.random(0.0F, 1.0F) - 0.5F) * (size.width / 10.0F), (ice.radius > maxR * 9 / 10 ? 0 : (size.width / 10.0F) * (MathLib.random(0.0F, 1.0F) - 0.5F)))));
		}
		// The root and stream layers are positioned after the jitter so they stay centred on the
		// sprite.
		ice.spriteRoot.setPosition(ice.sprite.getPosition());
		ice.spriteStreamCircle.setPosition(ice.sprite.getPosition());
		
		//move 
		if (iType == 11) // move ice
		{
			CCFiniteTimeAction movebyAction1;
			CCFiniteTimeAction movebyAction2;
			
			// move left <=> right
			rand = MathLib.random(0.0F, 1.0F);
			// Same endless side-to-side motion as addIceCircle, built separately for each of the
			// three layers.
			movebyAction1 = CCMoveBy.action(1+rand, CGPoint.ccpSub((ice.sprite.getPosition().x > 0 ? CGPoint.ccp(-size.width/2.0F + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width/2.0F - ice.radius, ice.sprite.getPosition().y)), ice.sprite.getPosition()));
			movebyAction2 = ((CCMoveBy)movebyAction1).reverse();
			CCAction moveAction = CCRepeatForever.action(CCSequence.actions(movebyAction1, movebyAction2)); 
			moveAction.setTag(2);
			ice.sprite.runAction(moveAction);
			
			movebyAction1 = CCMoveBy.action(1+rand, CGPoint.ccpSub((ice.sprite.getPosition().x > 0 ? CGPoint.ccp(-size.width/2.0F + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width/2.0F - ice.radius, ice.sprite.getPosition().y)), ice.sprite.getPosition()));
			movebyAction2 = ((CCMoveBy)movebyAction1).reverse();
			moveAction = CCRepeatForever.action(CCSequence.actions(movebyAction1, movebyAction2)); 
			moveAction.setTag(2);
			ice.spriteRoot.runAction(moveAction);
			
			movebyAction1 = CCMoveBy.action(1+rand, CGPoint.ccpSub((ice.sprite.getPosition().x > 0 ? CGPoint.ccp(-size.width/2.0F + ice.radius, ice.sprite.getPosition().y) : CGPoint.ccp(size.width/2.0F - ice.radius, ice.sprite.getPosition().y)), ice.sprite.getPosition()));
			movebyAction2 = ((CCMoveBy)movebyAction1).reverse();
			moveAction = CCRepeatForever.action(CCSequence.actions(movebyAction1, movebyAction2)); 
			moveAction.setTag(2);
			ice.spriteStreamCircle.runAction(moveAction);
			
			ice.state = 4;
		} else if (iType == 14 || iType == 15) // hide and appear ice
		{
			rand = MathLib.random(0.0F, 1.0F);
			int gap;
			maxR = (int)(100.0F * size.width / 320.0F);
			// Type 14 travels 1.5 * maxR and type 15 travels maxR, which is 150 or 100 at width
			// 320.
			if (iType == 14) // around 150%
				gap = (int)(maxR * 1.5F);
			else
				gap = maxR;
			// MoveTo targets are absolute. The ice moves down by gap over 1.5 to 2.5 s, up to gap
			// above the start over 3 to 5 s, then back to the start. One rand sets all durations,
			// so every leg runs at the same speed.
			CCFiniteTimeAction moveToAction1 = CCMoveTo.action(1.5F+rand, CGPoint.ccpSub(ice.sprite.getPosition(), CGPoint.ccp(0, gap)));
			CCFiniteTimeAction moveToAction2 = CCMoveTo.action(3.0F+2.0F*rand, CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, gap)));
			CCFiniteTimeAction moveToAction3 = CCMoveTo.action(1.5F+rand, ice.sprite.getPosition());
			CCAction moveAction = CCRepeatForever.action(CCSequence.actions(moveToAction1, moveToAction2, moveToAction3)); 
			moveAction.setTag(2);
			ice.sprite.runAction(moveAction);
			
			moveToAction1 = CCMoveTo.action(1.5F+rand, CGPoint.ccpSub(ice.sprite.getPosition(), CGPoint.ccp(0, gap)));
			moveToAction2 = CCMoveTo.action(3.0F+2.0F*rand, CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, gap)));
			moveToAction3 = CCMoveTo.action(1.5F+rand, ice.sprite.getPosition());
			moveAction = CCRepeatForever.action(CCSequence.actions(moveToAction1, moveToAction2, moveToAction3)); 
			moveAction.setTag(2);
			ice.spriteRoot.runAction(moveAction);
			
			moveToAction1 = CCMoveTo.action(1.5F+rand, CGPoint.ccpSub(ice.sprite.getPosition(), CGPoint.ccp(0, gap)));
			moveToAction2 = CCMoveTo.action(3.0F+2.0F*rand, CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, gap)));
			moveToAction3 = CCMoveTo.action(1.5F+rand, ice.sprite.getPosition());
			moveAction = CCRepeatForever.action(CCSequence.actions(moveToAction1, moveToAction2, moveToAction3)); 
			moveAction.setTag(2);
			ice.spriteStreamCircle.runAction(moveAction);
			
			ice.state = 9; // hide and appear ice
			// position0 keeps the resting centre that each cycle returns to.
			ice.position0 = ice.sprite.getPosition();
		}
				
		//set stream
		if (iType == 24) // stream ice
		{
			// Stream ice swaps spriteRoot for a new sprite at 19/20 of the ice sprite's scale. The
			// scale given to the old root above does not carry over, and the position is set again
			// on the next line.
			ice.spriteRoot = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_stream.png"));
			ice.spriteRoot.setScale(ice.sprite.getScale() * 19.0F / 20.0F);
			ice.spriteRoot.setPosition(ice.sprite.getPosition());
		}
		
		ice.sprite.setTag(iceCount * 3 + 10000); //set tag
		iceCount++;
		addedIceCount++;
		//add ice
		ices.add(ice);
			
		return addedIceCount;		
	}
	
	/**
	 * Builds a long rect from level data starting at srcPos and returns the pieces added. Its
	 * middle pieces are counted to fill about height. The first piece goes at pos; later ones
	 * stack at x = 0 on the previous piece as in addIceRect. No holes are cut here; addIceRectHole
	 * adds them separately.
	 */
	public int addIceRectData(int height, CGPoint srcPos)
	{
		int addedIceCount = 0;
		
		CGPoint pos = CGPoint.ccp(0, 0);
		pos.set(srcPos);
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m2.png"));
		// The middle count is round((height - h) / h), where h is the unscaled middle texture
		// height. For example, height 500 with h 50 gives 9 middles and 12 pieces, and height h
		// gives 0 middles and 3 pieces. A height from 0 to under h/2 rounds to -1 and yields only
		// the type 0 and type 1 pieces.
		int numOfCenter = MathLib.round((height - sprite.getTextureRect().size.height) / sprite.getTextureRect().size.height);
		
		CCSprite iceSprite = null;
		for(int i=0; i<numOfCenter+3; i++)
		{
			// The class check runs before i != 0, so even the first iteration needs a non-empty
			// list. From the second iteration on, the last entry is the IceRect just added, so
			// iceSprite is always the previous piece.
			if (ices.get(ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0 && i != 0) //not after circle and after rect
			{
				if (ices.get(ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) //after rect
				{
					iceSprite = ((IceRect)ices.get(ices.size() - 1)).sprite;
				} else { //after circle 
					iceSprite = ((Ice)ices.get(ices.size() - 1)).sprite;
				}
			}	
				
			//add ice
			IceRect iceRect = new IceRect();			
			if (i == 0) {
				iceRect.type = 0;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
			} else if (i == 1) {
				iceRect.type = 1;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
			} else if (i == numOfCenter+2) {
				iceRect.type = 3;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m3.png"));
			} else {
				iceRect.type = 2;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m2.png"));
			}
			
			// Only the first piece uses pos, including its x; the rest are centred at x = 0
			// whatever pos.x is.
			if (i == 0)
				iceRect.sprite.setPosition(pos); //position
			else
				iceRect.sprite.setPosition(CGPoint.ccp(0, (iceSprite.getPosition().y + iceSprite.getTextureRect().size.height / 2.0F + iceRect.sprite.getTextureRect().size.height / 2.0F - 1.0F))); //position Y
			
			iceRect.setTag(iceCount * 3 + 10000);
			iceCount++;
			addedIceCount++;
			//add ice
			ices.add(iceRect);
			
		}
		return addedIceCount;
	}
	
	/**
	 * Cuts a hole, via addIceHoleData, in each middle (type 2) piece whose vertical span contains
	 * pos.y, bottom inclusive and top exclusive. The loop stops before the last list entry.
	 * Stacked pieces overlap by one unit, so a pos.y inside that overlap matches two neighbours.
	 */
	public void addIceRectHole(CGPoint pos, boolean frozen)
	{
		for(int i=0; i<ices.size()-1; i++)
		{
			if (ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) 
			{
				IceRect iceRect = (IceRect)ices.get(i);
				if (iceRect.type == 2 && 
						pos.y >= iceRect.sprite.getPosition().y - iceRect.sprite.getTextureRect().size.height / 2.0F &&
						pos.y < iceRect.sprite.getPosition().y + iceRect.sprite.getTextureRect().size.height / 2.0F)
				{
					iceRect.addIceHoleData(pos, frozen);
				}
			}
		}
	}
	
	/**
	 * Builds a round ice button at pos on node and returns it. The root (iTag+1), stream circle
	 * (iTag+2) and sprite (iTag) go in at z, then the button_bg plate (iTag+3) and optional image
	 * (iTag+4) at z+1. The push and release methods find these children from the sprite's tag, so
	 * the offsets must stay in step; they also read iTag+5 as a price label, which this method
	 * does not add.
	 */
	public Ice makeIceButton(String imgStr, float iceScale, CGPoint pos, int z, int iTag, CCNode node)
	{
		// The integer height factor, 1 for heights 480 to 959 and 2 for 960 to 1439, multiplies
		// iceScale.
		int iscale = (int)(CCDirector.sharedDirector().winSize().height / 480.0F);
		
		Ice iceButton = new Ice();
		iceButton.animations = animations;
		iceButton.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n000.png"));
		iceButton.sprite.setPosition(pos);
		iceButton.spriteRoot.setPosition(iceButton.sprite.getPosition());
		iceButton.spriteStreamCircle.setPosition(iceButton.sprite.getPosition());
		iceButton.sprite.setScale(iscale * iceScale);
		iceButton.sprite.setScaleY(iceButton.sprite.getScaleY() * GlovalVariable.AP_scaleY);
		iceButton.spriteRoot.setScaleX(iceButton.sprite.getScaleX());
		iceButton.spriteRoot.setScaleY(iceButton.sprite.getScaleY());
		iceButton.spriteStreamCircle.setScaleX(iceButton.sprite.getScaleX());
		iceButton.spriteStreamCircle.setScaleY(iceButton.sprite.getScaleY());
		iceButton.state = 1;
		iceButton.sprite.setTag(iTag);
		node.addChild(iceButton.spriteRoot, z, iTag+1);
		node.addChild(iceButton.spriteStreamCircle, z, iTag+2);
		node.addChild(iceButton.sprite, z, iTag);
		
		CCSprite sprite = CCSprite.sprite("button_bg.png");
		sprite.setPosition(iceButton.sprite.getPosition());
		sprite.setScaleX(iceButton.sprite.getScaleX());
		sprite.setScaleY(iceButton.sprite.getScaleY());
		node.addChild(sprite, z+1, iTag+3);
		
		if (imgStr != null)
		{
			sprite = CCSprite.sprite(imgStr);
			// The retry image shrinks by 0.55/0.75 when AD_stage > 0, and the continue image by
			// 0.5/0.7 when AD_stage is 0. Image sprites keep their own x scale and take only
			// AP_scaleY.
			if (GlovalVariable.AD_stage > 0 && imgStr.compareTo("button_retry.png") == 0)
				sprite.setScale(sprite.getScale() * 0.55F / 0.75F);
			else if (GlovalVariable.AD_stage == 0 && imgStr.compareTo("stage_continue1.png") == 0)
				sprite.setScale(sprite.getScale() * 0.5F / 0.7F);
			sprite.setPosition(iceButton.sprite.getPosition());
			sprite.setScaleY(sprite.getScaleY() * (GlovalVariable.AP_scaleY));
			node.addChild(sprite, z+1, iTag+4);
		}

		return iceButton;		
	}
	
	/**
	 * Starts the press feedback and records iceButton as the pushed button. It expects a button
	 * from makeIceButton: the plate at tag + 3 is used without a null check, while the image and
	 * price are optional.
	 */
	public void iceButtonPush(Ice iceButton, CCNode node)
	{
		icePushedButton = iceButton;
		
		bIceButtonPushed = true;

		iceButton.runAnimationWithScale("pushed", iceButton.sprite.getScale());
		DK_SoundEngine.PlayEffect("a01_ice", false);
		iceButton.spriteStreamCircle.setOpacity(255);
		iceButton.spriteStreamCircle.setScaleX(iceButton.sprite.getScaleX());
		iceButton.spriteStreamCircle.setScaleY(iceButton.sprite.getScaleY());
		// The stream circle grows by 1.3 * 1.2 * 1.1 = 1.716 over 0.5 s while fading to 0 over the
		// same 0.5 s; both sequences run on the node at once.
		CCFiniteTimeAction t1 = CCScaleBy.action(0.15F, 1.3F);
		CCFiniteTimeAction t2 = CCScaleBy.action(0.15F, 1.2F);
		CCFiniteTimeAction t3 = CCScaleBy.action(0.2F, 1.1F);
		CCAction seq = CCSequence.actions(t1, t2, t3);
		CCFiniteTimeAction t4 = CCFadeTo.action(0.5F, 0);
		CCAction seq2 = CCSequence.actions(t4);
		iceButton.spriteStreamCircle.runAction(seq);
		iceButton.spriteStreamCircle.runAction(seq2);

		float fs = iceButton.sprite.getScaleY();
		
		CCSprite spriteBack = (CCSprite)node.getChild(iceButton.sprite.getTag() + 3);
		CCSprite spriteText = (CCSprite)node.getChild(iceButton.sprite.getTag() + 4);
		CCSprite spritePrice = (CCSprite)node.getChild(iceButton.sprite.getTag() + 5);
		// State 1 means the button has not been pushed since makeIceButton. Its plate and image
		// are moved down 6 * fs once, and that becomes their resting offset. Later pushes find
		// state 2 or 30 and skip this.
		if (iceButton.state == 1)
		{
			spriteBack.setPosition(CGPoint.ccp(spriteBack.getPosition().x, spriteBack.getPosition().y - 6.0F * fs)); //new position to render on now postion
			if (spriteText != null)
				spriteText.setPosition(CGPoint.ccp(spriteText.getPosition().x, spriteText.getPosition().y - 6.0F * fs)); //new position to render on now postion
		}
		
        // The image position is saved after the one-time shift and before the press motion, so
        // release can return the image exactly there.
        if (spriteText != null)
            iceButtonImagePosition.set(spriteText.getPosition());
        // The press moves down 6 * fs and then 4 * fs, 0.03 s each, 10 * fs in all. From state 1
        // the plate ends 16 * fs below the button centre.
        CCFiniteTimeAction action1 = CCMoveBy.action(0.03F, CGPoint.ccp(0, -6.0F*fs));
        CCFiniteTimeAction action2 = CCMoveBy.action(0.03F, CGPoint.ccp(0, -4.0F*fs));
        CCAction action = CCSequence.actions(action1, action2); 
        
        // The image gets separate action objects, because each action instance drives only one
        // node.
        CCFiniteTimeAction action3 = CCMoveBy.action(0.03F, CGPoint.ccp(0, -6.0F*fs));
        CCFiniteTimeAction action4 = CCMoveBy.action(0.03F, CGPoint.ccp(0, -4.0F*fs));
        CCAction action5 = CCSequence.actions(action3, action4); 
        
        action.setTag(2);
		spriteBack.runAction(action);
		if (spriteText != null)
			spriteText.runAction(action5);

		// The price label (tag + 5) follows the same one-time shift, saved position and 10 * fs
		// press as the image.
		if (spritePrice != null)
		{
			if (iceButton.state == 1)
				spritePrice.setPosition(CGPoint.ccp(spritePrice.getPosition().x, spritePrice.getPosition().y - 6.0F * fs)); //new position to render on now postion
			
	        iceButtonPricePosition.set(spritePrice.getPosition());
			CCFiniteTimeAction action6 = CCMoveBy.action(0.03F, CGPoint.ccp(0, -6.0F*fs));
			CCFiniteTimeAction action7 = CCMoveBy.action(0.03F, CGPoint.ccp(0, -4.0F*fs));
			CCAction action8 = CCSequence.actions(action6, action7); 
			spritePrice.runAction(action8);
		}
		
		
		// State 2 marks the button as held.
		iceButton.state = 2;
	}
	
	/**
	 * The radius is half the texture width times scaleX. For example, width 100 at scale 1 gives
	 * 50, so a release starts at a touch distance of 75 or more. Release clears bIceButtonPushed,
	 * so later moves do nothing until the next push.
	 */
	public void iceButtonMove(CCNode node, CGPoint touchLocation)
	{
		if (icePushedButton != null && bIceButtonPushed)
		{
			// release once the touch leaves 1.5x the button radius
			float iceButtonRadius = icePushedButton.sprite.getTextureRect().size.width / 2.0F * icePushedButton.sprite.getScaleX();
			if (!(CGPoint.ccpLength(CGPoint.ccpSub(touchLocation, icePushedButton.sprite.getPosition())) < iceButtonRadius * 15.0F / 10.0F))
			{
				iceButtonRelease(node);
			}
		}
	}
	
	/**
	 * Plays the release feedback on icePushedButton and ends the press. icePushedButton must
	 * already be set, so this runs only after some iceButtonPush.
	 */
	public void iceButtonRelease(CCNode node)
	{
		Ice iceButton = icePushedButton;
		
		bIceButtonPushed = false;
		
		iceButton.runAnimationWithScale("released", iceButton.sprite.getScale());
		CCFiniteTimeAction action01 = CCDelayTime.action(0.5F);
		// After the same 0.5 s the push effect took, the stream circle is scaled by 0.58275056.
		// That times 1.716 is about 1, undoing the push growth, and the circle then fades back to
		// full opacity over 0.1 s.
		CCFiniteTimeAction action02 = CCScaleBy.action(0.01F, 0.58275056F);
		CCAction actionBack1 = CCSequence.actions(action01, action02);
		CCFiniteTimeAction action11 = CCDelayTime.action(0.5F);
		CCFiniteTimeAction action12 = CCFadeTo.action(0.1F, 255);
		CCAction actionBack2 = CCSequence.actions(action11, action12);
		iceButton.spriteStreamCircle.runAction(actionBack1);
		iceButton.spriteStreamCircle.runAction(actionBack2);
		
		float fs = iceButton.sprite.getScaleY();
		
		CCSprite spriteBack = (CCSprite)node.getChild(iceButton.sprite.getTag() + 3);
		CCSprite spriteText = (CCSprite)node.getChild(iceButton.sprite.getTag() + 4);
		CCSprite spritePrice = (CCSprite)node.getChild(iceButton.sprite.getTag() + 5);
		
		// MoveTo targets are absolute offsets from the button centre: -15, -12, -8 and then -6
		// times fs, 0.0875 s each, 0.35 s in all. The plate bounces from its pressed -16 * fs back
		// to its -6 * fs rest offset.
		CCFiniteTimeAction action1 = CCMoveTo.action(0.0875F, CGPoint.ccpAdd(iceButton.sprite.getPosition(), CGPoint.ccp(0, -16.0F*fs + 1.0F*fs)));
		CCFiniteTimeAction action2 = CCMoveTo.action(0.0875F, CGPoint.ccpAdd(iceButton.sprite.getPosition(), CGPoint.ccp(0, -16.0F*fs + 4.0F*fs)));
		CCFiniteTimeAction action3 = CCMoveTo.action(0.0875F, CGPoint.ccpAdd(iceButton.sprite.getPosition(), CGPoint.ccp(0, -16.0F*fs + 8.0F*fs)));
		CCFiniteTimeAction action4 = CCMoveTo.action(0.0875F, CGPoint.ccpAdd(iceButton.sprite.getPosition(), CGPoint.ccp(0, -16.0F*fs + 10.0F*fs)));
		CCAction action = CCSequence.actions(action1, action2, action3, action4);
		
		// The image returns to the position saved at push time by way of -9, -6 and -2 times fs,
		// ending at 0. For a button without an image these actions are built but never run.
		CCFiniteTimeAction action5 = CCMoveTo.action(0.0875F, CGPoint.ccpAdd(iceButtonImagePosition, CGPoint.ccp(0, -10.0F*fs + 1.0F*fs)));
		CCFiniteTimeAction action6 = CCMoveTo.action(0.0875F, CGPoint.ccpAdd(iceButtonImagePosition, CGPoint.ccp(0, -10.0F*fs + 4.0F*fs)));
		CCFiniteTimeAction action7 = CCMoveTo.action(0.0875F, CGPoint.ccpAdd(iceButtonImagePosition, CGPoint.ccp(0, -10.0F*fs + 8.0F*fs)));
		CCFiniteTimeAction action8 = CCMoveTo.action(0.0875F, CGPoint.ccpAdd(iceButtonImagePosition, CGPoint.ccp(0, -10.0F*fs + 10.0F*fs)));
		CCAction action9 = CCSequence.actions(action5, action6, action7, action8);

		action.setTag(2);
		spriteBack.runAction(action);
		if (spriteText != null)
			spriteText.runAction(action9);
		
		if (spritePrice != null)
		{
			// iceButtonPush sets state 2, so after a push this price shift is skipped and only the
			// bounce back to the saved price position runs.
			if (iceButton.state == 1)
				spritePrice.setPosition(CGPoint.ccp(spritePrice.getPosition().x, spritePrice.getPosition().y - 6.0F * fs)); //new position to render on now postion
			
			CGPoint pointPrice = iceButtonPricePosition;
			CCFiniteTimeAction action10 = CCMoveTo.action(0.0875F, CGPoint.ccpAdd(pointPrice, CGPoint.ccp(0, -10.0F*fs + 1.0F*fs)));
			CCFiniteTimeAction action15 = CCMoveTo.action(0.0875F, CGPoint.ccpAdd(pointPrice, CGPoint.ccp(0, -10.0F*fs + 4.0F*fs)));
			CCFiniteTimeAction action16 = CCMoveTo.action(0.0875F, CGPoint.ccpAdd(pointPrice, CGPoint.ccp(0, -10.0F*fs + 8.0F*fs)));
			CCFiniteTimeAction action13 = CCMoveTo.action(0.0875F, CGPoint.ccpAdd(pointPrice, CGPoint.ccp(0, -10.0F*fs + 10.0F*fs))); 
			CCAction action14 = CCSequence.actions(action10, action15, action16, action13); 
			spritePrice.runAction(action14);
		}
		
		// State 30 marks a released button; iceButtonPush applies its one-time shift only for
		// state 1, so it skips this state.
		iceButton.state = 30;
		bIceButtonPushed = false;
	}
}
