package com.prinedex.penguin_glokr;

import com.prinedex.engine.DK_SoundEngine;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	int iceIndexOfHero;
	IceController iceController;
	Hero hero;
	public GameState gameState;
	ItemSlot itemSlot;
	CGSize size;
	ArrayList<Swordfish> swordfishes;
	Turtle turtle;
	Stage stage;

	// Swordfish update: movement, parachutes, hero collision and spawning of new swordfish.
	public void tickSwordfish(float dTime)
	{	
		// Height one tick ahead, from z = v0·t − g·t²/2. It is zero or less once the hero is back
		// down.
		float heroT = hero.t+dTime;
		float heroZ = hero.v0*heroT - hero.g*heroT*heroT/2; 
			
		// 2·v0/g is the time z takes to return to 0. For example, v0=10 and g=20 give 1 s, or 1.5
		// s with item 10 active.
		float duration = 2*hero.v0/hero.g;
		if (itemSlot.isUseful(10)) {
			duration = 3*hero.v0/hero.g;
		}
		
		// A new batch spawns only when no swordfish are alive and every nested condition below
		// holds.
		if(swordfishes == null || swordfishes.size() == 0)
		{
		if(stage.stageNum == 0)
		if(iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0)
		if(iceController.iceCount > 270)
		if(turtle == null || turtle.state == 0) 
		if(hero.state == 1)
		if((int)hero.nowPosition.y%20 == 10)
		if(heroZ<=0)
		{
			Ice ice = (Ice)iceController.ices.get(iceController.ices.size()-1);
			if(swordfishes == null)
				swordfishes = new ArrayList<Swordfish>();
			
			// iceCount is over 270 here, so the count runs from 2+5=7 up to a cap of 100+5=105.
			int nSwordfish = iceController.iceCount/100;
			if(nSwordfish > 100)
				nSwordfish = 100;
			nSwordfish = nSwordfish+5;
			// Swordfish i uses tag 3000+i and its parachute uses 3500+i. With at most 105 fish the
			// two tag ranges never overlap.
			for(int i = 0 ; i< nSwordfish ; i++)
			{
				Swordfish swordfish = new Swordfish();
				if (itemSlot.isUseful(10))
				{
					swordfish.state = 3;
				} else
				{
					swordfish.state = 1;
				}
				addChild(swordfish.initSprite(), 6, 3000+i);
				
				// The fish starts past the screen edge on its direct side, half a screen height
				// above the previous one.
				swordfish.sprite.setPosition(CGPoint.ccp(swordfish.direct*(size.width/2+swordfish.sprite.getTextureRect().size.width*2/3), ice.sprite.getPosition().y+size.height/2*i));
				swordfish.position0 = swordfish.sprite.getPosition();

				// It travels the full width plus one sprite width toward the opposite side.
				swordfish.dPosition = CGPoint.ccp(-swordfish.direct*(size.width + swordfish.sprite.getTextureRect().size.width), 0);
				swordfishes.add(swordfish);
				
				if (itemSlot.isUseful(10))
				{
					//降落傘
					CCSprite parachute = CCSprite.sprite("parachute.png");
					parachute.setPosition(swordfish.sprite.getPosition());
					parachute.setRotation(-40);
					if(swordfish.direct == -1)
						parachute.setFlipX(true);
					addChild(parachute, 6, 3500+i);
				}
			}
			
		}
		}
		else if(swordfishes!=null && swordfishes.size()!=0)
		{	
			if(swordfishes.size()>0)
			if(hero.nowPosition.y >= swordfishes.get(swordfishes.size()-1).sprite.getPosition().y+size.height)
			{
				for(int i = 0 ; i < swordfishes.size() ; i++)
				{
					swordfishes.get(i).sprite.stopAllActions();
					if(this.getChild(3000+i)!=null)
						this.removeChild(3000+i, true);
					if(this.getChild(3500+i)!=null)
						this.removeChild(3500+i, true);
				}
				swordfishes.clear();
			}
			
			for(int i = 0 ; i < swordfishes.size() ; i++)
			{
				Swordfish swordfish = swordfishes.get(i);
				swordfish.t += dTime;
				switch(swordfish.state){
					case 0:
						break;
					// Cases 1 and 3 fall through into the hit test of 2 and 4 unless the break
					// below is taken.
					case 1: 
					case 3: 
						if(iceController.ices.size() > iceIndexOfHero+1 && iceController.ices.get(iceIndexOfHero+1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0){
							if(swordfish.t >= duration || heroZ<=0){
								swordfish.state = 0;
								swordfish.sprite.setOpacity(0);
								if(this.getChild(3500+i)!=null){
									CCSprite parachute = (CCSprite) this.getChild(3500+i);
									parachute.setOpacity(0);
								}
								break;
							}
						}
					case 2: 
					case 4: 
						if(hero.state==1 || hero.state == 4 || (hero.state ==8 && swordfish.t < duration)){ //撞擊
							if((swordfish.state==3 || swordfish.state==4)){
								if(heroZ <=0 && hero.state !=8 && swordfish.t > duration){
									swordfish.t = 0;		
								}
							}else	
								if(heroZ <=0 && hero.state !=8){
									swordfish.t = 0;
								}
								//align
							if(hero.z <= 6.802721088435375)
							{
								// This is a box test on both axes. While hero.state is 8, the
								// hero's extents are multiplied by the sprite scale.
								if(MathLib.abs(hero.nowPosition.y-(swordfish.sprite.getPosition().y+swordfish.sprite.getTextureRect().size.height/8))<=(hero.state ==8 ?hero.textureRectSize.height*2/5*hero.sprite.getScale():hero.textureRectSize.height/3))
								if(MathLib.abs(hero.nowPosition.x+(hero.state==8?hero.textureRectSize.width/3*hero.sprite.getScale():hero.textureRectSize.width/3)*swordfish.direct-(swordfish.sprite.getPosition().x-(hero.state==8?hero.textureRectSize.width/3*hero.sprite.getScale():hero.textureRectSize.width/3)*swordfish.direct))<=(hero.state==8?hero.textureRectSize.width/4*hero.sprite.getScale():hero.textureRectSize.width/4))
								{
									if(hero.who ==2)
									{
										CCAction horizontalknockby = CCMoveBy.action(0.2f,  CGPoint.ccp(-(swordfish.direct)*hero.sprite.getTextureRect().size.width/2, 0));
										hero.sprite.runAction(horizontalknockby);	
										
										// State 5 matches no case, so this fish is no longer
										// updated.
										swordfish.state = 5;	
										// initSprite replaces the sprite, so the position is saved
										// and restored around it.
										CGPoint prePoint = swordfish.sprite.getPosition();
										removeChild(3000+i,true);
										addChild(swordfish.initSprite(), 6, 3000+i);
										swordfish.sprite.setPosition(prePoint);
																				
										CCIntervalAction actionMoveBackDown = CCMoveBy.action(0.5f, CGPoint.ccp(swordfish.direct*swordfish.sprite.getTextureRect().size.width/4, -swordfish.sprite.getTextureRect().size.height/3));
										CCIntervalAction actionFade = CCFadeTo.action(0.5f, 0);
										CCIntervalAction actionRotate = CCRotateBy.action(0.5f, 30* swordfish.direct );
									
										swordfish.sprite.runAction(actionMoveBackDown);
										swordfish.sprite.runAction(actionFade);
										swordfish.sprite.runAction(actionRotate);
										
										// The parachute gets fresh actions because one action
										// instance cannot run on two nodes.
										if (itemSlot.isUseful(10))
										{
											CCSprite parachute = (CCSprite) this.getChild(3500+i);
										
											actionMoveBackDown = CCMoveBy.action(0.5f, CGPoint.ccp(swordfish.direct*swordfish.sprite.getTextureRect().size.width/4, -swordfish.sprite.getTextureRect().size.height/3));
											actionFade = CCFadeTo.action(0.5f, 0);
											actionRotate = CCRotateBy.action(0.5f, 30* swordfish.direct );
										
											parachute.runAction(actionMoveBackDown);
											parachute.runAction(actionFade);
											parachute.runAction(actionRotate);
										}
										
										if(CGPoint.ccpLength(CGPoint.ccpSub(CGPoint.ccpAdd(hero.nowPosition, CGPoint.ccp(-(swordfish.direct)*hero.sprite.getTextureRect().size.width/2, 0)), turtle.sprite.getPosition()))>turtle.sprite.getTextureRect().size.width * turtle.sprite.getScale()/3)
										if( hero.state ==8){
											hero.state = 11;
											hero.t = 0.3f;	
											turtle.state = 1;
											}
										
																			
									}else{
										// The hero is carried along in two halves of the time left
										// in the pass, shrinking and turning, until gameover
										// below.
										CCFiniteTimeAction actionMove = CCMoveBy.action((duration-swordfish.t)/2,
												CGPoint.ccp(swordfish.dPosition.x*(duration-swordfish.t)/duration/2, -swordfish.sprite.getTextureRect().size.height/2/3));
										CCFiniteTimeAction actionMove2 = CCMoveBy.action((duration-swordfish.t)/2,
												CGPoint.ccp(swordfish.dPosition.x*(duration-swordfish.t)/duration/4, -swordfish.sprite.getTextureRect().size.height/2/2));
										
										CCAction actionScale = CCScaleTo.action(duration-swordfish.t, 0.3f);
										CCAction actionRotate = CCRotateBy.action(duration-swordfish.t, swordfish.direct * -30);
										if(hero.state ==8){
											turtle.state = 1;
										}
											
										
										// hero.t restarts here so that the gameover check waits
										// 0.6 s from the hit.
										hero.state = 11;
										hero.t = 0;
										hero.sprite.runAction(CCSequence.actions(actionMove,actionMove2));
										hero.sprite.runAction(actionScale);
										hero.sprite.runAction(actionRotate);
										
									}
									DK_SoundEngine.PlayEffect("a20_pierced");
									reportAchievementIdentifier("SwordfishSkewer");

								}
							}	
						}
						else if(swordfish.t >= duration){
							// states 1 and 3 start a new pass, states 2 and 4 end
							if(swordfish.state != 4 && swordfish.state != 2){
								swordfish.t = 0;
							}else{
								swordfish.state = 0;
							}
						}

						// Fish are only drawn and reset within one screen height above and half a
						// screen below the hero.
						if(swordfish.sprite.getPosition().y < hero.nowPosition.y+size.height && swordfish.sprite.getPosition().y > hero.nowPosition.y-size.height/2){
							// t is exactly 0 only when the code above reset it in this same tick.
							// This rebuilds the fish for a new pass at the same height.
							if(swordfish.t == 0)
							{
								if (itemSlot.isUseful(10))
								{
									swordfish.state = 3;
								} else
								{
									swordfish.state = 1;
								}
								int preY = (int) swordfish.sprite.getPosition().y;
								removeChild(3000+i,true);
								addChild(swordfish.initSprite(), 6, 3000+i);
								swordfish.sprite.setPosition(CGPoint.ccp(swordfish.direct*(size.width/2+swordfish.sprite.getTextureRect().size.width*2/3), preY));
								swordfish.position0 = swordfish.sprite.getPosition();
								swordfish.dPosition = CGPoint.ccp(-swordfish.direct*(size.width + swordfish.sprite.getTextureRect().size.width), 0);
								swordfish.t = 0;
							}
							else if(swordfish.t <=duration){
								boolean bChanged = swordfish.changeSprite();
								
								// A new sprite from changeSprite has to be re-added under the same
								// tag.
								if(bChanged){
									removeChild(3000+i,true);
									addChild(swordfish.sprite, 6, 3000+i);
								}
								
								if (itemSlot.isUseful(10))
								{
									CCSprite parachute = (CCSprite) this.getChild(3500+i);
									parachute.setOpacity(255);
									parachute.setPosition(CGPoint.ccpAdd(swordfish.sprite.getPosition(), CGPoint.ccp(parachute.getTextureRect().size.width/16*swordfish.direct,parachute.getTextureRect().size.height*30/100)));
									// Parachute tilt follows the fish's animation frame and is
									// mirrored by direct.
									if (swordfish.spriteFrame <= 6)
									{
										parachute.setRotation(-30*swordfish.direct*-1);
									} else if (swordfish.spriteFrame <= 9)
									{
										parachute.setRotation(-15*swordfish.direct*-1);
									} else if (swordfish.spriteFrame <= 12)
									{
										parachute.setRotation(-5*swordfish.direct*-1);
									} else if (swordfish.spriteFrame <= 15)
									{
										parachute.setRotation(0*swordfish.direct*-1);
									} else if (swordfish.spriteFrame <= 18)
									{
										parachute.setRotation(5*swordfish.direct*-1);
									} else if (swordfish.spriteFrame <= 21)
									{
										parachute.setRotation(20*swordfish.direct*-1);
									} else
									{
										parachute.setRotation(30*swordfish.direct*-1);
									}
								}
								
								if (swordfish.spriteFrame ==1)
								{
									DK_SoundEngine.PlayEffect("a09_swordfish_1");
								}
							}else if(swordfish.t> duration+0.4)
							{
								if(swordfish.state == 2 || swordfish.state == 4)
								{
									hero.sprite.setOpacity(0);
									hero.sprite.setRotation(0);
									swordfish.state = 0;
								}
							}
							else if(swordfish.t > duration)
							{
								swordfish.sprite.setOpacity(0);
								CCSprite parachute = (CCSprite) this.getChild(3500+i);
								
								if (parachute != null)
								{
									parachute.setOpacity(0);
								}
							}
						}					
						break;
				}	
			}
			// Game over fires once the hero has been in state 11 for more than 0.6 s, unless
			// gameState is 2.
			if(gameState.state != 2)
			if( hero.state ==11 && hero.t > 0.6 ){
				gameover(); 
			}
				
		}
	}
	
}
