package com.prinedex.penguin_glokr;

import com.prinedex.engine.DK_SoundEngine;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

/**
 * Game layer that spawns and runs sharks and whales. Child tags: shark sprite 4000+i, star 4500+i,
 * splash 5000+i, whale sprite 6000+i, where i is the index in sharks or whales. Every add and
 * remove below relies on these offsets.
 */
public class SceneGame extends CCLayer{

	ArrayList<Shark> sharks;
	CCLayer whaleLayer;
	ArrayList<Whale> whales;
	CCTexture2D texWhale=null;
	CGSize size;
	Stage stage;
	IceController iceController;
	Hero hero;
	ItemSlot itemSlot;
	Turtle turtle;
	
	public void tickShark( float dTime)
	{
		if(sharks==null||sharks.size()==0)
		{
			//add sharks (朋友賣魚狀態、一般鯊魚狀態)
			if(stage.stageNum==0
			&&iceController.ices.size()-2>=0
			&&iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0
			&&iceController.iceCount>110
			&&hero.state==1
			&&(
				((int)hero.nowPosition.y%30==15
				 &&MathLib.random(0.0f, 1.0f)>0.9-(((iceController.iceCount/1000.0>1.0)?1.0:iceController.iceCount/1000.0)*0.2))
				 ||
				 (
					sharks!=null&&sharks.size()>0
					&&sharks.get(sharks.size()-1).state==1
					&&sharks.get(sharks.size()-1).t>=3.0f*dTime
					&&sharks.get(sharks.size()-1).t<=4.0f*dTime
					&&MathLib.random(0.0f, 1.0f)<(((iceController.iceCount/1000.0>0.9)?0.9:iceController.iceCount/1000)) 
				  )
			   )
			)
			{
				Shark shark= new Shark();
				// A shark spawned while item 6 is usable starts in state 4 instead of state 1.
				if (itemSlot.isUseful(6))
					shark.state=4;
				else
					shark.state=1;
				
				
				
				if(sharks==null)
				{
					sharks=new ArrayList<Shark>();
				}
				
				addChild(shark.initSprite(),4,sharks.size()+4000 );
				
				// Each pass appends a ring of ices. If the last one is not in state 1 it is
				// dropped and another ring is tried. Only the ring that ends in a usable ice gets
				// its sprites added.
				while(true)//add ice circles until the last ice is usable
				{
					int addedIceCount=iceController.addIceCircle();
					if(((Ice)iceController.ices.get(iceController.ices.size()-1)).state!=1)
						iceController.ices.remove(iceController.ices.size()-1);
					else
					{
						for(int j=0;j<addedIceCount;j++)
						{
							// Each ice uses three tags: sprite tag, +1 for the root, +2 for the
							// stream circle. Removal elsewhere must match these.
							addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteRoot, 0 , ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+1);
							addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteStreamCircle, 0, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+2);
							addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite, 3, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag());
						}
						break;
					}
				}
				// Stops action tag 2 on all three sprites of the new last ice, then lifts them
				// together by a quarter screen height so they stay aligned.
				Ice ice =(Ice)iceController.ices.get(iceController.ices.size()-1);
				if (ice.sprite.getAction(2)!=null)
					ice.sprite.stopAction(2);
				
				if (ice.spriteRoot.getAction(2)!=null)
					ice.spriteRoot.stopAction(2);
				
