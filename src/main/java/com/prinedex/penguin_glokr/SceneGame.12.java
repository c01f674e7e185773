package com.prinedex.penguin_glokr;

import static org.cocos2d.types.CGPoint.ccp;
import static org.cocos2d.types.CGPoint.ccpAdd;
import static org.cocos2d.types.CGPoint.ccpLength;
import static org.cocos2d.types.CGPoint.ccpSub;

import com.prinedex.engine.DK_SoundEngine;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	Stage stage;
	ArrayList<Octopus> octopuses;
	int iceIndexOfHero;
	public HUD hud;
	CGSize size;
	Turtle turtle;
	ArrayList<Blowfish> blowfishes;
	Hero hero;
	IceController iceController;
	boolean bCameraMove;
	
	/**
	 * Per-frame turtle logic. State 1 can be boarded, state 2 plays the boarding animation for one
	 * time unit, state 3 only runs collisions, and state 0 or any other value does nothing.
	 */
	public void tickTurtle(float dTime) {
		if (turtle != null) {
			turtle.t += dTime;
			
			switch (turtle.state) {
			case 1:
				if (hero.state == 12) {
					if (turtle.sprite.getAction(2) != null) {
						turtle.sprite.stopAction(2);
					}
				}
				else if (hero.state == 1 || hero.state == 4) {
					float t = hero.t+dTime;
					// This predicts the hero's height on the next tick as v0*t - g*t²/2. The hero
					// boards only if that height is at or below zero and it is within a third of
					// the turtle's texture width.
					float heroNextz = hero.v0*t-hero.g*t*t/2;
					if (heroNextz<=0 && ccpLength(ccpSub(hero.sprite.getPosition(), ccpAdd(turtle.sprite.getPosition(), ccp(0, 0))))<=turtle.sprite.getTextureRect().size.width/3.0f) {
						reportAchievementIdentifier("TurtleRider");
						// A tag-2 action is the flee move set below, so DontGo means the hero
						// landed on a turtle that was running away.
						if (turtle.sprite.getAction(2) != null) {
							reportAchievementIdentifier("DontGo");
						}
						if (hero.state == 4) {
							reportAchievementIdentifier("Sniper");
						}
						hero.state = 8;
						turtle.state = 2;
						turtle.t = 0;
						removeChild(3, true);
						// initSprite creates a new sprite, so the position is saved first and
						// copied onto it.
						CGPoint pos = turtle.sprite.getPosition();
						addChild(turtle.initSprite(),2,3);
						turtle.sprite.setPosition(pos);

						removeChild(0 , true);
						hero.sprite.stopAllActions();
						addChild(hero.runAnimation("onTurtle"),8,0);
						bCameraMove = false;
						DK_SoundEngine.PlayEffect("a09_turtle");
						hero.flyPosition = hero.nowPosition;
					}
				}
				
				// Turtle left the screen: move it to the next turtle spot above the hero, or drop it
				if (hero.nowPosition.y >= turtle.sprite.getPosition().y + size.height/2.0f) {
					if ( stage.stageArray != null) {
						// Index 0 is never used as a new turtle spot.
						for (int i = 1; i < stage.stageArray.size(); i++) {
							if (stage.stageArray.get(i).iType == 17 && stage.stageArray.get(i).getPosition().y > hero.nowPosition.y) {
								turtle.sprite.stopAllActions();
								turtle.state = 1;
								turtle.sprite.setPosition(stage.stageArray.get(i).getPosition());
								// Returning here skips the collision checks for this frame.
								return;
							}
						}
					}
					turtle.state = 0;
					removeChild(3, true);
				}
								
				break;
			case 2:
			{
				CGPoint pos = turtle.sprite.getPosition();
				boolean bChange =turtle.changeSprite();
				if (bChange) {
					removeChild(3, true);
					addChild(turtle.sprite,2,3);
					turtle.sprite.setPosition(pos);
				}
				if(turtle.t>1.0) {
					turtle.state = 3;
					turtle.t = 0;
					removeChild(3, true);
					pos = turtle.sprite.getPosition();
					addChild(turtle.initSprite(),2,3);
					turtle.sprite.setPosition(pos);					
				}
				
				// Collisions are not checked while the hero is boarding.
				return;
			}
			case 3:
				break;
			default:
				return;
			}

			// When hero.state is 1 again, the turtle goes back to state 1 and can be boarded
			// again.
			if (turtle.state == 3 && hero.state == 1) {
				turtle.state = 1;
			}
			
			CGPoint pos = turtle.sprite.getPosition();
			boolean bChange =turtle.changeSprite();
			if (bChange) {
				removeChild(3, true);
				addChild(turtle.sprite,2,3);
				turtle.sprite.setPosition(pos);
			}
			
			boolean bCollide = false;
			CCSprite collisionSprite = null;
			// Only ices within one index of the hero's ice are tested, or within four after stage
			// 125. Indices outside the list are skipped.
			int iceIndex = 1;
			if (stage.stageNum>125) {
				iceIndex = 4;
			}
			for(int i = -iceIndex; i < iceIndex+1; i++) {
				if (iceIndexOfHero+i<0 || iceIndexOfHero+i>iceController.ices.size()-1) {
					continue;
				}
				// The exact class name is compared, so a subclass of Ice or IceRect never matches.
				if (iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0) {
					
					Ice ice = (Ice)iceController.ices.get(iceIndexOfHero+i);
					if (ccpLength(ccpSub(turtle.sprite.getPosition(), ice.sprite.getPosition()))<=ice.radius+turtle.sprite.getTextureRect().size.width*turtle.sprite.getScale()/4.0f) {
						bCollide = true;
						collisionSprite = ice.sprite;
						break;
					}
				}
				else if (iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0) {
					if (stage.stageNum>125 && iceIndexOfHero+i==0)
						continue;
					IceRect iceRect = (IceRect)iceController.ices.get(iceIndexOfHero+i);
					if (iceRect.type == 0) {
						// Only type 0 rects block the turtle, and only when its scaled top third
						// reaches the rect's y.
						if (turtle.sprite.getPosition().y+turtle.sprite.getTextureRect().size.height*turtle.sprite.getScale()/3.0f >= iceRect.sprite.getPosition().y) {
							bCollide = true;
							collisionSprite = iceRect.sprite;
							break;
						}
					}						
				}
			}
			if (octopuses != null) {
				for(int i = 0; i < octopuses.size(); i++) {
					if (octopuses.get(i).state != 2) {
						if (ccpLength(ccpSub(turtle.sprite.getPosition(), octopuses.get(i).sprite.getPosition()))<=octopuses.get(i).sprite.getTextureRect().size.width/3.0f+turtle.sprite.getTextureRect().size.width*turtle.sprite.getScale()/4.0f) {
							bCollide = true;
							collisionSprite = octopuses.get(i).sprite;
							break;
						}
					}
				}					
			}
			
			if (blowfishes != null) {
				for(int i = 0; i <blowfishes.size(); i++) {
					if (blowfishes.get(i).state != 0) {
						float len = ccpLength(ccpSub(turtle.sprite.getPosition(), blowfishes.get(i).sprite.getPosition()));
						float maxLen = blowfishes.get(i).sprite.getTextureRect().size.width;
						if (len<=blowfishes.get(i).sprite.getScale()*maxLen/3.0f+turtle.sprite.getTextureRect().size.width*turtle.sprite.getScale()/4.0f) {
							bCollide = true;
							collisionSprite = blowfishes.get(i).sprite;
							if (blowfishes.get(i).state == 1) {
								Blowfish blowfish = blowfishes.get(i);
								blowfish.state = 2;
								blowfish.t = 0;
								CGPoint posBlow=blowfish.sprite.getPosition();
								// Blowfish children are tagged 5500 plus their list index, so the
								// tag must stay in step with the list order.
								removeChild(i+5500,true);
								addChild(blowfish.initSprite(),4,i+5500);
								blowfish.sprite.setPosition(posBlow);
								DK_SoundEngine.PlayEffect("a03_blowfish");
							}
							break;
						}
					}
				}					
			}

			if (bCollide) {
				// Unless the hero is riding, a hit is ignored until more than 0.1 has passed since
				// the last reset of turtle.t. The crash sound plays only after a gap longer than
				// 1.0.
				if (hero.state == 8 || turtle.t>0.1) {
					if (hero.state == 8) {
						hud.hideFlyingDistance();
						turtle.state = 1;
						removeChild(3, true);
						pos = turtle.sprite.getPosition();
						addChild(turtle.initSprite(),2,3);
						turtle.sprite.setPosition(pos);
						
						hero.state = 1;
						removeChild(0 , true);
						addChild(hero.runAnimation("somersault"),8,0);
						hero.t = 0;
						hero.v0 = 20.0f;
						hero.z = 0;
						CCAction scaleTo = CCScaleTo.action(0.5f, 1.0f);
						hero.sprite.runAction(scaleTo);
						if(getChild(6) != null) {
							removeChild(6,true);
						}
						DK_SoundEngine.PlayEffect("a09_turtlecrash");
					}
					else if (turtle.t>1.0) {
						DK_SoundEngine.PlayEffect("a09_turtlecrash");
					}
					
					turtle.t = 0;
					
					// Turtle runs away from the obstacle it hit
					CCAction runAction ;
					// The turtle flees horizontally away from the obstacle over 5 seconds. The
					// move uses tag 2 so that the checks above can find and stop it.
					if (turtle.sprite.getPosition().x >= collisionSprite.getPosition().x) {
						runAction =  CCMoveBy.action_3(5.0f, ccp(size.width,-size.height/10.0f));
					}
					else
					{
						runAction =  CCMoveBy.action_3(5.0f, ccp(-size.width,-size.height/10.0f));
					}
					runAction.setTag(2);
					turtle.sprite.stopAllActions();
					turtle.sprite.runAction(runAction);		
				}
				
			}
			
		}
		else if (stage.stageNum == 0 && 
				iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0 && 		
				iceController.iceCount>70 && 
				(iceController.iceCount<110||iceController.iceCount>180) && 
				(iceController.iceCount<150||iceController.iceCount>220) &&
				(iceController.iceCount<190||iceController.iceCount>260) &&
				(iceController.iceCount ==20 || ((int)hero.nowPosition.y%30==29 && MathLib.random(0.0f, 1.0f) > 0.9+(iceController.iceCount/1000.0>1.0?1.0:iceController.iceCount/1000.0)*0.07))) {
			if (turtle != null) {
				turtle = null;
			}

				// Spawn a turtle on the newest ice and push that ice up out of the way
				turtle =new Turtle();
				turtle.state = 1;
				addChild(turtle.initSprite(),2,3);
				Ice ice = (Ice)iceController.ices.get(iceController.ices.size()-1);
				turtle.sprite.setPosition(ice.sprite.getPosition());
				// These moves are stopped first, so a running action cannot overwrite the upward
				// shift applied below.
				if (ice.sprite.getAction(2) != null) {
					ice.sprite.stopAction(2);
				}
				if (ice.spriteRoot.getAction(2) != null) {
					ice.spriteRoot.stopAction(2);
				}
				if (ice.spriteStreamCircle.getAction(2) != null) {
					ice.spriteStreamCircle.stopAction(2);
				}
				ice.sprite.setPosition(ccpAdd(ice.sprite.getPosition(), ccp(0,size.height*3.0f/4.0f)));
				ice.spriteRoot.setPosition(ccpAdd(ice.spriteRoot.getPosition(), ccp(0,size.height*3.0f/4.0f)));
				ice.spriteStreamCircle.setPosition(ccpAdd(ice.spriteStreamCircle.getPosition(), ccp(0,size.height*3.0f/4.0f)));			
			}
		}
}
