package com.prinedex.penguin_glokr;
import com.prinedex.engine.DK_SoundEngine;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	// member variable
	CGSize size;
	public GameState gameState;
	
	/*** Character ***/
	Hero hero;

	Stage stage;
	int iceIndexOfHero;
	boolean bCameraMove;
	IceController iceController;
	SealController sealController;
	ItemSlot itemSlot;
	
	//Ripple
	public void ripple(CGPoint pos) {
	}
	
	public void tickSeal(float dt) {
		// Spawning happens only in even hundreds of iceCount (0–99, 200–299, …). It reads
		// ices[iceIndexOfHero+2], so that index must exist.
		if(gameState.state == 1) {
			// Add seal
			if(stage.stageNum == 0 && (hero.state == 5 || hero.state == 2) &&
					(iceController.iceCount / 100) % 2 == 0 &&
					iceController.ices.get(iceIndexOfHero+2).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {

				double r = MathLib.random(0.0f, 1.0f);
				// Spawn rate per second is 0.75 plus 1.25 × iceCount / 1000, with the bonus capped
				// at 1.25, then scaled by dt. For example, iceCount 400 gives 0.75 + 0.5 = 1.25/s,
				// or about a 4% chance at dt 0.033. From 1000 ices on it stays at 2.0/s. 1.25
				// comes first, so the division is done in double, not int.
				if(r < (0.75 + ((1.25*iceController.iceCount / 1000) > 1.25 ? 1.25 : 1.25*iceController.iceCount / 1000)) * dt) {
	
					// The seal list is created lazily, on the first spawn.
					if(sealController.seals == null) {
						sealController.seals = new ArrayList<Seal>();
					}
					Seal node = sealController.addSeal(hero.sprite.getPosition());
					
					
					// Add sprite
					Seal seal = sealController.seals.get(sealController.seals.size()-1);
					addChild(node.sprite, 6, seal.sprite.getTag());
					
					DK_SoundEngine.PlayEffect("a07_seal");
				}

			}

			// Seal move/Collision
			if(sealController.seals != null) {
				int iDirection = 0;
				// Once hero state 3 has lasted over 1 second, every seal sprite and seal is
				// dropped and the count is reset.
				if(hero.state == 3 && hero.t > 1) {
					for(int i=0; i<sealController.seals.size(); i++) {
						removeChild(sealController.seals.get(i).sprite.getTag(), true);
					}
					sealController.seals.clear();
					sealController.sealCount = 0;
				}

				// Remove sprite and seal
				Seal seal;
				// Iterate backwards so remove(i) does not skip the element that shifts into slot
				// i.
				for(int i=sealController.seals.size()-1; i>=0; i--) {
					seal = sealController.seals.get(i);
					if(seal.state == 1) {
						// State-1 seals stay until they are 2/3 of a screen below the hero. Others
						// go at 1/3, or at once in state 3.
						if(seal.sprite.getPosition().y < hero.nowPosition.y - size.height * 2/3) {
							removeChild(seal.sprite.getTag(), true);
							sealController.seals.remove(i);
						}
					}
					else if(seal.sprite.getPosition().y < hero.nowPosition.y - size.height/3 || seal.state == 3){
						removeChild(seal.sprite.getTag(), true);
						sealController.seals.remove(i);
					}
				}

				// Move a seal / Collision
				for(int i=0; i<sealController.seals.size(); i++) {
					Seal seal2;
					seal = sealController.seals.get(i);
					seal.t += dt;

					// Move
					int iTag;
					if(seal.state == 0) {
						// A state-0 seal starts crawling (state 2) once its lower edge comes
						// within 3/4 screen height above the hero.
						if(seal.sprite.getPosition().y <= hero.nowPosition.y + size.height*3/4 + seal.sprite.getTextureRect().size.height/2)
						{
							seal.state = 2;
							DK_SoundEngine.PlayEffect("a07_seal");
						}
					}
					else if(seal.state == 2 || seal.state == 1) {
						// collision check
						if(MathLib.abs(hero.nowPosition.y - seal.sprite.getPosition().y) <
							seal.sprite.getTextureRect().size.height/3 + hero.textureRectSize.height/3 &&
							(hero.state != 1 && hero.state != 3
							|| (hero.state == 1 && hero.z <= 0)))
						{
							iDirection = 0;

							if(hero.state == 1 && iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0) {
								// The extra hit radius is a quarter of the seal width, halved
								// while item 4 is active.
								int i_distance = (int)(seal.sprite.getTextureRect().size.width) / 4;
								if(this.itemSlot.isUseful(4))
									i_distance /= 2;
								if(CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, seal.sprite.getPosition())) <
									(hero.who == 2 ? hero.textureRectSize.width / 5 : hero.textureRectSize.width / 3) + i_distance)
								{
									if(hero.nowPosition.x >= seal.sprite.getPosition().x) {
										iDirection = -1;
									}
									else if(hero.nowPosition.x <= seal.sprite.getPosition().x) {
										iDirection = 1;
									}
								}
							}
							else
							{
								int i_distance = (int)(seal.sprite.getTextureRect().size.width) / 3;
								if(hero.nowPosition.x >= seal.sprite.getPosition().x &&
										hero.nowPosition.x < seal.sprite.getPosition().x + i_distance +
										(hero.who == 2 ? hero.textureRectSize.width / 4 : hero.textureRectSize.width / 3)) {
									iDirection = -1;
								}
								else if(hero.nowPosition.x <= seal.sprite.getPosition().x &&
										hero.nowPosition.x > seal.sprite.getPosition().x - i_distance -
										(hero.who == 2 ? hero.textureRectSize.width / 4 : hero.textureRectSize.width / 3)) {
									iDirection = 1;
								}
							}
							// Capture the tag before changeSprite/runAnimation replace
							// seal.sprite. The new sprite is re-added under the same tag.
							iTag = seal.sprite.getTag();
							if(iDirection != 0)
							{
								// The replacement sprite does not carry the old position, so it is
								// restored after the swap.
								CGPoint pot = seal.sprite.getPosition();

								// remove a sprite
								if(seal.state == 1) {
									removeChild(seal.sprite.getTag(), true);
									addChild(seal.changeSprite("wake"), 6, iTag);
									seal.sprite.setTag(iTag);
									seal.velocity = hero.velocity / 2;
								}
								else {
									removeChild(seal.sprite.getTag(), true);
									if(iDirection == -1) {
										addChild(seal.runAnimation("pushedLeft"), 6, iTag);
									}
									else if(iDirection == 1) {
										addChild(seal.runAnimation("pushedRight"), 6, iTag);
									}
								}
								seal.sprite.setPosition(pot);

								if(iDirection == -1)
									seal.state = 4;
								else if(iDirection == 1) 
									seal.state = 5;
								// Resetting t makes the 0.3 s checks below measure time since this
								// push.
								seal.t = 0;

								// A dashing hero is stopped at ground level at speed 450, and the
								// camera stops following.
								if(hero.state == 1) {
									hero.z = 0;
									hero.velocity = 450;
									hero.acceleration = 0;
									bCameraMove = false;
								}
							
								// A hero dashing on plain ice pushes the seal forward
								if(hero.state == 1 && iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0) {
									seal.state = 7;
								}

								// Stop time
								if(this.itemSlot.isUseful(4))
								{
									// The hero's pause after a push is longer with item 4, and
									// longer for who == 2.
									hero.t = hero.who == 2 ? 0.4f : 0.3f;
								}
								else if(hero.state == 6 || hero.state == 7)
								{
									hero.t = hero.who == 2 ? 0.3f : 0.2f;
								}
								else
								{
									hero.t = hero.who == 2 ? 0.2f : 0.1f;
								}
								if(iDirection == -1) hero.state = 6;
								if(iDirection == 1) hero.state = 7;
								DK_SoundEngine.PlayEffect("a07_seal");
								
								// Achievement
								reportAchievementIdentifier("BumperSeal");
								if(GlovalVariable.bCheatAchievement) {
									// Round down to a multiple of 10, then add 10 (37 → 40), so
									// the exact 10/100/1000 checks below can still match.
									TAG_SaveData.numberOfSealsPushedOff = TAG_SaveData.numberOfSealsPushedOff/10 * 10 + 10;
								}
								else {
									TAG_SaveData.numberOfSealsPushedOff++;
								}
								if(TAG_SaveData.numberOfSealsPushedOff == 10) {
									reportAchievementIdentifier("IceAttacker");
								}
								else if(TAG_SaveData.numberOfSealsPushedOff == 100) {
									reportAchievementIdentifier("IceAssassin");
								}
								else if(TAG_SaveData.numberOfSealsPushedOff == 1000) {
									reportAchievementIdentifier("IceDesperado");
								}
							}
						}
					}
					float fSealY = seal.sprite.getPosition().y;
					iTag = seal.sprite.getTag();
					if(seal.state == 2) {
						// Motion uses a fixed 0.0333 step, not dt. The scale is
						// int(winHeight/480): 800 px gives 1, 960 gives 2. The result is truncated
						// to whole pixels.
						seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp(0, (int)((seal.velocity*0.0333f)*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0f))));
					}
					else if(seal.state == 4 || seal.state == 5) {
						float velocity = hero.velocity;
						if(hero.who == 2 && (hero.state == 6 || hero.state == 7))
						{
							velocity *= 1.5;
						}
						if(seal.state == 4) {
							// Horizontal drift is 3/4 of the vertical step, away from the hero.
							seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp(-(int)(velocity*3/4*0.0333*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0),
								(int)(velocity*0.0333f*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0f))));
						}
						else if(seal.state == 5) {
							seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp((int)(velocity*3/4*0.0333*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0),
								(int)(velocity*0.0333f*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0f))));
						}
						if(seal.t > 0.3) {
							// Beyond 55% of the width from x = 0, the seal counts as pushed off
							// (state 3) and is removed next tick.
							if(MathLib.abs(seal.sprite.getPosition().x) > size.width/2*11/10) {
								seal.state = 3;
							}
							else {
								if(seal.bSlept) {
									seal.state = 8;
									removeChild(seal.sprite.getTag(), true);
									addChild(seal.runAnimation("wakeSpin"), 6, iTag);
									seal.t = 0;
								}
								else {
									seal.state = 2;
									removeChild(seal.sprite.getTag(), true);
									addChild(seal.runAnimation("crawlSlow"), 6, iTag);
								}
							}
						}
					}
					else if(seal.state == 7) {
						seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp(0, (int)((seal.velocity*0.0333f)*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0f))));
						if(hero.state == 1 && iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0) {
							seal.state = 7;
						}
						else {
							if(seal.t > 0.3) {
								seal.state = 8;
								removeChild(seal.sprite.getTag(), true);
								addChild(seal.runAnimation("wakeSpin"), 6, iTag);
								seal.t = 0;
							}
						}
					}
					else if(seal.state == 8) {
						seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp(0, (int)((seal.velocity*0.0333f)*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0f))));
						if(seal.t > 0.3) {
							seal.state = 2;
							removeChild(seal.sprite.getTag(), true);
							addChild(seal.runAnimation("crawlFast"), 6, iTag);
						}
					}
					else if(seal.state == 6) {
						float fT = seal.t;
					}

					// Collision Ice
					for(int j=iceController.ices.size()-1; j >= 0; j--)	{
						if(iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0) {
							IceRect iceRect = (IceRect)iceController.ices.get(j);
							if(iceRect.type == 3) {
								if(seal.sprite.getPosition().y >= iceRect.sprite.getPosition().y + iceRect.sprite.getTextureRect().size.height/2 &&
										seal.state != 6 && seal.state != 1) {
									seal.state = 6;
									seal.t = 0;
									seal.sprite.stopAllActions();
					
									CGPoint pot = seal.sprite.getPosition();
									removeChild(seal.sprite.getTag(), true);
									// Remove by reference in case removal by tag left the sprite
									// attached.
									if(seal.sprite.getParent() != null) {
										removeChild(seal.sprite, true);
									}
									addChild(seal.changeSprite("dive"), 6, iTag);

									// The static "dive" sprite is replaced at once by the animated
									// one under the same tag, then fades out over 0.5 s.
									removeChild(seal.sprite.getTag(), true);
									addChild(seal.runAnimation("dive"), 6, iTag);
									seal.sprite.setPosition(pot);

									CCAction action =  CCFadeTo.action(0.5f, 0);
									seal.sprite.runAction(action);
								}
								break;
							}
						}
					}

					// Collision Seal
					if(seal.state == 0 || seal.state == 1) continue;
					for(int j=0; j<sealController.seals.size(); j++) {
						if(i == j) continue;

						seal2 = sealController.seals.get(j);

						// Check
						int iTag2 = seal2.sprite.getTag();
						if((seal2.state == 2 || seal2.state == 1) && MathLib.abs(seal.sprite.getPosition().y - seal2.sprite.getPosition().y)
							< seal2.sprite.getTextureRect().size.height/2.5 + seal.sprite.getTextureRect().size.height/2.5) {
							if(seal2.state == 1 &&
								(seal.state == 4 || seal.state == 5 || seal.state == 2)) {
								CGPoint pot = seal2.sprite.getPosition();

								// An exact x match means a head-on hit: seal2 is carried forward
								// at the pusher's speed (state 7).
								if(seal.state == 2 && seal.sprite.getPosition().x == seal2.sprite.getPosition().x) {
									seal2.state = 7;
									seal2.velocity = seal.velocity;
									seal2.t = 0;
									removeChild(seal2.sprite.getTag(), true);
									addChild(seal2.changeSprite("wake"), 6, iTag2);
								}
								else if(seal.sprite.getPosition().x >= seal2.sprite.getPosition().x &&
										seal.sprite.getPosition().x < seal2.sprite.getPosition().x + (seal.sprite.getTextureRect().size.width / 3 * 2)) {
									removeChild(seal2.sprite.getTag(), true);
									addChild(seal2.changeSprite("wake"), 6, iTag2);

									seal2.state = 4;
								   	seal2.t = 0;
								}
								else if(seal.sprite.getPosition().x < seal2.sprite.getPosition().x &&
										seal.sprite.getPosition().x > seal2.sprite.getPosition().x - (seal.sprite.getTextureRect().size.width / 3 * 2)) {
									removeChild(seal2.sprite.getTag(), true);
									addChild(seal2.changeSprite("wake"), 6, iTag2);

									seal2.state = 5;
								   	seal2.t = 0;
								}
								seal2.sprite.setPosition(pot);
							}
							else if(seal.sprite.getPosition().x > seal2.sprite.getPosition().x && seal.sprite.getPosition().x < seal2.sprite.getPosition().x + size.width/2*3/10 &&
								(seal.state == 4 || seal.state == 5)) {
								{
									removeChild(seal2.sprite.getTag(), true);
									addChild(seal2.runAnimation("pushedLeft"), 6, iTag2);

									seal2.state = 4;
								   	seal2.t = 0;
								}
							}
							else if(seal.sprite.getPosition().x < seal2.sprite.getPosition().x && seal.sprite.getPosition().x > seal2.sprite.getPosition().x - size.width/2*3/10 &&
								(seal.state == 4 || seal.state == 5)) {
								{
									removeChild(seal2.sprite.getTag(), true);
									addChild(seal2.runAnimation("pushedRight"), 6, iTag2);

									seal2.state = 5;
								   	seal2.t = 0;
								}
							}
						}
					}
				}
			}
		}
	}

	
}
