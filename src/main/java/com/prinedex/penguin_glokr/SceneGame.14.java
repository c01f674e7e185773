package com.prinedex.penguin_glokr;

import com.prinedex.engine.DK_SoundEngine;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	
	int octopusInkType;
	
	ArrayList<Octopus> octopuses;
	ArrayList<Starfish> starfishes;
	Turtle turtle;
	Stage stage;
	Hero hero;
	IceController iceController;
	ItemSlot itemSlot;	
	public HUD hud;
	
	CGSize size;
	
	public void tickOctopus(float dTime) {
	    //章鱼t
	    if (octopuses == null || octopuses.size() == 0) {
			// Comparing class names admits only an exact Ice as the last entry, so subclasses fail
			// the test.
			if (stage.stageNum == 0 && iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo(Ice.class.getName()) == 0) {
		    	if(iceController.iceCount > 190 && ((turtle == null) || (turtle.state == 0))) {
		    		// The integer y must leave 20 modulo 30. Java's remainder is negative for
		    		// negative y, so spawning needs a positive y.
		    		if(hero.state == 1 && (int)hero.nowPosition.y % 30 == 20) {
		    			double fT = iceController.iceCount/1000.0;
		    			if(fT > 1) {
		    				fT = 1;
		    			}
		    			// The threshold rises with iceCount, so each eligible frame becomes less
		    			// likely to spawn. iceCount 500 gives 0.9675 (about a 3.3% chance), and
		    			// from 1000 on it stays at 0.985 (1.5%).
		    			if(MathLib.random(0.0f,1.0f) > 0.95 + fT*0.035) {
		    				if (octopuses == null) {
				    			octopuses = new ArrayList<Octopus>();
				    		}
				    		Ice newIce = (Ice) iceController.ices.get(iceController.ices.size() - 1);
				    		Octopus newOctopus = new Octopus();
				    		newOctopus.state = 1;
				    		// Spawning happens only when the list is empty, so this tag is always
				    		// 7000. Cleanup and state changes find octopus i at tag i+7000.
				    		this.addChild(newOctopus.initSprite(), 1, octopuses.size() + 7000);
				    		// x falls in [−w/4, w/4], and y is one sixth of a screen above the
				    		// last ice.
				    		newOctopus.sprite.setPosition(CGPoint.ccp(-size.width/4 + size.width / 2 * MathLib.random(0.0f, 1.0f), newIce.sprite.getPosition().y + size.height / 6));
				    		octopuses.add(newOctopus);
				    		// The sprite, root and stream circle of the last ice move together by
				    		// the same offset, and any action tagged 2 on each is stopped first.
				    		if (newIce.sprite.getAction(2) != null) {
				    			newIce.sprite.stopAction(2);
				    		}
				    		if (newIce.spriteRoot.getAction(2) != null) {
				    			newIce.spriteRoot.stopAction(2);
				    		}
				    		if (newIce.spriteStreamCircle.getAction(2) != null) {
				    			newIce.spriteStreamCircle.stopAction(2);
				    		}
				    		// push the last ice circle up a screen to leave room for the octopus
				    		newIce.sprite.setPosition(CGPoint.ccpAdd(newIce.sprite.getPosition(), CGPoint.ccp(0, size.height)));
				    		newIce.spriteRoot.setPosition(CGPoint.ccpAdd(newIce.spriteRoot.getPosition(), CGPoint.ccp(0, size.height)));
				    		newIce.spriteStreamCircle.setPosition(CGPoint.ccpAdd(newIce.spriteStreamCircle.getPosition(),  CGPoint.ccp(0, size.height)));
				    		// If the last entry of a new circle is not in state 1, that entry is
				    		// dropped and another circle is tried; the loop has no other exit.
				    		// Each new ice attaches its root at tag+1 and its stream circle at
				    		// tag+2 at z 0, with its sprite at z 3.
				    		while (true) {
				    			int countNew = iceController.addIceCircle();
				    			if (((Ice) iceController.ices.get(iceController.ices.size() - 1)).state == 1) {
				    					for (int i=0; i<countNew; i++) {
				    						this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteRoot, 0,
				    								((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag() + 1);
				    						this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteStreamCircle, 0,
				    								((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag() + 2);
				    						this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite, 3,
				    								((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag());
				    					}
				    			  break; 
					    		} else {
				    			  iceController.ices.remove(iceController.ices.size() - 1);
				    			}			    			
			    			}
			    			
		    			}
		    			
		    		}
		    	}
			}    	
	    } else {
	    	if (octopuses.size() > 0) {
	    		// Once the hero is a full screen above the last octopus, every octopus is stopped
	    		// and detached by its index tag and the list is cleared, which lets spawning run
	    		// again on a later tick.
	    		if (hero.nowPosition.y > octopuses.get(octopuses.size()-1).sprite.getPosition().y + size.height) {
	    			for (int i=0; i<octopuses.size(); i++) {
	    				octopuses.get(i).sprite.stopAllActions();
	    				if (this.getChild(i + 7000) != null) {
		    	    		this.removeChild(i + 7000, true);
		    	    	}
	    			}
	    			octopuses.clear();
	    			return;
	    		}
	    	}
	    	for (int ii=0; ii<octopuses.size(); ii++) {
	    	// preT holds the previous time so the 0.3 s and 8 s events fire only on the frame t
	    	// crosses them.
	    	float preT = octopuses.get(ii).t;
	    	octopuses.get(ii).t += dTime;
	    	switch (octopuses.get(ii).state) {    	
	    	case 1:case 3:
	    		if (hero.state == 1 || hero.state == 4) {
	    		    // Z is the hero's height one frame ahead, v0·t − g·t²/2. Z <= 0 means the hero
	    		    // touches down this frame, which is the only moment a hit is tested.
	    		    float Z = hero.v0 * (hero.t + dTime) - hero.g * (hero.t + dTime) * (hero.t + dTime) / 2;
	    			// A hit needs the hero within a third of the octopus width of a point one
	    			// eighth of its height above its center.
	    			if (Z <= 0 && CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpAdd(octopuses.get(ii).sprite.getPosition(), CGPoint.ccp(0, octopuses.get(ii).sprite.getTextureRect().size.height / 8)))) <= (octopuses.get(ii).sprite.getTextureRect().size.width / 3)) {
	    	    		// On a hit the somersault animation replaces the child at tag 0, z and the
	    	    		// timer restart, and v0 becomes 20; state 4 returns to 1.
	    	    		this.removeChild(0, true);
	    	    		this.addChild(hero.runAnimation("somersault"), 8, 0);    	    		
	    	    		hero.t = 0 - dTime;
	    	    		hero.z = 0;
	    	    		hero.v0 = 20;
	    	    		if (hero.state == 4) {
	    	    			hero.state = 1; 
	    	    		}
	    	    		octopuses.get(ii).state = 2;
	    	    		octopuses.get(ii).t = 0;
	    	    		// After the state change the sprite is rebuilt under the same tag.
	    	    		this.removeChild(ii + 7000, true);
	    				this.addChild(octopuses.get(ii).initSprite(), 1, ii + 7000);
	    				DK_SoundEngine.PlayEffect("a14_octopus");
	    				reportAchievementIdentifier("InkShower");
	    			}
	    		}
	    		break;
	    	case 2:
	    		boolean spriteChanged = octopuses.get(ii).changeSprite();
	    		if (spriteChanged) {
					this.removeChild(ii + 7000, true);
					this.addChild(octopuses.get(ii).sprite, 1, ii + 7000);
	    		}
	    		if (octopuses.get(ii).t > 0.3 && preT <= 0.3) {
					CCFiniteTimeAction actionFade = CCFadeTo.action(2f, 96);
					octopuses.get(ii).sprite.runAction(actionFade);
					CCSprite spriteOrigin;
					// The two ink images alternate on each squirt.
					if (this.octopusInkType == 1) {
						spriteOrigin = CCSprite.sprite("ink2.png");
						this.octopusInkType = 0;
					} else {
						spriteOrigin = CCSprite.sprite("ink1.png");
						this.octopusInkType = 1;
					}	
					// The splash is placed in hud, so its start point is converted from this layer
					// to world space.
					spriteOrigin.setPosition(convertToWorldSpace(octopuses.get(ii).sprite.getPosition().x, octopuses.get(ii).sprite.getPosition().y));
					CCFiniteTimeAction actionSpriteFade0, actionSpriteFade1;
				    // With item 9 the splash starts at half opacity. Hero 3 gets a fainter splash
				    // lasting 0.75 s in all. Otherwise it starts fully opaque, fades to 128 over 5
				    // s and is gone 2 s later.
				    if (itemSlot.isUseful(9)) {
		        		spriteOrigin.setOpacity(128);
		        		actionSpriteFade0 = CCFadeTo.action(5f, 128);
		        		actionSpriteFade1 = CCFadeTo.action(2f, 0);
		        	} else if (hero.who == 3) {
		        		spriteOrigin.setOpacity(192);
		        		actionSpriteFade0 = CCFadeTo.action(0.5f, 128);
		        		actionSpriteFade1 = CCFadeTo.action(0.25f, 0);
		        	} else {
		        		spriteOrigin.setOpacity(255);
		        		actionSpriteFade0 = CCFadeTo.action(5f, 128);
		        		actionSpriteFade1 = CCFadeTo.action(2f, 0);
		        	}
		        	// A scale of 0.5 grown by 4 ends at 2.0, reached while the splash flies to
		        	// screen center in 0.05 s.
		        	spriteOrigin.setScale(0.5f);
		        	CCFiniteTimeAction actionSpriteScale = CCScaleBy.action_3(0.05f, 4f);
		        	CCFiniteTimeAction actionSpriteMove = CCMoveTo.action(0.05f, CGPoint.ccp(size.width / 2, size.height / 2));		        	
		        	spriteOrigin.runAction(actionSpriteMove);
		    		spriteOrigin.runAction(actionSpriteScale);
		    		spriteOrigin.runAction(CCSequence.actions(actionSpriteFade0, actionSpriteFade1));		    		
		    		// Tag 350+ii holds at most one splash per octopus: an older one is replaced,
		    		// and it is taken down once t passes 8 s.
		    		if (hud.getChild(350 + ii) != null) {
		    			hud.removeChild(350 + ii, true);
		    		}
		    		hud.addChild(spriteOrigin, 0, 350 + ii);
	    		} else if (octopuses.get(ii).t > 8 && preT <= 8) {
					if (hud.getChild(350 + ii) != null) {
		    			hud.removeChild(350 + ii, true);
		    		}
				}
	    		break;
	    	}
	    }
	    }
	}
	
	public void tickStarfish(final float dTime) {
	    float Z = hero.v0 * (hero.t + dTime) - hero.g * (hero.t + dTime) * (hero.t + dTime) / 2;
		//星星t
		float starfishStepTime = hero.v0 / hero.g * 2;
	    if (starfishes == null || starfishes.size() == 0) {
	    	if (stage.stageNum == 0 && iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo(Ice.class.getName()) == 0) {
		    	if(iceController.iceCount > 230 && ((turtle == null) || (turtle.state == 0))) {
		    		if(hero.state == 1 && Z <= 0 && (int)hero.nowPosition.y % 20 == 0) {
		    			Ice newIce = (Ice) iceController.ices.get(iceController.ices.size() - 1);
		    			if (starfishes == null) {
		    				starfishes = new ArrayList<Starfish>();
		    			}
		    			// One starfish per 100 ice plus one, capped at 101; for example, iceCount
		    			// 450 gives 5. The cap keeps tags 2000+ii below the 2500+i tags removed
		    			// alongside them.
		    			for(int ii = 0; ii < (iceController.iceCount/100 > 100 ? 100 : iceController.iceCount/100) + 1; ii++) {
		    				Starfish newStarfish = new Starfish();
					    	newStarfish.state = 1;
					    	this.addChild(newStarfish.initSprite(), 1, ii + 2000);
					    	int direction;
					    	if (ii % 2 == 0) {
					    		direction = -1;
					    	} else {
					    		direction = 1;
					    	}
					    	// Even indices sit left of center and odd ones right, with |x| between
					    	// w/12 and w/12 + w/3, spaced h/3 apart above the last ice.
					    	newStarfish.sprite.setPosition(CGPoint.ccp(direction * (size.width/3 * MathLib.random(0.0f,1.0f) + size.width/12), newIce.sprite.getPosition().y + size.height/3*ii));
					    	newStarfish.initPosition = newStarfish.sprite.getPosition();
					    	starfishes.add(newStarfish);
					    	// Even starfish start at phase 0 and odd ones at starfishStepTime,
					    	// half a cycle apart, so neighbours alternate.
					    	if (ii % 2 == 0) { 
					    		starfishes.get(ii).t = 0;
					    	} else {
					    		starfishes.get(ii).t = starfishStepTime;
					    	}
		    			}	        				        				
		    			if (newIce.sprite.getAction(2) != null) {
		    				newIce.sprite.stopAction(2);
		    			}
		    			if (newIce.spriteRoot.getAction(2) != null) {
		    				newIce.spriteRoot.stopAction(2);
		    			}
		    			if (newIce.spriteStreamCircle.getAction(2) != null) {
		    				newIce.spriteStreamCircle.stopAction(2);
		    			}
		    			// push the last ice circle up past the new starfishes
		    			newIce.sprite.setPosition(CGPoint.ccpAdd(newIce.sprite.getPosition(), CGPoint.ccp(0, size.height / 3 * ((iceController.iceCount/100 > 100 ? 100 : iceController.iceCount/100) + 1) + size.height / 2)));
		    			newIce.spriteRoot.setPosition(CGPoint.ccpAdd(newIce.spriteRoot.getPosition(), CGPoint.ccp(0, size.height / 3 * ((iceController.iceCount/100 > 100 ? 100 : iceController.iceCount/100) + 1)  + size.height / 2 )));
		    			newIce.spriteStreamCircle.setPosition(CGPoint.ccpAdd(newIce.spriteStreamCircle.getPosition(), CGPoint.ccp(0, size.height / 3 * ((iceController.iceCount/100 > 100 ? 100 : iceController.iceCount/100) + 1) + size.height / 2)));			    		
		    			while (true) {
		    				int countNew = iceController.addIceCircle();
		    				if (((Ice) iceController.ices.get(iceController.ices.size() - 1)).state == 1) {
		    					for (int i=0; i<countNew; i++) {
		    						this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteRoot, 0,
		    								((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag() + 1);
		    						this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteStreamCircle, 0,
		    								((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag() + 2);
		    						this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite, 3,
		    								((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag());
		    					}
		    					break; 
		    				} else {
		    					iceController.ices.remove(iceController.ices.size() - 1);
		    				}			    			
			    		}
		    		}
		    	}
	    	}	    
	    } else {
	    	Starfish starFish = null;    	
	    	if (starfishes.size() > 0) {
	    		// There is no return here, so the loop below simply runs zero times on the cleared
	    		// list.
	    		if (hero.nowPosition.y >= starfishes.get(starfishes.size()-1).sprite.getPosition().y + size.height) {	    			
					for (int i=0; i<starfishes.size(); i++) {
						starfishes.get(i).sprite.stopAllActions();
	    				if (this.getChild(i + 2000) != null) {
		    	    		this.removeChild(i + 2000, true);
		    	    	}
	    				if (this.getChild(i + 2500) != null) {
		    	    		this.removeChild(i + 2500, true);
		    	    	}
					}
	    			starfishes.clear();
	    		}
	    	}
	    	for (int ii=0; ii<starfishes.size(); ii++) {
	    		starFish = starfishes.get(ii);
	    		float tempT = starFish.t;
	    		// A phase sitting exactly on a reset value advances by a fixed 0.033 instead of
	    		// dTime.
	    		if (starFish.t == 0 || starFish.t == starfishStepTime) {
	    			starFish.t += 0.033;
	    			
	    		} else {
	    			starFish.t += dTime;    
	    		}
	    		//屏幕外
	    		if (starFish.sprite.getPosition().y > hero.nowPosition.y + size.height * 3 / 2 || starFish.sprite.getPosition().y < hero.nowPosition.y - size.height) {
		    	    if ((hero.state == 1 || hero.state == 4) && hero.z == 0) {
		    	    	// A starfish whose index parity differs from somersaultCount's gets phase
		    	    	// 0 and the rest get starfishStepTime, so the set flips with each
		    	    	// somersault.
		    	    	if ((ii % 2 == 0 && (hero.somersaultCount) % 2 == 1) || (ii % 2 == 1 && (hero.somersaultCount) % 2 == 0)) {
		    	    		starfishes.get(ii).t = 0;
		    	    	} else {
		    	    		starfishes.get(ii).t = starfishStepTime;
		    	    	}			
		    	    } 
		    	    if (starfishes.get(ii).t > starfishStepTime * 2) {
		    	    	starfishes.get(ii).t = 0;
		    	    }			    		
	    			continue;
	    		}	    		
	    		switch (starFish.state) {
	    		case 1:case 3:
	    			boolean spriteChanged = starFish.changeSprite();
	    			if (spriteChanged) {
	        			this.removeChild(ii + 2000, true);
	        			this.addChild(starFish.sprite, 1, ii + 2000);
	        		} 
	    			if (hero.state == 1 || hero.state == 4) {	    				
		    			if (hero.z == 0 || hero.z == 1) {
		    				if ((ii % 2 == 0 && (hero.somersaultCount) % 2 == 1) || (ii % 2 == 1 && (hero.somersaultCount) % 2 == 0)) {			    					
			    				starFish.t = 0;			    					
			    			} else {			    					
			    				starFish.t = starfishStepTime;
			    				// With item 8, a starfish pinned at starfishStepTime becomes state
			    				// 4.
			    				if (itemSlot.isUseful(8) && starFish.state != 4) {
			    					starFish.state = 4;
			    					starFish.sprite.stopAllActions();
			    					this.removeChild(ii + 2000, true);
		    						this.addChild(starFish.initSprite(), 1, ii + 2000);
			    				}
			    			}
		        		} 			    		   				        		
		        		// 4·v0/g is two hops, or 2·starfishStepTime, which is one full starfish
		        		// cycle. A landing counts only while t is within 0.4 s of half that cycle,
		        		// that is, of starfishStepTime.
		        		if (Z <= 0 && CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpAdd(starFish.sprite.getPosition(), CGPoint.ccp(0, 0)))) <= starFish.sprite.getTextureRect().size.width * starFish.sprite.getScale() / 2 && starFish.t%(hero.v0 / hero.g * 4) > hero.v0 / hero.g * 4 / 2 - 0.4 && starFish.t%(hero.v0 / hero.g * 4) < hero.v0 / hero.g * 4 / 2 + 0.4) {
		                    this.removeChild(0, true);
		                    this.addChild(hero.runAnimation("somersault"), 8, 0);
		                    hero.t = 0 - dTime;
				    		hero.z = 0;
				    		hero.v0 = 20;
				    		if (hero.state == 4) {
								hero.state = 1; 
			    	    	}
		                    // With item 8 the starfish becomes state 4 and dips by h/20 for 0.1 s
		                    // and back; otherwise it goes to state 2 with its timer reset.
		                    if (itemSlot.isUseful(8)) {
		                    	starFish.state = 4;
		                    	starFish.sprite.stopAllActions();
		                    	this.removeChild(ii + 2000, true);
			    				this.addChild(starFish.initSprite(), 1, ii + 2000);
		    					CCFiniteTimeAction actionStarfishDrop = CCMoveBy.action_3(0.1f, CGPoint.ccp(0, -starFish.sprite.getTextureRect().size.height / 20));
	    			    		CCFiniteTimeAction actionStarfishDropBack = actionStarfishDrop.reverse();
	    			    		CCAction actionSequenceStarfishDrop = CCSequence.actions(actionStarfishDrop, actionStarfishDropBack);
	    			    		starFish.sprite.runAction(actionSequenceStarfishDrop);
			    			} else {
			    				starFish.state = 2;
				    			starFish.t = 0;
				    			this.removeChild(ii + 2000, true);
			    				this.addChild(starFish.initSprite(), 1, ii + 2000);
			    			}		                  
		                    DK_SoundEngine.PlayEffect("a12_starfishsteped");
		    				reportAchievementIdentifier("OuchStarfish");
		                }			    		
	    			} else if (starFish.t > starfishStepTime * 2) {
	    				starFish.t = 0;
	    			}
	        		if(starFish.t == 0) {
	        			starFish.sprite.stopAllActions();
	        			this.removeChild(ii + 2000, true);
	    				this.addChild(starFish.initSprite(), 1, ii + 2000);
	    			} else if (starFish.t >= starfishStepTime - 0.2 && starFish.t <= starfishStepTime + 0.2) {
	    				
	    			} else if(starFish.t >= starfishStepTime - 0.7 && starFish.t <= starfishStepTime + 0.7) {
	        			if (starFish.sprite.getPosition().y < hero.nowPosition.y + size.height) {
	        				spriteChanged = starFish.changeSprite();
		        			if (spriteChanged) {
		        				starFish.sprite.stopAllActions();
			        			this.removeChild(ii + 2000, true);
			        			this.addChild(starFish.sprite, 1, ii + 2000);
			        			if(this.getChild(ii + 2500) != null) {
			        				this.removeChild(ii + 2500, true);
				        		}	   
			        			starFish.sprite.setVisible(true);
			        			if (starFish.spriteFrame == 1) {
			        				DK_SoundEngine.PlayEffect("a09_starfish");
			        			}
			        		}
	        			}
		    		} else if (starFish.t > starfishStepTime + 0.7 && tempT <= starfishStepTime + 0.7) {
		    			if(this.getChild(ii + 2500) != null) {
	        				this.removeChild(ii + 2500, true);
		        		}
		    		} 		    		    		
	        		break;
	    		case 4:
	    			// State 4 checks only distance, against the unscaled half width, with no phase
	    			// window. It always leaves the hero in state 1 and reports no achievement.
	    			if (Z <= 0 && CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpAdd(starFish.sprite.getPosition(), CGPoint.ccp(0, 0)))) <= starFish.sprite.getTextureRect().size.width / 2) {
	    				CCFiniteTimeAction actionStarfishDrop = CCMoveBy.action_3(0.1f, CGPoint.ccp(0, -starFish.sprite.getTextureRect().size.height / 20));
			    		CCFiniteTimeAction actionStarfishDropBack = actionStarfishDrop.reverse();
			    		CCAction actionSequenceStarfishDrop = CCSequence.actions(actionStarfishDrop, actionStarfishDropBack);
			    		starFish.sprite.runAction(actionSequenceStarfishDrop);					    					
		                
		                this.removeChild(0, true);
	                    this.addChild(hero.runAnimation("somersault"), 8, 0);
	                    hero.t = 0 - dTime;
			    		hero.z = 0;
			    		hero.v0 = 20;
			    		hero.state = 1;
		                DK_SoundEngine.PlayEffect("a12_starfishsteped");
	                }	    		
	    			break;
	    		case 2:
	    			if(this.getChild(ii + 2500) != null) {
        				this.removeChild(ii + 2500, true);
	        		}
	    			// State 2 animates until starfishStepTime, then on crossing it returns to
	    			// state 1 at phase 0 with a rebuilt sprite.
	    			if (starFish.t <= starfishStepTime) {
	    	    		spriteChanged = starFish.changeSprite();
		    			if (spriteChanged) {        		
		        			this.removeChild(ii + 2000, true);
		        			this.addChild(starFish.sprite, 1, ii + 2000);
		        		}
	    	    	} else if (starFish.t > starfishStepTime && tempT <= starfishStepTime) {
	    	    		starFish.state = 1;
		    			starFish.t = 0;
		    			starFish.sprite.stopAllActions();
		    			this.removeChild(ii + 2000, true);
	    				this.addChild(starFish.initSprite(), 1, ii + 2000);
	    			}	    			
	    			break;
	    		}
	    	}
	    }
	}
	
}
