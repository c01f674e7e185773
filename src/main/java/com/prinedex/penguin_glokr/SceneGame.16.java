package com.prinedex.penguin_glokr;
import static org.cocos2d.types.CGPoint.ccp;
import static org.cocos2d.types.CGPoint.ccpAdd;
import static org.cocos2d.types.CGPoint.ccpLength;
import static org.cocos2d.types.CGPoint.ccpSub;

import com.prinedex.engine.DK_SoundEngine;
import java.util.ArrayList;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	Hero hero;
	
	CGSize size;

	Stage stage;

	IceController iceController;
	int iceIndexOfHero;
	
	ArrayList<Blowfish> blowfishes;
	ArrayList<Octopus> octopuses;
	ArrayList<Shark> sharks;
	Turtle turtle;

	public void tickBlowfish(float dTime) {
		if (blowfishes == null || blowfishes.size() == 0) {
			if (stage.stageNum == 0 && iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
				if (iceController.iceCount > 310) {
					if (turtle == null || turtle.state == 0) {
						// The hero's y is truncated to an int, and a spawn is only tried when it
						// lands on 20 modulo 30.
						if (hero.state == 1 && (int)hero.nowPosition.y%30 ==20) {
							// Spawn threshold is 0.95 + 0.035 × min(iceCount/1000, 1). For
							// example, at iceCount 500 it is 0.9675 (about a 3.25% chance), and
							// from 1000 upward it is 0.985 (1.5%).
							if (MathLib.random(0.0F, 1.0F) > 0.95 + 0.035*((iceController.iceCount/1000.0>1) ?1.0:iceController.iceCount/1000.0)) {								
								if (blowfishes == null) {
									blowfishes = new ArrayList<Blowfish>();
								}

								Ice ice = (Ice)iceController.ices.get(iceController.ices.size() - 1);

								Blowfish blowfish = new Blowfish();
								blowfish.state = 1;
								// Each blowfish's tag is its list index plus 5500. Removal, sprite
								// swaps and the final clear all find sprites by that index, so the
								// list must never be reordered or shrunk one element at a time.
								addChild(blowfish.initSprite(),4,blowfishes.size()+5500);
								blowfish.sprite.setPosition(ccp(-size.width/4+size.width/2*MathLib.random(0.0F, 1.0F),ice.sprite.getPosition().y +size.height/6));
								blowfishes.add(blowfish);
								boolean bAddedBlowfish = false;

								if (ice.sprite.getAction(2) != null) {
									ice.sprite.stopAction(2);
								}
								if (ice.spriteRoot.getAction(2) != null) {
									ice.spriteRoot.stopAction(2);
								}
								if (ice.spriteStreamCircle.getAction(2) != null) {
									ice.spriteStreamCircle.stopAction(2);
								}
								// push the last ice up to make room for the blowfish
								ice.sprite.setPosition(ccpAdd(ice.sprite.getPosition(),ccp(0,size.height*3/2)));
								ice.spriteRoot.setPosition(ccpAdd(ice.spriteRoot.getPosition(),ccp(0,size.height*3/2)));
								ice.spriteStreamCircle.setPosition(ccpAdd(ice.spriteStreamCircle.getPosition(),ccp(0,size.height*3/2)));

								// keep adding ice circles until the newest ice is an active one
								while (!bAddedBlowfish) {
									int addedIceCount = iceController.addIceCircle();
									if (((Ice)iceController.ices.get(iceController.ices.size()-1)).state == 1) {
										bAddedBlowfish = true;
									}
									if (bAddedBlowfish == true) {
										for (int i = 0; i < addedIceCount; i++) {
											// An ice's root and stream sprites use its sprite tag
											// plus 1 and plus 2.
											addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteRoot,0,((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag()+1);
											addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteStreamCircle,0,((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag()+2);
											addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite,3,((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag());
										}
									} else {
										iceController.ices.remove(iceController.ices.size()-1);
									}
								}
							}
						}
					}
				}
			}
		} else {
			// remove all blowfish once the hero has passed the last one by a screen height
			if (stage.stageNum == 0 && blowfishes.size() > 0 && hero.nowPosition.y > blowfishes.get(blowfishes.size()-1).sprite.getPosition().y + size.height) {
				for (int i = 0; i < blowfishes.size(); i++) {
					blowfishes.get(i).sprite.stopAllActions();
					if (getChild(i+5500) != null) {
						removeChild(i+5500,true);
					}							}
				blowfishes.clear();
				return;
			}
			for (int i = 0; i < blowfishes.size(); i++) {
				Blowfish blowfish = blowfishes.get(i);
				float preT = blowfish.t;
				blowfish.t+=dTime;
				// Cases fall through on purpose: state 2 runs into the state 3/5 checks, and those
				// run into the 4/6 block. Only state 3 (and state 2 until its collision) reaches
				// the collision tests and the upward move. State 5 stops at the continue, and
				// state 6 stops at the break.
				switch (blowfish.state) {
				case 1: {
					if (hero.state == 1 || hero.state == 4) {
						float t2 = hero.t + dTime;							
						// This is the hero's height one tick ahead (v0·t − g·t²/2). A value of 0
						// or less means the hero lands during this tick, so only a landing counts
						// as a bounce.
						double z = hero.v0*t2-hero.g*t2*t2/2;
						if (z <= 0) {
							// State 1 uses the unscaled width here, unlike the scaled test used in
							// the later states.
							if (ccpLength(ccpSub(hero.nowPosition,ccpAdd(blowfish.sprite.getPosition(),ccp(0,blowfish.sprite.getTextureRect().size.height/8)))) <= blowfish.sprite.getTextureRect().size.width/3) {
								removeChild(0,true);
								addChild(hero.runAnimation("somersault"),8,0);
								// Set to −dTime so that hero.t + dTime is 0 at the next check.
								hero.t = 0-dTime;
								hero.z = 0;
								hero.v0 = 20;
								if (hero.state == 4) {
									hero.state = 1;
								}
								blowfish.state = 2;
								blowfish.t = 0;
								CGPoint pos = blowfish.sprite.getPosition();
								removeChild(i+5500,true);
								addChild(blowfish.initSprite(),4,i+5500);
								blowfish.sprite.setPosition(pos);
								
								DK_SoundEngine.PlayEffect("a03_blowfish");
								
								// ACHIEVEMENT
								reportAchievementIdentifier("BlowfishBouncer");
								// ACHIEVEMENT
							}
						}
					}
					break;}
				case 2: {
					// preT makes this fire once, on the frame where t first passes 1.0. The same
					// applies to the 0.6 checks below.
					if (blowfish.t > 1.0 && preT <= 1.0) {
						blowfish.state = 3;
						blowfish.t = 0;
						CGPoint pos = blowfish.sprite.getPosition();
						removeChild(i+5500,true);
						addChild(blowfish.initSprite(),4,i+5500);
						blowfish.sprite.setPosition(pos);
					}
				}
				case 3:
				case 5: {
					if (hero.state == 12 || hero.state == 10 || hero.state == 11) {
						boolean bChanged = blowfish.changeSprite();
						if (bChanged) {
							removeChild(i+5500,true);
							addChild(blowfish.sprite,4,i+5500);
						}
						// This returns from the whole tick, so blowfish after this one skip their
						// update for this frame.
						return;
					}
					if (hero.state == 1 || hero.state == 4) {
						float t2 = hero.t + dTime;							
						double z = hero.v0*t2-hero.g*t2*t2/2;
						if (z <= 0) {
							if (ccpLength(ccpSub(hero.nowPosition,ccpAdd(blowfish.sprite.getPosition(),ccp(0,blowfish.sprite.getTextureRect().size.height/8)))) <= blowfish.sprite.getTextureRect().size.width/3*blowfish.sprite.getScale()) {
								removeChild(0,true);
								addChild(hero.runAnimation("somersault"),8,0);
								hero.t = 0-dTime;
								hero.z = 0;
								hero.v0 = 20;
								if (hero.state == 4) {
									hero.state = 1;
								}
								if (blowfish.state != 2) {
									blowfish.state = 4;
									blowfish.t = 0;
								}
								
								DK_SoundEngine.PlayEffect("a03_blowfish");
							}
						}
					}
				}
				case 4:
				case 6: {
					boolean bChanged = blowfish.changeSprite();
					if (bChanged) {
						removeChild(i+5500,true);
						addChild(blowfish.sprite,4,i+5500);
					}
					if (blowfish.state == 5) {
						continue;
					} else if (blowfish.state == 4) {
						if (blowfish.t > 0.6 && preT <= 0.6) {
							blowfish.state = 3;
							blowfish.t = 0;
						}
					} else if (blowfish.state == 6) {
						if (blowfish.t > 0.6 && preT <= 0.6) {
							blowfish.state = 5;
							blowfish.t = 0;
						}
						break;
					}

					boolean bCollision = false;

					int n = 2;
					if (stage.stageNum > 125) {
						n = 4;
					}
					// Only ices near the hero's ice are checked: 5 of them (offsets −2…2), or 9
					// once stageNum exceeds 125.
					for (int k = -n; k < n+1; k++) {
						if ((iceIndexOfHero+k) >= 0 && (iceIndexOfHero+k) <= iceController.ices.size()-1) {
							// This is an exact class-name match, so subclasses of Ice or IceRect
							// are not tested.
							if (iceController.ices.get(iceIndexOfHero+k).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
								Ice ice = (Ice)iceController.ices.get(iceIndexOfHero+k);
								
								if (ccpLength(ccpSub(blowfish.sprite.getPosition(),ice.sprite.getPosition())) <= (ice.radius + blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)) {
									bCollision = true;
									ice.sprite.stopAllActions();
									if (ice.spriteRoot.getAction(2) != null) {
										ice.spriteRoot.stopAction(2);
									}
									if (ice.spriteStreamCircle.getAction(2) != null) {
										ice.spriteStreamCircle.stopAction(2);
									}
									break;
								}
							} else if (iceController.ices.get(iceIndexOfHero+k).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
								IceRect iceRect = (IceRect)iceController.ices.get(iceIndexOfHero+k);
								if (iceRect.type ==0) {
									if (blowfish.sprite.getPosition().y + blowfish.sprite.getTextureRect().size.height*blowfish.sprite.getScale()/3 >= iceRect.sprite.getPosition().y) {
										bCollision = true;
										break;
									}
								}
							}
						}
					}

					// for octopus and shark
					if (octopuses != null) {
						for (int k = 0; k < octopuses.size(); k++) {
							if (octopuses.get(k).state != 2) {
								if (ccpLength(ccpSub(blowfish.sprite.getPosition(),octopuses.get(k).sprite.getPosition())) <= (octopuses.get(k).sprite.getTextureRect().size.width/3 + blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)) {
									bCollision = true;
									break;
								}
							}
						}
					}
					
					if (sharks != null) {
						for (int k = 0; k < sharks.size(); k++) {
							if (sharks.get(k).state != 0) {
								if (ccpLength(ccpSub(blowfish.sprite.getPosition(),sharks.get(k).sprite.getPosition())) <= (sharks.get(k).sprite.getTextureRect().size.width/4 + blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)) {
									bCollision = true;
									break;
								}
							}
						}
					}

					// for turtle
					if (turtle != null&&turtle.state != 0) {
						if (ccpLength(ccpSub(blowfish.sprite.getPosition(),turtle.sprite.getPosition())) <= (turtle.sprite.getTextureRect().size.width/2 + blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)) {
							bCollision = true;
						}
					}

					// for blowfish
					for (int j = 0; j < blowfishes.size(); j++) {
						if (i == j) {
							continue;
						}
						Blowfish blowfishOther = blowfishes.get(j);

						if (blowfishOther.state == 0) {
							continue;
						}
						// A lower blowfish stops only beneath one at exactly the same x. A waiting
						// (state 1) blowfish above it is woken into state 2.
						if (blowfish.sprite.getPosition().x == blowfishOther.sprite.getPosition().x && blowfish.sprite.getPosition().y < blowfishOther.sprite.getPosition().y
								&& ccpLength(ccpSub(blowfish.sprite.getPosition(),blowfishOther.sprite.getPosition())) <= blowfish.sprite.getTextureRect().size.height*blowfish.sprite.getScale()*3/5) {
							bCollision = true;

							if (blowfishOther.state == 1) {
								blowfishOther.state = 2;
								blowfishOther.t = 0;
								CGPoint pos = blowfishOther.sprite.getPosition();
								removeChild(j+5500,true);
								addChild(blowfishOther.initSprite(),4,j+5500);
								blowfishOther.sprite.setPosition(pos);
								DK_SoundEngine.PlayEffect("a03_blowfish");
							}
							break;
						}
					}

					if (bCollision) {
						if (blowfish.state == 4) {
							blowfish.state = 6;
							blowfish.t = 0;
							DK_SoundEngine.PlayEffect("a03_blowfishbump");
							break;
						}
						// A state 2 blowfish that collides stays in place and keeps state 2 until
						// its 1.0 timer expires.
						if (blowfish.state == 2) {
							continue;
						}	
						blowfish.state = 5;
						blowfish.t = 0;
						DK_SoundEngine.PlayEffect("a03_blowfishbump");
						break;
					}

					// Rise per tick is height × 0.009, with no dTime scaling. For example, a
					// height of 480 gives 4.32 per tick.
					blowfish.sprite.setPosition(ccpAdd(blowfish.sprite.getPosition(), ccp(0,size.height*3/10*(0.03f))));
					break;}
				} // end of switch (blowfish.state)
			} // end of for (int i = 0; i < blowfishes.size(); i++) 
		}
	}
}
