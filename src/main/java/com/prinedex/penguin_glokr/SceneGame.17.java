package com.prinedex.penguin_glokr;
import com.prinedex.engine.DK_SoundEngine;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer { 
	CGSize size;

	public GameState gameState;
	Stage stage;
	IceController iceController;
	SealController sealController;
	
	Hero hero; 
	Buoy buoy1;
    ItemSlot itemSlot;
	int iceIndexOfHero; // 主角的上一个冰块的下标

	ArrayList<Crab> crabs;
	
	public void tickCrab(float dTime) {
		boolean genCrab = false;
		if(gameState.state == 1) {
			if(stage.stageNum == 0){
				if( (hero.state == 5 
						|| hero.state == 2)
					&& iceController.iceCount/100%2==1
					&& (iceController.ices.get(iceIndexOfHero+2).getClass().getName()
				           .compareTo("com.prinedex.penguin_glokr.IceRect")==0)) {
					// Spawn chance per tick is rate × dTime, and the rate grows from 0.75 to a cap
					// of 2.0 once iceCount reaches 1000. With iceCount 400 the rate is 0.5 + 0.75
					// = 1.25, so a tick of 0.016 s spawns with about a 2% chance.
					double r = MathLib.random(0.0f, 1.0f);
					if(r < (((1.25*(double)iceController.iceCount/1000)>1.25?1.25:(1.25*(double)iceController.iceCount/1000))+0.75)
							*dTime) {
						genCrab = true;
					}
				}
			}
		}
		
		if(genCrab) {
			Crab crab = new Crab();
			CGPoint pos = CGPoint.ccp(-size.width/2+size.width*MathLib.random(0.0f, 1.0f),
					hero.nowPosition.y+size.height*4/5);
			if(pos.x>0) {
				crab.direct = -1;
			} else if(pos.x<0) {
				crab.direct = 1;
			} else {
				crab.direct = (MathLib.random(0.0f, 1.0f)>0.5?-1:1);
			}
			

			boolean bInHole = false;
			IceHole iceHole = null;
			// The outer 10% of each side forms an edge band. A spawn there is snapped to ±0.412 of
			// the width.
			if(MathLib.abs(pos.x)>=size.width/2*4/5){
				// near the edge: the crab starts in a hole at the side
				crab.state = 2;
				if(pos.x>0) {
					pos = CGPoint.ccp(size.width*2/5*1.03f, pos.y);
				} else {
					pos = CGPoint.ccp(-size.width*2/5*1.03f, pos.y);
				}
			} else {
				IceRect iceRect = (IceRect) iceController.ices.get(iceIndexOfHero+2);
				CGRect rect = CGRect.make(0, 0, 0, 0);
				
				// The cast truncates the scale before multiplying, so any height from 480 to 959
				// gives 99 and 800 gives 99, not 165.
				int holeWidth = (int) ((CCDirector.sharedDirector().winSize().height)/480.0f) * 99;
				int holeHeight = (int) ((CCDirector.sharedDirector().winSize().height)/480.0f) * 55;
				for(int j=0; j<iceRect.iceHoles.size(); j++) {
					iceHole = iceRect.iceHoles.get(j);
					rect.origin = CGPoint.ccpSub(iceHole.sprite.getPosition(), 
							CGPoint.ccp(holeWidth/2+holeWidth/2/2,
							iceHole.sprite.getTextureRect().size.height/4));
					// The hole box is 1.5 hole widths wide. With holeWidth 99 the origin moves
					// left by 49+24 = 73 and the width is 148. For direct 1 it moves right 16 and
					// narrows by 32, all in integer steps.
					rect.size.width = holeWidth+holeWidth/2;
					if(crab.direct == 1) {
						rect.origin.x += holeWidth/2/3;
						rect.size.width -= holeWidth/2*2/3;
					}
					rect.size.height = holeHeight*3/4;
					
					if(CGRect.containsPoint(rect, pos)) {
						bInHole  = true;
						break;
					}
				}
				if(bInHole){
					crab.state = 2;
				} else {
					crab.state = 1;
				}
			}
			
			if(crabs == null) {
				crabs = new ArrayList<Crab>();
			}

			// crab sprites use tags starting at 6500
			addChild(crab.initSprite(), 5, crabs.size()+6500);
			
			crab.sprite.setPosition(pos);
			if(bInHole) {
				crab.sprite.setPosition(
						CGPoint.ccp(iceHole.sprite.getPosition().x + 
								crab.direct*crab.sprite.getTextureRect().size.width*4/3, 
								iceHole.sprite.getPosition().y));
			}
			crab.sprite.setPosition(CGPoint.ccpAdd(crab.sprite.getPosition(), 
					CGPoint.ccp(0, crab.sprite.getTextureRect().size.height/3)));
			
			crabs.add(crab);
		}
		
		// Once the hero is a full screen height above the newest crab, every crab is removed at
		// once and this tick's updates are skipped.
		if(crabs != null) {
			if(crabs.size()>0 && hero.nowPosition.y>crabs.get(crabs.size()-1).sprite.getPosition().y+size.height) {
				for(int i=0; i<crabs.size(); i++){
					crabs.get(i).sprite.stopAllActions();
					if(getChild(i+6500) != null) {
						removeChild(i+6500, true);
					}
				}
				crabs.clear();
				return;
			}
			for(int i=0; i<crabs.size(); i++) {
				Crab crab = crabs.get(i);
				
				float preT = crab.t;
				crab.t += dTime;
				
				switch(crab.state) {
				case 1:
					if(crab.sprite.getPosition().y <= hero.nowPosition.y+size.height*3/4) {
						crab.state = 5;
						crab.t = 0;
					}	
					break;
				case 2:
					if(crab.sprite.getPosition().y <= hero.nowPosition.y+size.height*3/4) {
						crab.state = 3;
						crab.t = 0;
					}
					break;
				case 3:
					// preT makes the 0.6 s threshold fire once, on the tick that crosses it.
					if(crab.t>0.6 && preT<=0.6) {
						crab.state = 5;
						crab.t = 0;
					}
					// falls through
				case 4:
				case 5:
					boolean bChanged = crab.changeSprite();
					if(bChanged) {
						removeChild(i+6500, true);
						addChild(crab.sprite, 5, i+6500);
					}
					
					if(crab.state == 5) {
						// The step is fixed per tick, not scaled by dTime: 0.009 of the screen
						// width, about 2.9 units on a 320-wide screen.
						crab.sprite.setPosition(CGPoint.ccpAdd(crab.sprite.getPosition(), 
								CGPoint.ccp(crab.direct*size.width*3/10*0.03f, 0)));
					}else if(crab.state == 4 && crab.t>0.5f) {
						// No case handles states 0 and 6, so such crabs are left alone until the
						// whole list is cleared.
						crab.state = 0; 
					}
					
					
					
					if(crab.state == 5 && !itemSlot.isUseful(3)) {
						int holeWidth = (int) ((CCDirector.sharedDirector().winSize().height)/480.0f) * 99;
						int holeHeight = (int) ((CCDirector.sharedDirector().winSize().height)/480.0f) * 55;
						// The last ice is never checked. The break below only leaves the hole
						// loop, so later ices are still scanned.
						for(int k=0; k<iceController.ices.size()-1; k++) {
							// Class names are compared exactly, so a subclass of IceRect would not
							// match.
							if(iceController.ices.get(k).getClass().getName()
							           .compareTo("com.prinedex.penguin_glokr.IceRect")==0) {
								IceRect iceRect = (IceRect) iceController.ices.get(k);
								CGRect rect = CGRect.make(0, 0, 0, 0);
								for(int j=0; j<iceRect.iceHoles.size(); j++) {
									
									IceHole iceHole = iceRect.iceHoles.get(j);
									rect.origin = CGPoint.ccpSub(iceHole.sprite.getPosition(), 
											CGPoint.ccp(holeWidth/2+(crab.sprite.getTextureRect().size.width 
													*crab.sprite.getScale())/2,
											iceHole.sprite.getTextureRect().size.height/4));
									rect.size.width = holeWidth+ crab.sprite.getTextureRect().size.width/2 
											*crab.sprite.getScale();
									if(crab.direct == 1) {
										rect.origin.x += (crab.sprite.getTextureRect().size.width 
												*crab.sprite.getScale())/3;
										rect.size.width -= (crab.sprite.getTextureRect().size.width 
												*crab.sprite.getScale())*2/3;
									}

									rect.size.height = holeHeight*3/4;
									
									
									if(CGRect.containsPoint(rect, crab.sprite.getPosition())) {
										// The crab stops only while the hole centre is still ahead
										// of it in its walking direction.
										if((crab.sprite.getPosition().x - iceHole.sprite.getPosition().x)*crab.direct< 0) {
											crab.state = 4;
											crab.t = 0;
											break;
										}
									}
								}
							}
						}
					}
					
					if(crab.state == 5) {
						if( (crab.direct == 1 && crab.sprite.getPosition().x > size.width/2-crab.sprite.getTextureRect().size.width*3/5*crab.sprite.getScale())
						|| (crab.direct == -1 && crab.sprite.getPosition().x < -size.width/2+crab.sprite.getTextureRect().size.width*3/5*crab.sprite.getScale())
						) {
							crab.state = 4;
							crab.t = 0;
						}
					}

					if(MathLib.abs(hero.nowPosition.y-crab.sprite.getPosition().y) 
							< crab.sprite.getTextureRect().size.height/3+ hero.textureRectSize.height/3) {
						int pushed = 0;
						int w = (int)(crab.sprite.getTextureRect().size.width/3);
						if(hero.nowPosition.x >= crab.sprite.getPosition().x
						&& hero.nowPosition.x < crab.sprite.getPosition().x + w
								+ hero.textureRectSize.width/3){
							// A hero on the crab's right gives -1 (hero state 6). A hero on its
							// left gives 1 (hero state 7).
							pushed = -1;
						} else if(hero.nowPosition.x <= crab.sprite.getPosition().x
								&& hero.nowPosition.x > crab.sprite.getPosition().x - w
										- hero.textureRectSize.width/3){
								pushed = 1;
						}
						if(pushed != 0) {
							if(pushed == -1){
								hero.state = 6;
							} else if(pushed == 1){
								hero.state = 7;
							}
							if(hero.who == 2) {
								hero.t = 0.3f;
							} else {
								hero.t = 0.25f;
							}
							hero.z = 0;
							
							crab.state = 8;
							crab.t = 0;
							
							CGPoint pos = crab.sprite.getPosition();
							removeChild(i+6500, true);
	
							addChild(crab.initSprite(), 5, i+6500);
			
							crab.sprite.setPosition(pos);
							
				            DK_SoundEngine.PlayEffect("a02_crab");
				            
				            reportAchievementIdentifier("CrabSquasher");
						} 
					}

					if(sealController.seals != null) {
						for(int j=0; j<sealController.seals.size(); j++) {
							Seal seal = sealController.seals.get(j);
							// Only seals in states 1 and 2 react. A seal in state 1 is woken and
							// turns the crab back, while any other reacting state stops the crab.
							if(seal.state!=2 
									&& seal.state!=1) {
								continue;
							}
							if(MathLib.abs(crab.sprite.getPosition().y - seal.sprite.getPosition().y) 
								< seal.sprite.getTextureRect().size.height/3
								+ crab.sprite.getTextureRect().size.height/3
							&& MathLib.abs(crab.sprite.getPosition().x - seal.sprite.getPosition().x) 
								< seal.sprite.getTextureRect().size.width/3
								+ crab.sprite.getTextureRect().size.width/3
							) {
								if(seal.state == 1){
	
									seal.state = 8;
									removeChild(seal.sprite.getTag(), true);
									addChild(seal.runAnimation("wakeSpin"), 6, seal.sprite.getTag());
									seal.t = 0;
									crab.direct *= -1;
									break;
									
								} else {
									crab.state = 6;
									CGPoint pos = crab.sprite.getPosition();
									removeChild(i+6500, true);
	
									addChild(crab.initSprite(), 5, i+6500);
	
									crab.sprite.setPosition(pos);
						            DK_SoundEngine.PlayEffect("a02_crab");
			
									break;
								}
							}
						}
					}
					break;
				case 8:
					bChanged = crab.changeSprite();
					if(bChanged) {
						removeChild(i+6500, true);
						
						addChild(crab.sprite, 5, i+6500);		
					}
					break;
				}
			}
		}
	}


	public void tickBuoy() {
		// The same truncated scale applies here: 5 units per divide at heights below 960.
		int divide = (int) ((CCDirector.sharedDirector().winSize().height)/480.0f) * 5;
		
		int dist = (int) (hero.nowPosition.y/divide);
		
		int diff = 100;
		int distGap = 0;
		if(stage.stageNum == 0) {
			distGap = 500;
		} else {
			distGap = (int) (((stage.stageArray.get(stage.stageArray.size()-1).pos.y
							  -stage.stageArray.get(0).pos.y)/2)/divide);
		}
		float r1 = 0;
		float x1 = 0;
		
		if(this.getChild(5)!=null){
			if(stage.stageNum > 0) {
				if(hero.nowPosition.y >= buoy1.sprite.getPosition().y + size.height/2){
					removeChild(5, true);
				}
			} else if(dist%distGap>diff && dist%distGap<distGap-diff) {
				removeChild(5, true);
			}
			
		} else if((stage.stageNum > 0 && 
					(iceIndexOfHero == 0 
					|| (iceIndexOfHero == 3 && (iceController.ices.get(0).getClass().getName()
					           .compareTo("com.prinedex.penguin_glokr.IceRect")==0))
					|| (dist-stage.stageArray.get(0).pos.y/divide)>distGap-diff
					&& (dist-stage.stageArray.get(0).pos.y/divide)<distGap))
				|| (stage.stageNum == 0 
					&& (	((dist>-diff 
						&& dist<diff))
					|| dist%distGap>distGap-diff || dist%distGap<diff))) {
			// The code returns when the hero is past the first entry plus one gap. It also returns
			// when the hero is off the starting ice and the gap is shorter than 1.5 screen
			// heights.
			if(stage.stageNum > 0 && 
				 (hero.nowPosition.y > stage.stageArray.get(0).pos.y + distGap*divide
				   || !(iceIndexOfHero == 0 
					   || (iceIndexOfHero == 3 && (iceController.ices.get(0).getClass().getName()
					           .compareTo("com.prinedex.penguin_glokr.IceRect")==0)))
						   && (float)(distGap*divide)<size.height*3/2)) {
				return;
			}
			
			int dist0 = MathLib.round(dist/(distGap*1.0f))*distGap;
			
			int i = 0;


			// The hero has just crossed a multiple of distGap, so the marked height lies below the
			// hero and the search runs downward. The index is stepped back up so that ices[i-1]
			// sits at or below dist0 and ices[i] above it.
			if(	// 应该框到的冰块高度位于最高冰块之上
				(
					((dist<diff && (int)(hero.prePosition.y/divide)>=(diff)))
				|| (dist%distGap<diff 
				&& (int)(hero.prePosition.y/divide)%distGap>=(diff))
				)
			) {
				for(i=iceIndexOfHero; i>=0; i--) {
					CCSprite iceSprite_i = null;
					if(iceController.ices.get(i).getClass().getName()
					           .compareTo("com.prinedex.penguin_glokr.Ice")==0) {
						iceSprite_i = ((Ice)iceController.ices.get(i)).sprite;
					} else {
						iceSprite_i = ((IceRect)iceController.ices.get(i)).sprite;
					}
					int y_i= (int) (iceSprite_i.getPosition().y/divide);
					if(y_i <= dist0) {
						i++;
						break;
					}
				}
			} else {
			
				// 寻找应该框到的冰块
				for(i=iceIndexOfHero; i<iceController.ices.size(); i++) {

					CCSprite iceSprite_i = null;
					if(iceController.ices.get(i).getClass().getName()
					           .compareTo("com.prinedex.penguin_glokr.Ice")==0) {
							iceSprite_i = ((Ice)iceController.ices.get(i)).sprite;
					} else {
						iceSprite_i = ((IceRect)iceController.ices.get(i)).sprite;
					}
					int y_i= (int) (iceSprite_i.getPosition().y/divide);
					if((dist0<y_i)){
						break;
					}
				}
			}
			
			if(stage.stageNum > 0) {
				// Index 3 on a leading IceRect is handled the same as index 0, the starting
				// position.
				if(iceIndexOfHero == 0) {
					i = 1;
					dist0 = (int) (stage.stageArray.get(0).pos.y/divide);
				} else if(iceIndexOfHero == 3 && (iceController.ices.get(0).getClass().getName()
				           .compareTo("com.prinedex.penguin_glokr.IceRect")==0)) {
					i = 4;
					dist0 = (int) (stage.stageArray.get(0).pos.y/divide);
				} else {
					dist0 = (int) (stage.stageArray.get(0).pos.y/divide + distGap);
				}
			} else if(i>=iceController.ices.size() || i<=0){
				// 如果对应的冰块已经移除了，则此灯不再显示
				return;
			}
			if(iceController.ices.get(i).getClass().getName()
			           .compareTo("com.prinedex.penguin_glokr.IceRect")==0) {
				r1 = size.width/2;
				x1 = 0+r1;
			} else if(iceController.ices.get(i).getClass().getName()
			            .compareTo("com.prinedex.penguin_glokr.Ice")==0) {
				r1 = ((Ice)iceController.ices.get(i)).radius;
				x1 = ((Ice)iceController.ices.get(i)).sprite.getPosition().x+r1;
			}
			if(iceController.ices.get(i-1).getClass().getName()
			        .compareTo("com.prinedex.penguin_glokr.Ice")==0
				|| (iceController.ices.get(i-1).getClass().getName()
				       .compareTo("com.prinedex.penguin_glokr.IceRect")==0
				       && ((IceRect)iceController.ices.get(i-1)).type==3)) {
				float r2 = 0;
				if(iceController.ices.get(i-1).getClass().getName()
				       .compareTo("com.prinedex.penguin_glokr.IceRect")==0
				       && ((IceRect)iceController.ices.get(i-1)).type==3) {
					r2 = size.width/2;
				} else {
					r2 = ((Ice)iceController.ices.get(i-1)).radius;
				}
				CCSprite iceSprite_i_1 = null;
				if(iceController.ices.get(i-1).getClass().getName()
				           .compareTo("com.prinedex.penguin_glokr.Ice")==0) {
					iceSprite_i_1 = ((Ice)iceController.ices.get(i-1)).sprite;
				} else {
					iceSprite_i_1 = ((IceRect)iceController.ices.get(i-1)).sprite;
				}
				CCSprite iceSprite_i = null;
				if(iceController.ices.get(i).getClass().getName()
				           .compareTo("com.prinedex.penguin_glokr.Ice")==0) {
					iceSprite_i = ((Ice)iceController.ices.get(i)).sprite;
				} else {
					iceSprite_i = ((IceRect)iceController.ices.get(i)).sprite;
				}
				float x2 = iceSprite_i_1.getPosition().x + r2;
				float d1 = iceSprite_i.getPosition().y/divide - dist0;
				float d2 = dist0 - iceSprite_i_1.getPosition().y/divide;
				// This interpolates between the right edges of the two ices, weighted by
				// closeness: the nearer ice dominates. With x1=100, x2=200, d1=10 and d2=30, x =
				// (3000+2000)/40 = 125.
				float x = (x1*d2 + x2*d1)/(d1+d2);
				if(stage.stageNum == 0) {
					buoy1.setNumber(dist0);
				} else {
					int d = (int) (stage.stageArray.get(stage.stageArray.size()-1).pos.y/divide - dist0 );
					// The remaining distance is rounded down to tens, so 347 shows as 340.
					d = d/10*10;
					if(iceIndexOfHero == 0 
							|| (iceIndexOfHero == 3 && (iceController.ices.get(0).getClass().getName()
							           .compareTo("com.prinedex.penguin_glokr.IceRect")==0))) {
						buoy1.setNumber(d);
						// On a 320-wide screen maxR is 100 and x is 50.
						int maxR = (int)(100.0f*size.width/320.0f);
						x = maxR/2;
					} else {
						buoy1.setNumber(1);
					}
				}
				buoy1.sprite.setPosition(CGPoint.ccp(x+buoy1.sprite.getTextureRect().size.width/5,
						dist0 * divide));
				
				boolean bOverlap = false;
				// The buoy's radius is taken as a fifth of its width. It is pushed out of each
				// ice, and when both ices overlap it takes the larger x and the mean y.
				if(CGPoint.ccpLength(CGPoint.ccpSub(buoy1.sprite.getPosition(), 
						iceSprite_i_1.getPosition()))
					< buoy1.sprite.getTextureRect().size.width/5 + r2) {
					buoy1.sprite.setPosition(CGPoint.ccpAdd(iceSprite_i_1.getPosition(), 
							CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(buoy1.sprite.getPosition(), 
									iceSprite_i_1.getPosition())),
											buoy1.sprite.getTextureRect().size.width/5 + r2)));
					bOverlap = true;
				}
				if(CGPoint.ccpLength(CGPoint.ccpSub(buoy1.sprite.getPosition(), 
						iceSprite_i.getPosition()))
					< buoy1.sprite.getTextureRect().size.width/5 + r1) {
					CGPoint newPosition = CGPoint.ccpAdd(iceSprite_i.getPosition(),
							CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(buoy1.sprite.getPosition(), 
									iceSprite_i.getPosition())),
											buoy1.sprite.getTextureRect().size.width/5 + r1));
					if(bOverlap) {
						buoy1.sprite.setPosition(CGPoint.ccp(MathLib.max(buoy1.sprite.getPosition().x, 
										newPosition.x),
										(buoy1.sprite.getPosition().y + newPosition.y)/2));
					} else {
						buoy1.sprite.setPosition(newPosition);
					}
				}
				// While an ice runs the action tagged 2, the buoy keeps a 25-unit margin from it.
				if((iceSprite_i.getAction(2)!=null) 
				&& buoy1.sprite.getPosition().y >= 
					iceSprite_i.getPosition().y - r1 - 25 ) {
					buoy1.sprite.setPosition(CGPoint.ccp(
								buoy1.sprite.getPosition().x,
								iceSprite_i.getPosition().y - r1 - 25 ));
					//直径小于div5的球可能会跑到区域之外去
					if(CGPoint.ccpLength(CGPoint.ccpSub(buoy1.sprite.getPosition(), 
							iceSprite_i_1.getPosition()))
						< buoy1.sprite.getTextureRect().size.width/5 + r2) {
						buoy1.sprite.setPosition(CGPoint.ccpAdd(iceSprite_i_1.getPosition(),
								CGPoint.ccp((buoy1.sprite.getTextureRect().size.width/5+r2),
										r2 - buoy1.sprite.getTextureRect().size.width/5)));
					}
				}

				if((iceSprite_i_1.getAction(2)!=null) 
					&& buoy1.sprite.getPosition().y <= 
						iceSprite_i_1.getPosition().y + r2 + 25) {
					buoy1.sprite.setPosition(CGPoint.ccp(
								buoy1.sprite.getPosition().x,
								iceSprite_i_1.getPosition().y + r2 + 25 ));
					//直径小于div5的球可能会跑到区域之外去
					if(CGPoint.ccpLength(CGPoint.ccpSub(buoy1.sprite.getPosition(), 
							iceSprite_i.getPosition()))
						< buoy1.sprite.getTextureRect().size.width/5 + r1) {
						buoy1.sprite.setPosition(CGPoint.ccpAdd(iceSprite_i.getPosition(), 
								CGPoint.ccp(buoy1.sprite.getTextureRect().size.width/5 + r1,
											-(r1 - buoy1.sprite.getTextureRect().size.width/5))));
					}
				}
				
				// The rocking cycle is 2 s long and repeats forever.
				CCFiniteTimeAction action1 = CCRotateTo.action(0.5f, -10);
				CCFiniteTimeAction action2 = CCRotateTo.action(1.0f, 10);
				CCFiniteTimeAction action3 = CCRotateTo.action(0.5f, 0);
				CCIntervalAction seqAction = CCSequence.actions(action1, action2, action3);
				CCAction repAction = CCRepeatForever.action(seqAction);
				buoy1.sprite.runAction(repAction);

				if(getChild(5)!=null) {
					removeChild(5, true);
				}
				// Tag 5 marks the buoy. The checks at the top of this method rely on it.
				this.addChild(buoy1.sprite, 4, 5);

			}
		}
	}
}
