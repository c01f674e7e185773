package com.prinedex.penguin_glokr;
import com.prinedex.engine.DK_SoundEngine;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {

	CGSize size;
	Background background;

	Hero hero;
	double[] initAccels;
	double[] accels;

	public GameState gameState;

	Stage stage;
	IceController iceController;
	int iceIndexOfHero;  //当前站在那个冰上
	int iceIndexSteped;
	int numOfStepsOnSameIce;

	boolean bCameraMove;

	public HUD hud;

	SealController sealController;

	ItemSlot itemSlot ;

	Fishes fishesLayer;


	boolean bIceTransparent = false;


	public void tickHero(float dt) {
		float t = hero.t;
		// The local t keeps the value from before this frame. The "t < X && hero.t >= X" tests
		// below use it to fire an event exactly once, on the frame that crosses X.
		hero.t += dt;
		int iScale = 1;

		if (hero.state == 4 ||  hero.state == 1) {
			// This is a parabola in hero.t. It starts at 0, peaks at v0*v0/(2*g) when hero.t =
			// v0/g, and reaches 0 again at 2*v0/g, which is when the landing check below runs.
			hero.z = hero.v0 * hero.t - hero.g * hero.t * hero.t / 2;
			if (hero.z <= 0) {

				//判定hero 所在冰块，并允许其前后几块冰有效
				int offset = 2;
				// Search window around the current ice: ±2 entries, or ±4 after stage 125. Indices
				// that fall outside the list are skipped. For example, with iceIndexOfHero = 0 and
				// offset 2, only indices 0, 1 and 2 are tested.
				if(stage.stageNum > 125)
					offset = 4 ;
				for (int iTmp = -offset; iTmp < offset+1; ++iTmp) {
					if (iceIndexOfHero + iTmp < 0 || iceIndexOfHero + iTmp > iceController.ices.size() - 1) {
						continue;
					}
					if(stage.stageNum >0 && hero.state == 1
							&& iceController.ices.get(iceIndexOfHero + iTmp).getClass().
							getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0
							&&iceIndexOfHero< 4
							&&iceController.ices.get(0).getClass().
							getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0
					)
					{
						//long
						IceRect iceRect = (IceRect)iceController.ices.get(iceIndexOfHero + iTmp) ;

						if(iceRect.type !=0
								&& MathLib.abs(hero.nowPosition.x - iceRect.sprite.getPosition().x) <=  iceRect.sprite.getTextureRect().size.width / 2.f
								&& MathLib.abs(hero.nowPosition.y - iceRect.sprite.getPosition().y) <=  iceRect.sprite.getTextureRect().size.height / 2.f
								&&hero.t > 1.0

						)
						{
							// The hero sprite always lives at tag 0, z 8. Removing tag 0 before
							// each addChild keeps only one hero animation on the layer.
							removeChild(0, true);
							addChild(hero.runAnimation("somersault"), 8, 0);
							hero.t = 0.0f;
							hero.z = 0;
							hero.v0 = 20;
							DK_SoundEngine.PlayEffect("a01_icelong");

						}


					}

					else if (iceController.ices.get(iceIndexOfHero + iTmp).getClass().
							getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
						Ice ice = (Ice) iceController.ices.get(iceIndexOfHero + iTmp);

						// The circle's centre is shifted up by radius/10, and the hit radius is
						// 1.1 * radius. For radius 50, the centre moves up 5 and any point within
						// 55 of it counts.
						if (((CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(), CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, ice.radius / 10.f)))))
								<= (ice.radius*11/10.f))
								&& hero.t > 1.0) {
							if (ice.state != 3 && ice.state != 8) {
								hero.t = 0.0f;
								hero.z = 0;
								hero.v0 = 20;

								removeChild(0, true);
								addChild(hero.runAnimation("somersault"), 8, 0);
								if (hero.state == 4) {
									hero.state = 1;
									if (stage.stageNum > 0) {
										//删冰
										int addedNum= 0;
										// Trailing entries are dropped until the last one is an
										// Ice in state 1. Only the count from the final
										// addIceCircle call is kept.
										while (!(iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
												&& ((Ice)iceController.ices.get(iceController.ices.size() - 1)).state == 1)   ) {
											iceController.ices.remove(iceController.ices.size() - 1);
											addedNum  = iceController.addIceCircle();
										}
										if (iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0)	{
											Ice ice2Resume = (Ice) iceController.ices.get(iceController.ices.size() - 1);
											ice2Resume.sprite.stopAllActions();
										}
										else  {
											for(int i = 0; i < addedNum;++i)
											if (iceController.ices.get(iceController.ices.size() - 1-i).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
												Ice ice2Add = (Ice) iceController.ices.get(iceController.ices.size() - 1-i);
												addChild(ice2Add.spriteRoot, 0, ice2Add.sprite.getTag() + 1);
												addChild(ice2Add.spriteStreamCircle, 0, ice2Add.sprite.getTag() + 2);
												addChild(ice2Add.sprite, 3, ice2Add.sprite.getTag());
											}
										}

										CGPoint deletedPos;
										if (iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
											stage.stageArray.get(stage.stageArray.size() - 1).getPosition()
													.set(((Ice) iceController.ices.get(iceController.ices.size() - 1)).sprite.getPosition());

											deletedPos = CGPoint.ccpAdd
													(((Ice) iceController.ices.get(iceController.ices.size() - 1)).sprite.getPosition(),
															CGPoint.ccp(-35+70*MathLib.random(0.0f, 1.0f) , -35+70*MathLib.random(0.0f, 1.0f) ));

										} else {
											stage.stageArray.get(stage.stageArray.size() - 1).getPosition()
													.set(((IceRect) iceController.ices.get(iceController.ices.size() - 1)).sprite.getPosition());
											deletedPos = CGPoint.ccpAdd
													(((IceRect) iceController.ices.get(iceController.ices.size() - 1)).sprite.getPosition(),
															CGPoint.ccp(-35+70*MathLib.random(0.0f, 1.0f) , -35+70*MathLib.random(0.0f, 1.0f) ));

										}

										CCSprite sprite = CCSprite.sprite("goalfloor.png");
										sprite.setScale(1.f);
										sprite.setPosition(deletedPos);
										sprite.setOpacity(128);
										addChild(sprite, 4, 20);

										AnimationSprite deletedAnimationSprite = new AnimationSprite();
										deletedAnimationSprite.animations = new ArrayList<>();

										deletedAnimationSprite.addAnimation("goal", "goal", "goal%02d.png", 1, 12);
										deletedAnimationSprite.sprite = CCSprite
												.sprite(CCSpriteFrameCache
														.sharedSpriteFrameCache()
														.getSpriteFrame("goal01.png"));
										addChild(deletedAnimationSprite
												.spriteAnimate("goal01.png", "goal", 1.0f, 0.4f, true), 4, 11);

										deletedAnimationSprite
												.sprite.setPosition(
												CGPoint.ccpAdd
														(deletedPos,
																CGPoint.ccp(
																		deletedAnimationSprite
																				.sprite
																				.getTextureRect().size.width
																				* iScale * 37 / 100.f,
																		deletedAnimationSprite
																				.sprite
																				.getTextureRect().size.height
																				* iScale * 37 / 100.f))
										);
									}
								}
							} else {
								// Setting 0.01 rather than 0 marks this landing as a miss. The
								// check after the loop treats any non-zero value as "no ice caught
								// the hero" and ends the game, so an ice in state 3 or 8 still
								// plays its break effect but cannot be landed on.
								hero.t = 0.01f;
							}
							CCSprite sprite = null;
							switch (ice.state) {
								case 1:
								case 4:
								case 5:
								case 9:

									if (GlovalVariable.bCheatAchievement) {
										// With the cheat flag set, the count rounds up to the next
										// multiple of 1000, for example 2345 becomes 3000. Every
										// threshold tested below is a multiple of 1000, so the ==
										// checks still fire.
										TAG_SaveData.numberOfIcesSteped = (TAG_SaveData.numberOfIcesSteped / 1000) * 1000 + 1000;
									}
									else {
										TAG_SaveData.numberOfIcesSteped++;
									}

									if (ice.state == 4
											|| ice.state == 9
											) {
										if (GlovalVariable.bCheatAchievement) {
											// This rounds up to the next multiple of 100, for
											// example 257 becomes 300, so the 100, 1000 and 10000
											// == checks can still match.
											TAG_SaveData.numberOfMovingIcesSteped = (TAG_SaveData.numberOfMovingIcesSteped / 100) * 100 + 100;
										}
										else {
											TAG_SaveData.numberOfMovingIcesSteped++;
										}
										// These are exact matches, so each achievement is reported
										// only on the step that lands the counter on that value.
										if (TAG_SaveData.numberOfMovingIcesSteped == 10000)
											reportAchievementIdentifier("StuntMan");
										else if (TAG_SaveData.numberOfMovingIcesSteped == 1000)
											reportAchievementIdentifier("ChallengingMan");
										else if (TAG_SaveData.numberOfMovingIcesSteped == 100)
											reportAchievementIdentifier("BraveMan");
									}


									ice.sprite.stopAllActions();
									sprite = ice.runAnimationWithScale("steped", ice.sprite.getScale());
									ice.state = 2;
									// The ring and root actions tagged 2 are stopped before the
									// stepped animation replaces them.
									if(ice.spriteRoot.getAction(2) != null)
										ice.spriteRoot.stopAction(2);
									if(ice.spriteStreamCircle.getAction(2) != null)
										ice.spriteStreamCircle.stopAction(2);

									//sound
									DK_SoundEngine.PlayEffect("a01_ice");
									break;
								case 2:
								case 6:
									// The ice sprite is removed by its tag and re-added under the
									// same tag with the new animation. Ice sprites use tag, tag+1
									// for the root and tag+2 for the stream circle.
									removeChild(ice.sprite.getTag(), true);
									if (hero.who == 2) {
										if (ice.state == 2) {
											ice.state = 6;
											sprite = ice.runAnimationWithScale("steped", ice.sprite.getScale());
										} else if (ice.state == 6) {
											ice.state = 7;
											sprite = ice.runAnimationWithScale("stepedAndBreak", ice.sprite.getScale());
										}
									} else {
										sprite = ice.runAnimationWithScale("steped", ice.sprite.getScale());
									}

									addChild(sprite, 3, ice.sprite.getTag());

									if(ice.spriteRoot.getAction(2) != null)
										ice.spriteRoot.stopAction(2);

									if(ice.spriteStreamCircle.getAction(2) != null)
										ice.spriteStreamCircle.stopAction(2);

									//sound
									DK_SoundEngine.PlayEffect("a01_ice");
									break;
								case 3:
								case 7:
									CGPoint pot = ice.sprite.getPosition();
									removeChild(ice.sprite.getTag(), true);
									sprite = ice.runAnimationWithScale("break", ice.sprite.getScale()/iScale);
									sprite.setPosition(pot);
									// The broken sprite goes under tag+100 so it does not clash
									// with the tags of the intact ice.
									addChild(sprite, 3, ice.sprite.getTag() +100);

									//sound
									DK_SoundEngine.PlayEffect("a02_icebreak");

									if (ice.state == 7) {
										ice.state = 8;
									}
									break;
							}

							ice.spriteStreamCircle.setOpacity(255);
							ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
							ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
							CCFiniteTimeAction ac1 = CCScaleBy.action_3(0.3f, 1.3f);
							CCFiniteTimeAction ac2 = CCScaleBy.action_3(0.3f, 1.2f);
							CCFiniteTimeAction ac3 = CCScaleBy.action_3(0.4f, 1.1f);
							// 0.58275056 is 1 / (1.3 * 1.2 * 1.1) = 1 / 1.716. It returns the
							// circle to the scale it had before the three growth steps, so it is
							// ready for the next landing. Changing any factor above means
							// recomputing this one.
							CCFiniteTimeAction ac4 = CCScaleBy.action_3(0.01f, 0.58275056f);


							CCSequence actionSeq = CCSequence.actions(ac1, ac2, ac3, ac4);
							CCFiniteTimeAction ac5 = CCFadeTo.action(1, 0);
							CCFiniteTimeAction ac6 = CCFadeTo.action(0.5f, 255);
							CCSequence actionSeq2 = CCSequence.actions(ac5, ac6);
							ice.spriteStreamCircle.runAction(actionSeq);
							ice.spriteStreamCircle.runAction(actionSeq2);

							// Jump achievements compare against the index of the previously
							// stepped ice. For example, going from 3 to 10 is 7 ahead, which
							// reports both LongJumper and HotTemper.
							if(iceIndexSteped == iceIndexOfHero + iTmp) {
								numOfStepsOnSameIce++;
							}
							else {
								numOfStepsOnSameIce = 0;
							}

							if(iceIndexOfHero + iTmp > iceIndexSteped+1) {
								reportAchievementIdentifier("LongJumper");
							}
							if(numOfStepsOnSameIce >= 5){
								reportAchievementIdentifier("StableJumper");
							}
							if(iceIndexOfHero + iTmp < iceIndexSteped) {
								reportAchievementIdentifier("BackJumper");
							}

							if(iceIndexOfHero + iTmp > iceIndexSteped+15) {
								reportAchievementIdentifier("LightSpeed");
							}
							else if(iceIndexOfHero + iTmp > iceIndexSteped+10) {
								reportAchievementIdentifier("AirCushion");
							}
							else if(iceIndexOfHero + iTmp > iceIndexSteped+5) {
								reportAchievementIdentifier("HotTemper");
							}


							if(TAG_SaveData.numberOfIcesSteped == 100000) {
								reportAchievementIdentifier("IceAge");
							}
							else if(TAG_SaveData.numberOfIcesSteped == 10000) {
								reportAchievementIdentifier("IceBreaker");
							}
							else if(TAG_SaveData.numberOfIcesSteped == 1000) {
								reportAchievementIdentifier("IceHopper");
							}

							// After one ice accepts the landing, break stops the search, so only
							// one ice reacts per landing.
							iceIndexSteped = iceIndexOfHero + iTmp;
							break;
						}
					}
					else if (iceController.ices.get(iceIndexOfHero + iTmp).getClass().
							getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
						// landed on a rectangular ice: start running on it
						IceRect iceRect = (IceRect) iceController.ices.get(iceIndexOfHero + iTmp);
						CGRect rect = CGRect.make(0, 0, 0, 0);
						rect.origin = CGPoint.ccpSub(iceRect.sprite.getPosition(),
								CGPoint.ccp(iceRect.sprite.getTextureRect().size.width / 2.f,
										iceRect.sprite.getTextureRect().size.height / 2.f));
						rect.size = iceRect.sprite.getTextureRect().size;
						if (iceRect.type != 0 && CGRect.containsPoint(rect, hero.sprite.getPosition())) {
							hero.state = 5;
							hero.t = 0.0f;
							hero.z = 0;
							hero.velocity = 300;
							hero.acceleration = 0.f;
							hero.sprite.stopAllActions();
							removeChild(0, true);
							addChild(hero.runAnimation("runSlow"), 8, 0);
							bCameraMove = false;
						}
					}
				}

				// Every accepted landing resets hero.t to exactly 0, so a non-zero value here
				// means no ice in the search window took the hero.
				if (hero.t != 0.0f) {
					for (int iTmp2 = -1; iTmp2 < 2; ++iTmp2) {
						if (iceIndexOfHero + iTmp2 < 0 || iceIndexOfHero + iTmp2 > iceController.ices.size() - 1) {
							continue;
						}
						if (iceController.ices.get(iceIndexOfHero + iTmp2).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
							Ice ice2 = (Ice) iceController.ices.get(iceIndexOfHero + iTmp2);
							if (ice2.state != 3) {
								ice2.sprite.stopAllActions();
								ice2.spriteRoot.stopAllActions();
								ice2.spriteStreamCircle.stopAllActions();
							}
						}
					}
					gameover();
				} else {

					// After a successful landing, a last ice in state 2 means the final ice has
					// just been stepped, so the stage is cleared.
					if (stage.stageNum > 0
					&& iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice)iceController.ices.get(iceController.ices.size() - 1)).state == 2)
					{
						//move away - iceSpray
						AnimationSprite	iceSprayAnimationSprite = new AnimationSprite();
						iceSprayAnimationSprite.animations = new ArrayList<>();

						iceSprayAnimationSprite.addAnimation("iceSpray", "iceSpray", "ice_spray%d.png", 1, 5);

						iceSprayAnimationSprite.sprite = CCSprite
								.sprite(CCSpriteFrameCache
										.sharedSpriteFrameCache()
										.getSpriteFrame("ice_spray1.png"));
						addChild(iceSprayAnimationSprite
								.spriteAnimate("ice_spray1.png", "iceSpray", 1.0f, 0.8f, false), 3, 31);
						iceSprayAnimationSprite
								.sprite.setPosition(
								((Ice) iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition()
						);
						clear();
					}
				}

			}
		} else if (hero.state == 5 || hero.state == 2 || hero.state == 7 || hero.state == 6) {
			// take off at the upper part of a jump ice
			if ((stage.stageNum <= 0 || iceIndexOfHero != iceController.ices.size() - 1)
					&& iceController.ices.get(iceIndexOfHero + 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") != 0
					&& iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0
					&& ((IceRect) iceController.ices.get(iceIndexOfHero)).type == 3) {
				IceRect jumpIce = (IceRect) iceController.ices.get(iceIndexOfHero);
				if (hero.nowPosition.y > jumpIce.sprite.getTextureRect().size.height * 1.0f / 5.0f
						+ jumpIce.sprite.getPosition().y) {
					// The y position is divided by 5 and by the integer screen scale. For example,
					// on a 960-high screen the scale is 2, so y = 5000 gives a distance of 500.
					int distance = (int) (hero.nowPosition.y / 5.0f
							/ (int) (CCDirector.sharedDirector().winSize().height / 480.f));
					// The hint appears only in stage 0, below 2500, and while bestRecord is under
					// 110% of the distance (for distance 1000, under 1100). The method returns
					// here without taking off.
					if (distance < 2500 && stage.stageNum == 0 && TAG_SaveData.bestRecord < distance * 11 / 10) {
						// show the tilt jump hint
						gameState.state = 5;
						AnimationSprite tiltAnimationSprite = new AnimationSprite();
						tiltAnimationSprite.animations = new ArrayList<>();
						tiltAnimationSprite.addAnimation("tiltJump", "tiltJump", "jump%d.png", 1, 2);
						tiltAnimationSprite.sprite = CCSprite
								.sprite(CCSpriteFrameCache
										.sharedSpriteFrameCache()
										.getSpriteFrame("jump1.png"));
						hud.addChild(tiltAnimationSprite
								.spriteAnimate("jump1.png", "tiltJump", 1.0f, 2.0f, true), 0, 3);
						tiltAnimationSprite.sprite.setPosition(CGPoint.ccp(size.width / 2, size.height / 2));
						tiltAnimationSprite.sprite.setScaleY(tiltAnimationSprite.sprite.getScale() * GlovalVariable.AP_scaleY);
						CCSprite spriteJump = CCSprite.sprite("jump3.png");
						spriteJump.setScaleY(spriteJump.getScale() * GlovalVariable.AP_scaleY);
						hud.addChild(spriteJump, 0, 2);
						spriteJump.setPosition(CGPoint.ccp(size.width / 2, size.height * 2 / 5));
						return;
					}
					hero.flyPosition = hero.nowPosition;
					hero.state = 3;
					hero.acceleration = 100.0f;
					hero.t = 0.0f;
					// This is the peak of the jump parabola, v0*v0/(2*g). The landing step later
					// sets hero.t = v0/g, so the descent starts from this same height.
					hero.z = hero.v0 * hero.v0 / (2 * hero.g);
					removeChild(0, true);
					addChild(hero.runAnimation("fly"), 8, 0);
					CCAction actionScale = CCScaleTo.action(1.5f, 1.0f * iScale);
					hero.sprite.runAction(actionScale);
					bCameraMove = false;
					DK_SoundEngine.PlayEffect("add_2_takeoff");
					return;
				}
			}

			if (hero.state == 5 ) {
				//runSlow Animation time check
				if(hero.who == 2 && hero.t > 1.5
						&& hero.t <= 1.75
						) {
					// For who == 2 the roll starts once, on the frame that crosses 1.5. The slide
					// switch below waits until hero.t passes 1.75.
					if(hero.t > 1.5 && t <= 1.5) {
						removeChild(0, true);
						addChild(hero.runAnimation("roll"), 8, 0);

					}

				} else if (hero.t > 1.5 ) {
					hero.t = 0.0f;
					hero.state = 2;
					hero.velocity = 450;
					hero.acceleration = 0.f;

					removeChild(0, true);
					addChild(hero.setSpriteSlide((float)(accels[0] - initAccels[0]), hero.t), 8, 0);
					DK_SoundEngine.PlayEffect("a05_slide");

				} else if (t <= 0.75 && hero.t > 0.75) {
					hero.velocity = 400;
					removeChild(0, true);
					addChild(hero.runAnimation("run"), 8, 0);
					DK_SoundEngine.PlayEffect("add_1_runfast");
				}

			} else if (hero.state == 2) {

				int iDirect = 1;
				// A positive initial z reading flips the tilt direction, so sliding follows the
				// device orientation held at calibration.
				if(initAccels[2] > 0)
					iDirect = -1;
				removeChild(0, true);
				addChild(hero.setSpriteSlide((float)((accels[0] - initAccels[0])*iDirect), hero.t), 8, 0);
				// The slide sound is throttled: it needs a tilt change of at least 0.15 and more
				// than 0.5 since the last reset of hero.t.
				if(MathLib.abs(accels[0] - initAccels[0]) >= 0.15
						&& hero.t > 0.5) {
					DK_SoundEngine.PlayEffect("a05_slide");
					hero.t = 0;


				}

				// The speed climbs by 10 per frame and stops adding once it reaches 450 or more.
				if(hero.velocity < 450)
					hero.velocity += 10;
			} else if (hero.state == 7) {
				removeChild(0, true);
				addChild(hero.setSpriteSlide(-0.6f, hero.t), 8, 0);
			}  else if(hero.state == 6) {
				removeChild(0, true);
				addChild(hero.setSpriteSlide(0.6f, hero.t), 8, 0);
			}

			// When the hero passes half the screen width from centre, the sprite is nudged a
			// further 1/6 of its width outward. States 16 and 15 then record whether the hero left
			// while in a fixed slide (6 or 7).
			if(MathLib.abs(hero.nowPosition.x) > size.width / 2)
			{
				hero.sprite.setPosition(CGPoint.ccp(hero.nowPosition.x
										+ ((hero.nowPosition.x > 0 ? 1 : -1) * (float)(hero.textureRectSize.width / 6.0f)),
								hero.nowPosition.y)
				);
				if (hero.state == 7 || hero.state == 6)
					hero.state = 16;
				else
					hero.state = 15;
				gameover();

			}
			else if(stage.stageNum > 0
					&& stage.stageArray.get(stage.stageArray.size() - 2).iType == 11
					&& stage.stageArray.get(stage.stageArray.size() - 1).iType == 13
					&&
					(
							stage.stageArray.get(stage.stageArray.size() - 2).getPosition().y
									== stage.stageArray.get(stage.stageArray.size() - 1).getPosition().y
					)

					)
			{
				CCSprite sprite = null;
				if(iceController.ices.get
							(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
						)
				{
					sprite = ((Ice)iceController.ices.get
							(iceController.ices.size() - 1)).sprite;
				}
				else {
					sprite = ((IceRect) iceController.ices.get
							(iceController.ices.size() - 1)).sprite;
				}
				// Once the hero passes the last ice's position minus one texture height, the end
				// run starts with negative acceleration. State 101 clears the stage when the speed
				// hits 0.
				if(hero.nowPosition.y > sprite.getPosition().y-sprite.getTextureRect().size.height)
				{
					hero.state  = 101;
					hero.acceleration = -700.0f ;
					removeChild(0, true);
					addChild(hero.setSpriteSlide(0, hero.t), 8, 0);
				}

			}
		} else
		if (hero.state == 3) {
			hud.flyEffectTime += dt;
			// Speed lines are spawned every 300/velocity * 3/4 seconds, for example every 0.375 at
			// velocity 600. Each one crosses the screen in 300/velocity seconds.
			if (hero.t > 0.5 && hud.flyEffectTime > 300.0 / hero.velocity * 3.0 / 4.0 ) {
				hud.flyEffectTime = 0.0f;
				CCSprite spriteEffect = CCSprite.sprite("speedeffect.png");
				spriteEffect.setPosition(CGPoint.ccp(size.width / 2, size.height+size.width / 2));
				// Lines alternate between tags 55 and 56. The fly sound plays only when a 56 line
				// already exists.
				if(hud.getChild(56) != null) {
					hud.addChild(spriteEffect, 0, 55);
					DK_SoundEngine.PlayEffect("add_3_fly");

				}
				else {
					hud.addChild(spriteEffect, 0, 56);
				}
				CCAction actionMove = CCMoveTo.action(300.0F/hero.velocity, CGPoint.ccp(size.width / 2, -size.width / 2));
				spriteEffect.runAction(actionMove);
			}
			if(hud.getChild(55) != null
					&& hud.getChild(55).getPosition().y <= -size.width / 2) {
				hud.removeChild(55, true);
			}
			if(hud.getChild(56) != null
					&& hud.getChild(56).getPosition().y <= -size.width / 2) {
				hud.removeChild(56, true);
			}

			// This empty branch still consumes the 0.4 crossing frame. On that frame the later
			// branches, including deceleration and landing, do not run.
			if (t < 0.4 && hero.t > 0.4) {
				// nothing happens at this moment
			} else
			if (t < 0.5 && hero.t > 0.5) {
				// Below 550 the flight is not boosted: the speed drops to 300 and acceleration is
				// reversed. At 550 and above, nearby ice sprites fade to 32, or to 64 from 1000
				// up.
				if(hero.velocity >= 550) {
					bIceTransparent = true;
					List <CCNode>list = getChildren();
					for (int i = 0; i < list.size(); i++) {
						CCNode node = (CCNode) list.get(i);
						// Children tagged above 10000 are cast to CCSprite here and in the restore
						// loop below, so only sprites may use those tags.
						if(node.getTag() >  10000)
						{
							CCSprite sprite = (CCSprite) node ;
							if( sprite.getTextureRect().size.width
									<= (int)(CCDirector.sharedDirector().winSize().height/480.f)*310
									&& sprite.getTextureRect().size.height
									> sprite.getTextureRect().size.width /3.f) {

								// Sprites within one screen height of the hero fade over time.
								// Farther ones switch at once, since they are off screen.
								if(MathLib.abs(sprite.getPosition().y-hero.nowPosition.y) < size.height) {

									CCAction ac;
									if(hero.velocity >=1000){
										ac = CCFadeTo.action(1.0f, 64);
									}

									else{
										ac = CCFadeTo.action(1.0f, 32);
									}
									sprite.runAction(ac);
								}
								else {
									if(hero.velocity >=1000){
										sprite.setOpacity(64);
									}
									else{
										sprite.setOpacity(32);
									}
								}
							}
						}
					}

					list = background.getChildren();
					if(list != null) {
						for (int i = 0; i < list.size(); i++) {
							CCNode node = (CCNode) list.get(i);
							CCSprite sprite = (CCSprite) node ;
							CCAction ac = CCFadeTo.action(0.5f, 64);
							sprite.runAction(ac);
						}
					}

					list = fishesLayer.getChildren();
					if(list != null) {
						for (int i = 0; i < list.size(); i++) {
							CCNode node = (CCNode) list.get(i);
							CCSprite sprite = (CCSprite) node ;
							CCAction ac = CCFadeTo.action(0.5f, 32);
							sprite.runAction(ac);
						}
					}
				}
				else {
					hero.velocity = 300;
					hero.acceleration *= -1;
				}
			} else
			if (t < 1.0f && hero.t >= 1.0f) {
				if (sealController.seals != null) {
					sealController.seals.clear();
				}
			} else
			if (t < 1.5f && hero.t >= 1.5f) {
				// From 1.5 on, acceleration is forced negative so the flight decelerates toward
				// landing.
				if (hero.acceleration > 0) {
					hero.acceleration *= -1;
				}
			} else {
				if (hero.acceleration < 0) {
					// With negative acceleration, velocity - acceleration*dt is the speed one step
					// earlier. This test catches the single frame where speed drops through 300,
					// or through 450 below.
					if (hero.velocity <= 300&& hero.velocity - hero.acceleration * dt /1.f >= 300.0f) {
						removeChild(0, true);
						addChild(hero.runAnimation("readyToLand"), 8, 0);
						if(getChild(2) != null)
							removeChild(2, true);

					} else
					if (hero.velocity <= 450 && hero.velocity - hero.acceleration * dt /1.f >= 450.0f) {
						removeChild(0, true);
						addChild(hero.runAnimation("slowFly"), 8, 0);
					}
					if (hero.velocity < 300&& bIceTransparent) {
						bIceTransparent = false;

						List <CCNode>list = getChildren();
						for (int i = 0; i < list.size(); i++) {
							CCNode node = (CCNode) list.get(i);
							if(node.getTag() >  10000) {
								CCSprite sprite = (CCSprite) node;
								if (MathLib.abs(sprite.getPosition().y - hero.nowPosition.y) < size.height) {
									CCAction ac = CCFadeTo.action(0.5f, 255);
									sprite.runAction(ac);
								} else {
									sprite.setOpacity(255);
								}
							}
						}
						list = background.getChildren();
						if(list != null) {
							for (int i = 0; i < list.size(); i++) {
								CCNode node = (CCNode) list.get(i);
								CCSprite sprite = (CCSprite) node ;
								CCAction ac = CCFadeTo.action(0.5f, 255);
								sprite.runAction(ac);
							}

							list = fishesLayer.getChildren();

							for (int i = 0; i < list.size(); i++) {
								CCNode node = (CCNode) list.get(i);
								CCSprite sprite = (CCSprite) node ;
								CCAction ac = CCFadeTo.action(0.5f, 128);
								sprite.runAction(ac);
							}
						}
					}
				}
				// A speed of 20 or less ends the flight and hands over to the state 4 fall.
				if (hero.velocity <= 20) {

					// Restarting at v0/g, the apex, makes the state 4 fall begin at the peak
					// height set at takeoff.
					hero.t = hero.v0 / hero.g;
					hero.state = 4;

					hero.acceleration = 0;
					removeChild(0, true);
					addChild(hero.runAnimation("land"), 8, 0);
					if(getChild(2) != null)
						removeChild(2, true);

					//camera move;
					bCameraMove = false;
					//sound
					DK_SoundEngine.PlayEffect("add_4_landing");
				}
			}
		} else if (hero.state == 101 ) {
			if(gameState.state != 4
					&&  hero.velocity == 0) {
				clear();
			}
		}

		// push the hero out of nearby ices
		if (hero.state == 12 && hero.t == 0.0f) {
			// Ices are checked from i = 1 down to -1. Each overlapping ice starts a 1.5 move
			// tagged 1 that places the hero at radius + half its width from the shifted centre, or
			// just outside a rectangle's top or bottom edge.
			for (int i = 1; i >= -1; --i) {
				if (iceIndexOfHero + i < 0 || iceIndexOfHero + i > iceController.ices.size() - 1) {
					continue;
				}
				if (iceController.ices.get(iceIndexOfHero + i).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
					Ice ice = (Ice) iceController.ices.get(iceIndexOfHero + i);
					if (ice.state != 3 && ice.state != 8
							&& CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(), CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, ice.radius / 10.f))))
							<= ice.radius + hero.textureRectSize.width / 2.f) {
						CCAction ac = CCMoveTo.action(1.5f,
								CGPoint.ccpAdd(ice.sprite.getPosition(),
										CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(hero.sprite.getPosition(),
												CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, ice.radius / 10.f)))),
												ice.radius + hero.textureRectSize.width / 2.f)));
						ac.setTag(1);
						hero.sprite.runAction(ac);
					}
				} else if (iceController.ices.get(iceIndexOfHero + i).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
					IceRect iceRect = (IceRect) iceController.ices.get(iceIndexOfHero + i);
					CGRect rect = CGRect.make(0, 0, 0, 0);
					rect.origin = CGPoint.ccpSub(iceRect.sprite.getPosition(),
							CGPoint.ccp(iceRect.sprite.getTextureRect().size.width / 2.f,
									iceRect.sprite.getTextureRect().size.height / 2.f));
					rect.size = iceRect.sprite.getTextureRect().size;
					if (hero.nowPosition.y <= rect.origin.y + rect.size.height + hero.textureRectSize.width / 2.f
							&& hero.nowPosition.y > rect.origin.y + rect.size.height) {
						CCAction ac = CCMoveTo.action(1.5f,
								CGPoint.ccp(hero.nowPosition.x,
										rect.origin.y + rect.size.height + hero.textureRectSize.width / 2.f));
						ac.setTag(1);
						hero.sprite.runAction(ac);
					} else if (hero.nowPosition.y >= rect.origin.y - hero.textureRectSize.width / 2.f
							&& hero.nowPosition.y < rect.origin.y) {
						CCAction ac = CCMoveTo.action(1.5f,
								CGPoint.ccp(hero.nowPosition.x, rect.origin.y - hero.textureRectSize.width / 2.f));
						ac.setTag(1);
						hero.sprite.runAction(ac);
					}
				}
			}
		}

		// falling into an ice hole, unless item 3 protects the hero
		if (!itemSlot.isUseful(3)) {
			// Hole sizes scale with the integer screen factor, for example 198 x 110 on a 960-high
			// screen.
			int holeWidth = (int)(CCDirector.sharedDirector().winSize().height/480.f) * 99;
			int holeHeight = (int)(CCDirector.sharedDirector().winSize().height/480.f) * 55;
			if (hero.state == 5 || hero.state == 2 || hero.state == 7 || hero.state == 6) {
				for (int i = -1; i < 2; i++) {
					if (iceIndexOfHero + i >= 0 && iceIndexOfHero + i <= iceController.ices.size() - 1
							&& iceController.ices.get(iceIndexOfHero + i).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
						IceRect iceRect = (IceRect) iceController.ices.get(iceIndexOfHero + i);
						CGRect rect = CGRect.make(0, 0, 0, 0);
						for (int j = 0; j < iceRect.iceHoles.size(); j++) {
							IceHole iceHole = iceRect.iceHoles.get(j);
							// The hit box is narrowed by 1/3 of the hero width on each side and
							// shortened by half its height, so grazing an edge does not count.
							rect.origin = CGPoint.ccpSub(iceHole.sprite.getPosition(),
									CGPoint.ccp(holeWidth / 2 - hero.textureRectSize.width / 3.f, 0));
							rect.size.width = holeWidth - hero.textureRectSize.width * 2.f / 3.f;
							rect.size.height = holeHeight - hero.textureRectSize.height / 2.f;
							if (CGRect.containsPoint(rect, hero.nowPosition)) {
								// hero.t is 0 only if the run began this very frame, so this
								// detects falling into a hole at the moment of landing.
								if (hero.state == 5 && hero.t == 0.0f) {
									reportAchievementIdentifier("HoleInOne");
								}
								hero.state = 9;
								hero.sprite.setPosition(CGPoint.ccp(hero.nowPosition.x,
										iceHole.sprite.getPosition().y + holeHeight / 6));
								// This keeps the hero inside the hole graphic, no more than
								// holeWidth/2 - 3/5 of its width from the hole centre.
								if (MathLib.abs(hero.nowPosition.x - iceHole.sprite.getPosition().x)
										> holeWidth / 2 - hero.textureRectSize.width * 3.f / 5.f) {
									float edge = holeWidth / 2 - hero.textureRectSize.width * 3.f / 5.f;
									hero.sprite.setPosition(CGPoint.ccpAdd(iceHole.sprite.getPosition(),
											CGPoint.ccp((hero.nowPosition.x > iceHole.sprite.getPosition().x ? 1 : -1) * edge,
													holeHeight / 6)));
								}
								gameover();
								break;
							}
						}
					}
				}
			}
		}

		// Within one call hero.t can be 0 here only if a run was started earlier in this same
		// call, so the run sound plays once, on that start.
		if (hero.state == 5 && hero.t == 0.0f) {
			DK_SoundEngine.PlayEffect("a04_run");
		}
	}

}