				if (ice.spriteStreamCircle.getAction(2)!=null)
					ice.spriteStreamCircle.stopAction(2);
				
				ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(),CGPoint.ccp(0,size.height/4 ) )  );
				ice.spriteRoot.setPosition(CGPoint.ccpAdd(ice.spriteRoot.getPosition(),CGPoint.ccp(0,size.height/4 ) )  );
				ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd(ice.spriteStreamCircle.getPosition(),CGPoint.ccp(0,size.height/4 ) )  );
				
				//place the shark between the last two ices
				shark.sprite.setPosition(CGPoint.ccp((((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().x+((Ice)iceController.ices.get(iceController.ices.size()-2)).sprite.getPosition().x)/2,
						(((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().y+((Ice)iceController.ices.get(iceController.ices.size()-2)).sprite.getPosition().y)/2));
				
				
				sharks.add(shark);
				
			}
		}
		else
		{
			// Every shark is cleared at once when the hero is a full screen height past the last
			// one. A new spawn can happen only after this empties the list.
			if(sharks.size()>0&&hero.nowPosition.y>sharks.get(sharks.size()-1).sprite.getPosition().y+size.height)//clear sharks
			{
				for(int i=0;i<sharks.size();i++)
				{
				
					sharks.get(i).sprite.stopAllActions();
					if(getChild(i+4000)!=null)
						removeChild(i+4000, true);
					if(getChild(i+5000)!=null)
						removeChild(i+5000, true);
				}
				sharks.clear();
				
				return;
			}
			
			for(int i=0;i<sharks.size();i++)
			{

				Shark shark=sharks.get(i);
				float preT=shark.t;
				
				shark.t+=dTime;
				
				boolean bChanged;
				
				switch(shark.state)
				{
				case 1:
				{
					// The hero in state 8 must get closer before the shark jumps: within width/6
					// instead of width/3.
					if(((hero.state==1||hero.state==4||hero.state==8)
						&&((hero.state==8&&hero.nowPosition.y>shark.sprite.getPosition().y-shark.sprite.getTextureRect().size.width/6.0f)||
						((hero.state!=8)&&hero.nowPosition.y>shark.sprite.getPosition().y-shark.sprite.getTextureRect().size.width/3.0f)
						)
						)
					)
					{
						shark.state=2;
						shark.t=0;
						bChanged=shark.changeSprite();//if need change texture
						if(bChanged)
						{
							removeChild(i+4000, true);
							addChild(shark.sprite,4,i+4000);
						}
						
						
						DK_SoundEngine.PlayEffect("a11_sharkjump");
					}
					
					break;
				}
				case 2:
				{
					
					bChanged=shark.changeSprite();//if need change texture
					if(bChanged)
					{
						removeChild(i+4000, true);
						addChild(shark.sprite,4,i+4000);
					}
					
					
					if ((hero.who==2&&CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpAdd(shark.sprite.getPosition(),CGPoint.ccp(0, 0))))<=hero.textureRectSize.width*2.0f/5.0f)
					  ||
					  (hero.who!=2&&CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpAdd(shark.sprite.getPosition(),CGPoint.ccp(0, 0))))<=hero.textureRectSize.width*3.0f/4.0f)
					   )
					{
						// With hero state 8 any hit before t=0.4 kills. Otherwise the kill window
						// is t in [0.2, 0.4], and states 10 and 12 are spared.
						if(
							(hero.state==8&&shark.t<0.8*0.5)
							||
							(
							 (hero.state!=10&&hero.state!=12
							 &&
							 shark.t>=0.4*0.5&&shark.t<=0.8*0.5)
							)
						  )
						{
							reportAchievementIdentifier("SharksMeal");
							
							if (hero.state==8)
							{
								// State 8 carries the turtle at tag 3, so it is removed before the
								// hero enters state 10.
								turtle.state=0;
								removeChild(3, true);
								turtle=null;
							}
							
							
							hero.state=10;
							
							this.gameover();
						}
					}
					
					// Comparing against preT fires the splash only on the frame where t crosses
					// 0.5, not on every later frame.
					if(shark.t>0.5&&preT<=0.5)//ice splash once t passes 0.5
					{
						CCSprite ps= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_stream.png") );
						addChild(ps,4,i+5000);
						ps.setPosition(shark.sprite.getPosition());
						ps.setOpacity(255);
						// The cast truncates the height ratio: an 800 high screen gives 1 (scale
						// 0.2) and 960 gives 2 (scale 0.4).
						ps.setScale(0.2f*(int)(((CCDirector.sharedDirector().winSize().height)/480.0f)));
				
						// Scale and fade run in parallel. Over 1 s the splash grows 2.0*1.5*1.2 =
						// 3.6 times while fading to 0.
						CCFiniteTimeAction action1=CCScaleBy.action_3(0.3f,2.0f);
						CCFiniteTimeAction action2=CCScaleBy.action_3(0.3f,1.5f);
						CCFiniteTimeAction action3=CCScaleBy.action_3(0.4f,1.2f);
						CCAction action4=CCSequence.actions(action1, action2, action3);
						CCAction action5=CCFadeTo.action(1.0f, 0);
						ps.runAction(action4);
						ps.runAction(action5);
						// This break skips the end check for this frame. The check runs on the
						// next tick.
						break;
					}
					
					if(shark.t>0.75f)
					{
						shark.state=0;
					}
					
					break;
				}
				case 4:
				{
					// The star shows once the hero is within 3/4 screen height below the shark. It
					// is removed once the hero is a screen height past it or the shark jumps.
					if((hero.nowPosition.y>shark.sprite.getPosition().y-size.height*3.0f/4.0f)&&getChild(i+4500)==null)//show the spinning star above the shark
					{
						AnimationSprite animationSprite=new AnimationSprite();
						animationSprite.animations=new ArrayList<>();
						
						animationSprite.addAnimation("sharkStar","sharkStar","item_shark_spin%d.png", 1, 3);
						
						animationSprite.sprite=CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("item_shark_spin1.png"));
						
						this.addChild(animationSprite.spriteAnimate("item_shark_spin1.png", "sharkStar", 1.0f, 0.2f, true),4,i+4500);
						
						animationSprite.sprite.setPosition(CGPoint.ccpAdd(shark.sprite.getPosition(),CGPoint.ccp(0, animationSprite.sprite.getTextureRect().size.height*3.0f/5.0f) ));
			
						CCFiniteTimeAction action1=CCRotateTo.action(0.25f, -10.0f);
						CCFiniteTimeAction action2=CCRotateTo.action(0.5f, 10.0f);
						CCFiniteTimeAction action3=CCRotateTo.action(0.25f, 0.0f);
						CCIntervalAction action4=CCSequence.actions(action1,action2,action3);
						CCAction action5 = CCRepeatForever.action(action4);
						
						animationSprite.sprite.runAction(action5);
					}
					else
					if((hero.nowPosition.y>shark.sprite.getPosition().y+size.height)&&getChild(i+4500)!=null)//if need release animationSprite
					{
						removeChild(i+4500, true);
					}
					
					if(
						((hero.state==1||hero.state==4||hero.state==8)
						&&((hero.state==8&&hero.nowPosition.y>shark.sprite.getPosition().y+shark.sprite.getTextureRect().size.width/6.0f)||
						((hero.state!=8)&&hero.nowPosition.y>shark.sprite.getPosition().y-0.0f)
						)
						)
					)
					{
						shark.state=5;
						shark.t=0.0f;
						
						bChanged=shark.changeSprite();//if need change texture
						if(bChanged)
						{
							removeChild(i+4000, true);
							addChild(shark.sprite,4,i+4000);
						}
						
						DK_SoundEngine.PlayEffect("a11_sharkjump");
						removeChild(i+4500, true);
					}
					
					break;
				}
				// Item shark jump. Splash at t=1.0 and end at 1.5, twice the plain shark's 0.5 and
				// 0.75.
				case 5:
				{
					
					bChanged=shark.changeSprite();//if need change texture
					if(bChanged)
					{
						removeChild(i+4000, true);
						addChild(shark.sprite,4,i+4000);
					}
					
					
					if (CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpAdd(shark.sprite.getPosition(),CGPoint.ccp(0, 0))))<=hero.textureRectSize.width*3.0f/4.0f)
					{
						// Same rule as state 2 with all times doubled: state 8 kills before 0.8,
						// otherwise the window is [0.4, 0.8].
						if(
							(hero.state==8&&shark.t<0.8*1.0)
							||
							(
							 (hero.state!=10&&hero.state!=12
							 &&
							 shark.t>=0.4*1.0&&shark.t<=0.8*1.0)
							)
						  )
						{
							reportAchievementIdentifier("SharksMeal");
							
							if (hero.state==8)
							{
								turtle.state=0;
								removeChild(3, true);
								turtle=null;
							}
							
							hero.state=10;
							this.gameover();
						}
					}
					
					if(shark.t>1.0&&preT<=1.0)//ice splash once t passes 1.0
					{
						CCSprite ps= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_stream.png") );
						this.addChild(ps,4,i+5000);
						ps.setPosition(shark.sprite.getPosition());
						ps.setOpacity(255);
						ps.setScale(0.2f*(int)(((CCDirector.sharedDirector().winSize().height)/480.0f)));
					
						CCFiniteTimeAction action1=CCScaleBy.action_3(0.3f,2.0f);
						CCFiniteTimeAction action2=CCScaleBy.action_3(0.3f,1.5f);
						CCFiniteTimeAction action3=CCScaleBy.action_3(0.4f,1.2f);
						CCAction action4=CCSequence.actions(action1, action2, action3);
						CCAction action5=CCFadeTo.action(1.0f, 0);
						ps.runAction(action4);
						ps.runAction(action5);
						break;
					}
					
					if(shark.t>1.5f)
					{
						shark.state=0;
					}
					
					break;
				}
				default:
					break;
				}
			}
			
		}
		
	}
	
	public void tickWhale( float dTime)
	{
			if(whales==null||whales.size()==0)
			{//add whales
				
				if(stage.stageNum==0
				   &&iceController.ices!=null
				   &&iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0
				   &&iceController.iceCount>150
				   &&(turtle==null||turtle.state==0)
				   &&hero.state==1
				   &&((int)hero.nowPosition.y%30)==10
				   &&MathLib.random(0.0f, 1.0f)>0.95+((iceController.iceCount/1000.0>1.0)?1.0:iceController.iceCount/1000.0)*0.035
				   
				)
				{
					if(whales==null)
					{
						whales=new ArrayList<Whale>();
					}
					
					Ice ice=(Ice)iceController.ices.get(iceController.ices.size()-1);
					
					Whale whale=new Whale();
					whale.state=1;
					
					whale.sprite=CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("whale_windpipe01.png"));
					addChild(whale.sprite,1,whales.size()+6000);

					// x is random in [-width/4, width/4], a quarter screen height above the
					// current last ice.
					whale.sprite.setPosition(CGPoint.ccp(-size.width/4.0f+(size.width/2.0f)*MathLib.random(0.0f, 1.0f), ice.sprite.getPosition().y+size.height/4.0f));
					
					whales.add(whale);
					
					//translucent whale body drawn on the whale layer
					CCSprite  tempSprite=CCSprite.sprite(texWhale);
					tempSprite.setOpacity(160);
					tempSprite.setPosition(whale.sprite.getPosition());
					tempSprite.setScale(2.0f);
					// The body tag is the new whale's index, matching the whaleLayer removal by
					// index when clearing.
					whaleLayer.addChild(tempSprite,0,whales.size()-1);
					
					
					if (ice.sprite.getAction(2)!=null)
						ice.sprite.stopAction(2);
					
					if (ice.spriteRoot.getAction(2)!=null)
						ice.spriteRoot.stopAction(2);
					
					if (ice.spriteStreamCircle.getAction(2)!=null)
						ice.spriteStreamCircle.stopAction(2);
					
					// The old last ice is lifted two screen heights before new rings are appended
					// after it.
					ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(),CGPoint.ccp(0,size.height*2.0f ) )  );
					ice.spriteRoot.setPosition(CGPoint.ccpAdd(ice.spriteRoot.getPosition(),CGPoint.ccp(0,size.height*2.0f ) )  );
					ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd(ice.spriteStreamCircle.getPosition(),CGPoint.ccp(0,size.height*2.0f ) )  );

					while(true)
					{
						int addedIceCount=iceController.addIceCircle();
						if(((Ice)iceController.ices.get(iceController.ices.size()-1)).state!=1)
							iceController.ices.remove(iceController.ices.size()-1);
						else
						{
							for(int j=0;j<addedIceCount;j++)
							{
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteRoot, 0 , ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+1);
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteStreamCircle, 0, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+2);
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite, 3, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag());
							}
							break;
						}
					}
				}
				
			}
			else
			{
				if(whales.size()>0&&hero.nowPosition.y>whales.get(whales.size()-1).sprite.getPosition().y+size.height)//clear whales
				{
					for(int i=0;i<whales.size();i++)
					{
						whales.get(i).sprite.stopAllActions();
						if(whaleLayer.getChild(i)!=null)
							whaleLayer.removeChild(i, true);
						if(getChild(i+6000)!=null)
							removeChild(i+6000, true);
					}
					whales.clear();
					
					return;
				}
				
				for(int i=0;i<whales.size();i++)
				{
					Whale whale=whales.get(i);
					whale.t+=dTime;
					
					boolean bChanged;
					switch(whale.state)
					{
					case 1:
					case 3:
						// The sprite is only animated while the whale is within one screen height
						// above the hero.
						if(whale.sprite.getPosition().y<hero.nowPosition.y+size.height )
						{
							bChanged=whale.changeSprite();//if need change texture
							if(bChanged)
							{
								removeChild(i+6000, true);
								addChild(whale.sprite,1,i+6000);
							}
						}
						
						if(hero.state==1||hero.state==4)
						{
							float hT=hero.t+dTime;
							
							//hero is landing near the whale's blowhole
							if(hero.v0*hT-hero.g*hT*hT/2.0f<=0
							   &&hero.z!=0.0f
							   &&CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpSub(whale.sprite.getPosition(),CGPoint.ccp(hero.textureRectSize.width/12.0f,hero.textureRectSize.width/3.0f))))<=hero.textureRectSize.width*65.0f/100.0f
							  )
							{
								
								// Tag 0 is the hero's sprite, replaced by the somersault animation
								// at z 8.
								removeChild(0, true);
								addChild(hero.runAnimation("somersaultSlow"),8,0 );
								
								hero.t=0.0f-dTime;
								hero.z=0.0f;
								// A state 3 whale launches higher (v0 40 vs 30) and moves to state
								// 4; a state 1 whale moves to state 2.
								if(whale.state==3)
								{
									hero.v0=40.0f;
								}
								else
								{
									hero.v0=30.0f;
								}
								
								if(hero.state==4)
									hero.state=1;
								hero.velocity=350;
								hero.acceleration=200;
								
								if(whale.state==3)
								{
									whale.state=4;
								}
								else
								{
									whale.state=2;
								}
								whale.t=0;
								
								removeChild(i+6000, true);
								addChild(whale.initSprite(),1,i+6000);
								
								DK_SoundEngine.PlayEffect("a12_whale");
								

								reportAchievementIdentifier("WhaleFountain");
								
							}
						}
						break;
					case 2:
						bChanged=whale.changeSprite();//if need change texture
						if(bChanged)
						{
							removeChild(i+6000, true);
							addChild(whale.sprite,1,i+6000);
						}
						
						
						break;
					case 4:
						bChanged=whale.changeSprite();//if need change texture
						if(bChanged)
						{
							removeChild(i+6000, true);
							addChild(whale.sprite,1,i+6000);
						}
						break;
					default:
						break;
					}
				}
			}
	}

}
