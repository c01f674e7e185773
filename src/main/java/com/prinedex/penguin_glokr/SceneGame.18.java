package com.prinedex.penguin_glokr;
import com.prinedex.engine.DK_SoundEngine;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.javolution.MathLib;

/**
 * SceneGame
 * 
 * This class contains the main game: game logic, friends, fish and the game
 * over sequence.
 */
public class SceneGame extends CCLayer {

	/** Screen size for convenience */
	CGSize size;
	/** The stage */
	Stage stage;

	/** The HUD */
	public HUD hud;

	/** Flags */
	boolean bSurvivalContinue;

	/** The Controller of the ices */
	IceController iceController;

	int iceIndexOfHero;
	int scoreIndexOfFriendsFacebook;
	
	/** The hero */
	Hero hero;

	/** The Controller of the seals */
	SealController sealController;

	/** Game States */
	public GameState gameState;

	boolean bStoryContinue = false;
	
	/** Shark Data */
	ArrayList<Shark> sharks;

	/** Swordfish Data */
	ArrayList<Swordfish> swordfishes;

	/** Fish */
	ArrayList<Fish> fishes;

	/** Octopus Data */
	ArrayList<Octopus> octopuses;

	/** Starfish */
	ArrayList<Starfish> starfishes;

	void tickFriends(float dt) {
	
	if (scoreIndexOfFriendsFacebook != -1 && scoreIndexOfFriendsFacebook <GlovalVariable.f_lenUser) 
	{
		if (getChild(9000) != null) {
			
    		// The corpse, its label and its death animation are dropped once they are half a
    		// screen below the hero.
    		if (getChild(9000).getPosition().y < hero.nowPosition.y - size.height/2 ) {
				if (getChild(9000) != null)
			removeChild(9000, true);
				if (getChild(9001) != null)
					removeChild(9001, true);
				if (getChild(9002) != null)
					removeChild(9002, true);
			}
    		else 
    		{
    			if (hero.state ==1 || hero.state ==4)
    			{
    				
    			// Predicts the hero's height one frame ahead with z = v0*t - g*t*t/2. z <= 0 means
    			// the hero lands on the corpse this frame.
    			float t0 = hero.t + dt;
    			float z = hero.v0 * t0 - (1/2.f)*hero.g*t0*t0;
    			
    				if(z<=0)
    				{
    			
    				CCSprite sprite = (CCSprite) getChild(9000);
    				
    				// Only friend corpses lying on open water (opacity 252..255) can be hit
    				if(sprite.getOpacity()>=250
    						&& CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),
    									sprite.getPosition())) <=	(sprite.getTextureRect().size.width / 3.f) * sprite.getScale())
    					{
    						int score=sprite.getOpacity();
    						
    						removeChild(0, true);
    						addChild(hero.runAnimation("somersault"), 8, 0);
    						
    						// Starting at -dt means the next added dt brings t back to 0, so the
    						// bounce with v0 = 20 starts from the ground.
    						hero.t=0-dt;
    						hero.z=0.f;
    						hero.v0=20.f;
    						
    						if(hero.state ==4)
    						{
    							hero.state = 1;
    							
    						}
    						
    						AnimationSprite die = new AnimationSprite();
    						die.animations = new ArrayList<>();
    						
    						if(score==255)
    						{
    							die.addAnimation("die1", "penguin3Die",	"penguin3_die%03d.png", 1, 2);
								die.sprite							= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
										.getSpriteFrame("penguin3_die001.png"));
    						}
    						else if(score ==254)
    						{
    							// The plist is loaded only when hero.who is not 1. The same rule
    							// applies with 3 for penguin5 and 2 for the bear.
    							if(hero.who!=1)
    							Animation.addPlist("penguin4Die.plist");
    							die.addAnimation("die1","penguin4Die","penguin4_die%03d.png",1,2);
    							die.sprite							= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
    									.getSpriteFrame("penguin4_die001.png"));

    						}
    						else if(score ==253)
    						{
    							if(hero.who!=3)
    							Animation.addPlist("penguin5Die.plist");
    							die.addAnimation("die1","penguin5Die","penguin5_die%03d.png",1,2);
    							die.sprite							= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
    									.getSpriteFrame("penguin5_die001.png"));
    						}
    						else if(score ==252)
    						{
    							if(hero.who!=2)
	    						Animation.addPlist("bearDie.plist");
    							die.addAnimation("die1","bearDie","bear_die%03d.png",1,2);
    							die.sprite							= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
    									.getSpriteFrame("bear_die001.png"));
    						}
    						
    						// The second stage always uses penguin3Die frames 3 to 9 whatever the
    						// corpse kind, so those frames must already be in the cache.
    						die.addAnimation("die2","penguin3Die","penguin3_die%03d.png",3,9);
    	    				
    						die.sprite.setPosition(sprite.getPosition());
    	    				addChild(die.sprite, 2, 9002);
    						// Integer scale from screen height: 800 / 480 = 1.67 gives 1, 960
    						// gives 2.
    						int iscale = (int)(CCDirector.sharedDirector().winSize().height/480.0f);
    						if(score ==255)
    						die.spriteAnimateSequence("penguin3_die001.png"	, "die1", "die2", 1.2f*iscale, 0.2f, 0.7f, false);
    						else if(score ==254)
    						die.spriteAnimateSequence("penguin4_die001.png"	, "die1", "die2", 1.2f*iscale, 0.2f, 0.7f, false);
    						else if(score ==253)
    						die.spriteAnimateSequence("penguin5_die001.png"	, "die1", "die2", 1.2f*iscale, 0.2f, 0.7f, false);
    						else if(score ==252)
    						die.spriteAnimateSequence("bear_die001.png"	, "die1", "die2", 1.3f*iscale, 0.2f, 0.7f, false);
    						sprite.setOpacity(0);
    						
    						DK_SoundEngine.PlayEffect("a03_blowfish");
    					}
    				}
    			}

    		}
	}	
		else if(getChild(9000)==null)
		{
			
			if(getChild(9000)==null && GlovalVariable.f_lenUser!=0)
			{
				
				int so= GlovalVariable.f_scores[scoreIndexOfFriendsFacebook];
				// Friend height in points from the score: a score of 300 at scale 2 gives y =
				// 3000. When y is 0 the friend is skipped.
				int y=(int)(CCDirector.sharedDirector().winSize().height/480.0f)*((so*5));
				
				if(y==0)
				{                         
					scoreIndexOfFriendsFacebook--;
				}
				else if(y<hero.nowPosition.y+size.height+size.height/2.f
						&&(y>hero.nowPosition.y+size.height||hero.state==0))
				{
			
				int iIce;
				
				// Looks at up to ten ices from the hero's ice for the first one at or above y.
				// Running off the list falls back to the last ice, and returns when it has index 0
				// or less.
				for(iIce=iceIndexOfHero;iIce<iceIndexOfHero+10;iIce++)
				{
					if(iIce>=iceController.ices.size())
					{
						iIce--;
						if(iIce<=0)
						{

							return;
						}
						
						break;
						
					}
					
					CCSprite sprite;
					
					// Compares the exact runtime class name; anything that is not IceRect is cast
					// to Ice.
					if(iceController.ices.get(iIce).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0)
					sprite = ((IceRect)iceController.ices.get(iIce)).sprite;
					else
					sprite = ((Ice)iceController.ices.get(iIce)).sprite;
					if(y<=sprite.getPosition().y)
						break;
				
				}
				
				int iIce0;
				
				// iIce0 is the ice just below iIce, or the same ice when iIce is 0.
				if(iIce==0)
				{
					iIce0=0;
				}
				else
				{
					iIce0=iIce-1;
				}

				
				        int x;
						
						CCSprite sprite;
						
						
						float r0;
						r0=MathLib.random(0, 1.f);
						
						if(r0 < 1.f/4)
						{
						
							sprite = CCSprite.sprite("pen3_corpse.png");
							sprite.setOpacity(255);
							
						}
						else if(r0< 2.f/4)
						{
							sprite = CCSprite.sprite("pen4_corpse.png");
							sprite.setOpacity(254);
						}
						else if(r0< 3.f/4)
						{
							sprite = CCSprite.sprite("pen5_corpse.png");
							sprite.setOpacity(253);
						}
						else
						{
							sprite = CCSprite.sprite("bear_corpse.png");
							sprite.setOpacity(252);
						}
						
						
						// A rect ice above a round ice: both indexes point at the round one, so
						// the corpse goes in the water branch.
						if(iceController.ices.get(iIce).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0
						   &&
						   iceController.ices.get(iIce0).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0)
						{
							iIce=iIce0;
						}
						else
						if(iceController.ices.get(iIce).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0
								   &&
								   iceController.ices.get(iIce0).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0)
						{
						
							IceRect iceRect = (IceRect) iceController.ices.get(iIce0);
							
							// A round ice above a rect ice: y is compared with the rect's top
							// edge. More than half a corpse height above it counts as water, and
							// within half a height above it y is pushed up to clear the edge.
							// Within half a height below it y is pulled down onto the rect, and
							// lower still counts as on the rect.
							if(y>iceRect.getPosition().y+iceRect.sprite.getTextureRect().size.height/2.f*iceRect.sprite.getScale() +sprite.getTextureRect().size.height/2.f)
							{
								iIce0=iIce;
							}
							else
							if(y>iceRect.getPosition().y+iceRect.sprite.getTextureRect().size.height/2.f*iceRect.sprite.getScale())
							{
								
								iIce0=iIce;
								y=(int)(iceRect.getPosition().y+iceRect.sprite.getTextureRect().size.height/2.f*iceRect.sprite.getScale()+sprite.getTextureRect().size.height/2.f);
								
							}
							else if(y>iceRect.getPosition().y+iceRect.sprite.getTextureRect().size.height/2.f*iceRect.sprite.getScale()-sprite.getTextureRect().size.height/2.f)
							{
								iIce=iIce0;
								y=(int)(iceRect.getPosition().y+iceRect.sprite.getTextureRect().size.height/2.f*iceRect.sprite.getScale()-sprite.getTextureRect().size.height/2.f);
							}
							else
							{
								iIce=iIce0;
							}
						}
						
						
						// Between two round ices the corpse floats in the water. It keeps trying
						// random x until it clears both circles by radius plus half its height.
						// After 200 tries the last position is kept.
						if(iceController.ices.get(iIce).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0
								   &&
								   iceController.ices.get(iIce0).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0)
								
								{
							
								int count=0;
				        			
				        			while(true)
				        			{

				        				count++;
				        				r0=MathLib.random(0, 1.f);
										// x spans 11/12 of the width centred on 0: width 480 gives
										// -220 to 220.
										x=(int) (-0.5f*(11.f/12.f)*size.width+r0*size.width*(11.f/12.f));
										sprite.setPosition(CGPoint.ccp(x,y));
										
										
										if( ((CGPoint.ccpLength(CGPoint.ccpSub(((Ice)(iceController.ices.get(iIce))).sprite.getPosition() , sprite.getPosition())) >=(((Ice)(iceController.ices.get(iIce))).radius + (sprite.getTextureRect().size.height/2.f*sprite.getScale())    ))
												   &&(CGPoint.ccpLength(CGPoint.ccpSub(((Ice)(iceController.ices.get(iIce0))).sprite.getPosition() , sprite.getPosition())) >=(((Ice)(iceController.ices.get(iIce0))).radius + (sprite.getTextureRect().size.height/2.f*sprite.getScale())    )))
												   ||count>200
												)
										{
											
											break;
											
										}
					        			
				        			}
				        			
				        			
				        			addChild(sprite,2,9000);
								}
						else
						{
						// On ice a new kind is rolled and the water sprite chosen above is
						// replaced. Opacity 249 keeps it out of the hit check.
						r0=MathLib.random(0, 1.f);
						
						
						if(r0 < 1.f/4)
						{
						
							sprite = CCSprite.sprite("pen3_corpse_ice.png");
						
						}
						else if(r0< 2.f/4)
						{
							sprite = CCSprite.sprite("pen4_corpse_ice.png");
						}
						else if(r0< 3.f/4)
						{
							sprite = CCSprite.sprite("pen5_corpse_ice.png");
						}
						else
						{
							sprite = CCSprite.sprite("bear_corpse_ice.png");
						}
						
						r0=MathLib.random(0, 1.f);
						// x spans 5/6 of the width centred on 0: width 480 gives -200 to 200.
						x=(int) (-size.width/2.f*5.f/6.f+size.width*r0*10.f/12.f);
						sprite.setPosition(CGPoint.ccp(x,y));
						sprite.setOpacity(249);
						
						int count=0;
						
						while(true)/* 使好友出现在两层之间，确定好友的位置 ，不让好友陷入洞中*/
						{
							boolean bIn=false;
							count++;
							for(int ii=0;ii<2;ii++)
							{
								
								IceRect iceRect;
								
								if(ii==0)
								iceRect = (IceRect) iceController.ices.get(iIce);
								else
								iceRect = (IceRect) iceController.ices.get(iIce0);
							
								CGRect rc = CGRect.make(0,0,0,0);
								
								for (int j=0;j< iceRect.iceHoles.size();j++)
								{
					                int hidx= j;
					                IceHole iceHole = iceRect.iceHoles.get(hidx);                    
					                // Hole box at scale 1: width 99*12/10 = 118 and height
					                // 55*14/10 = 77, in integer arithmetic.
					                rc.size.width =(int)(CCDirector.sharedDirector().winSize().height/480.0f)*99*12/10;
					                  rc.size.height = (int)(CCDirector.sharedDirector().winSize().height/480.0f)*55*14/10;
					                
					                
					                // The box is shifted left by 0.6 of its width from the hole's
					                // position.
					                rc.origin=CGPoint.ccpSub(iceHole.sprite.getPosition(),CGPoint.ccp((rc.size.width/2.f)*(12.f/10.f),0));
					                
					                
					                
					                if(CGRect.containsPoint(rc, sprite.getPosition()))
					                {       
					                	bIn=true;
					                	break;

					                }
								}
								
								 if(bIn==true)
						        {
						         break;   
						        }
								
							}
					
						 // Leaves the loop after 40 passes or once the corpse is outside every
						 // hole. The sprite is added either way.
						 if(bIn==true&&count<=40) continue;
						
						
						addChild(sprite,3,9000);
						
						break;
					}
				}
				
				// Read before the decrement so the name matches the score used for y.
				String name=GlovalVariable.f_names[scoreIndexOfFriendsFacebook];
				
				scoreIndexOfFriendsFacebook--;
				
				CCLabel label = CCLabel.makeLabel(name, CGSize.make(size.width/2.f, size.height
						/ 24.f), CCLabel.TextAlignment.CENTER, "han_font.ttf",
						16.f);
				
				label.setPosition( CGPoint.ccpAdd(sprite.getPosition(),
					CGPoint.ccp(0, sprite.getTextureRect().size.height/2.f*sprite.getScale()
					)
								));
				
				label.setColor(ccColor3B.ccBLACK);
			
				addChild(label,8,9001);
				
				// A fish is dropped on the corpse only when the friend's score (y / 5 / scale,
				// integer division) is at least 500 away from stage.y0.
				if(MathLib.abs(y/5/ (int)(CCDirector.sharedDirector().winSize().height/480.0f)   -  (int)(  stage.y0 ))>=500)
				{
				Fish fish = new Fish();
				fish.type = 1;
				fish.state = 1;

				if (fishes == null)
					fishes = new ArrayList<Fish>();
				
				// Fish tags follow list order: the fish at index i uses 8000 + i and its eaten
				// effect 8500 + i. Any stale child under the next tag is cleared first.
				if(getChild( fishes.size() + 8000 ) != null)
				removeChild( fishes.size() + 8000, true);
				addChild(fish.initSprite(), 7, fishes.size() + 8000);
				fish.sprite.setPosition(CGPoint.ccpAdd(sprite.getPosition(),
						CGPoint.ccp(0, fish.sprite.getTextureRect().size.height
								/ 2.f)));
				fish.position = fish.sprite.getPosition();
				fishes.add(fish);
				}
				
				}
			}
			
		}
	
		}
		
	}

	// ------------------------------------------------------------------------------------------------------------
	// Data & Object Management
	// ------------------------------------------------------------------------------------------------------------

	/**
	 * Tick fish
	 * 
	 * @param dt
	 *            The time elapsed.
	 */
	public void tickFish(float dt) {
		// Prepare data
		if (fishes == null)
			fishes = new ArrayList<Fish>();
		// Fishes appearing randomly?
		if (stage.stageNum == 0 ) {
			// Random fish appear only in stage 0, when the hero's integer height mod 30 is 7, with
			// a 3% chance each time.
			if ((hero.state != 3)
					&& ((int) hero.nowPosition.y % 30 == 7)) {
				if (MathLib.random(0.f, 1) > 0.97) {
					Fish fish = new Fish();
					fish.type = 1;
					fish.state = 1;

if(getChild( fishes.size() + 8000 ) != null)
removeChild( fishes.size() + 8000, true);
addChild(fish.initSprite(), 7, fishes.size() + 8000);

					// Placed on the ice five ahead of the hero, or on the last ice when the list
					// is shorter.
					if(iceIndexOfHero+5<iceController.ices.size())
    				{
    				CCSprite sprite;		
    					if(iceController.ices.get(iceIndexOfHero+5).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0)
    						sprite = ((Ice)iceController.ices.get(iceIndexOfHero+5)).sprite;
    					else
    					sprite = ((IceRect)iceController.ices.get(iceIndexOfHero+5)).sprite;
    				fish.sprite.setPosition(sprite.getPosition());
    				fish.setPosition(sprite.getPosition()); 
    				
    				}
					else
						{
						CCSprite sprite;					
		    			
		    			if(iceController.ices.get( iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0)
						sprite = ((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite;
		    			else
		    			sprite = ((IceRect)iceController.ices.get( iceController.ices.size()-1)).sprite;
		    			
					fish.sprite.setPosition(sprite.getPosition());
					fish.setPosition(sprite.getPosition());
	    			
						}
					
					// Only the first overlap is handled. The fish moves to x between w/4 and 3w/4
					// and is raised by half to one screen height.
					for (int j = 0; j < fishes.size(); j++) {
						if (MathLib.abs(fish.getPosition().y
								- fishes.get(j).getPosition().y) < fish.sprite
								.getTextureRect().size.height) {
							fish.setPosition(CGPoint.ccp(size.width / 4
									+ (size.width / 2)
									* MathLib.random(0.f, 1), fish
									.getPosition().y
									+ size.height
									/ 2
									+ (size.height / 2)
									* MathLib.random(0.f, 1)));
							break;
						}
					}
					fishes.add(fish);
				}
			}
		}
		// Once the hero is a screen past the newest fish, all fish are removed and the list is
		// cleared, so tags restart at 8000 and 8500.
		if (stage.stageNum == 0 && fishes.size() > 0)
			if (hero.nowPosition.y > fishes.get(fishes.size() - 1).sprite
					.getPosition().y + size.height)
			
			{
				for (int j = 0; j < fishes.size(); j++) {
					fishes.get(j).sprite.stopAllActions();
					if(getChild(j+8000)!=null)
					removeChild(j + 8000, true);
					if(getChild(j+8500)!=null)
					removeChild(j+8500,true);
				}
				fishes.clear();
			}

		// If in the screen, then be eaten by penguins.
		for (int i = 0; i < fishes.size(); i++) {
			Fish fish = fishes.get(i);
			if (fish.state == 1) {
				// Only fish less than one screen above the hero are updated.
				if (fish.sprite.getPosition().y < hero.nowPosition.y + size.height) {
					fish.t += dt;
					
					if(fish.type!=2)
					{
					CGPoint pos = fish.getPosition();
					boolean bChanged = fish.changeSprite();
					if (bChanged) {
						removeChild(i + 8000, true);
						addChild(fish.sprite, 7, i + 8000);
						fish.sprite.setPosition(pos);
					}
					}
					float length = CGPoint.ccpLength(CGPoint.ccpSub(
							hero.nowPosition, fish.sprite.getPosition()));
					float r = fish.sprite.getTextureRect().size.height / 2.f;
					// Pickup radius: a 100-wide hero reaches 30 when who is 2 and 40 otherwise.
					float rhero = (hero.who == 2) ? (hero.textureRectSize.width * 3 / 10.f)
							: (hero.textureRectSize.width * 2 / 5.f);
					
					// Type 2 fish can be collected only while the hero is on the ground (z <= 0).
					if((length <= rhero + r) && ((fish.type!=2||( fish.type==2&&hero.z<=0)) ))
					{
						fish.state = 2;
						fish.t = 0;
						CGPoint pos = fish.getPosition();
						if(fish.type==2)
						addChild(fish.initSprite(), 5, i + 8500);
						else
						addChild(fish.initSprite(), 7, i + 8500);
						
						fish.sprite.setPosition(pos);
						stage.fishCount++;
						if(stage.stageNum>0)
						hud.displayPoint(stage.fishCount);

						DK_SoundEngine.PlayEffect("money");
					}
				}
			} else if (fish.state == 2) {
				fish.t += dt;
				CGPoint pos = fish.getPosition();
				boolean bChanged = fish.changeSprite();
				if (bChanged) {
					removeChild(i + 8500, true);
					addChild(fish.sprite, 7, i + 8500);
					fish.sprite.setPosition(pos);
				}
				// Eaten fish: the original sprite goes after 0.25 s. At 0.4 s the effect is
				// replaced and fades out over 0.4 s in state 3.
				if (fish.t > .25 && getChild(i + 8000)!=null) {
					
					removeChild(i + 8000, true);
				}
				
				if (fish.t > .40) {
					fish.state = 3;
					pos = fish.getPosition();
					removeChild(i + 8500, true);
				addChild(fish.initSprite(), 7, i + 8500);
				
					fish.sprite.setPosition(pos);
					CCAction action = CCFadeTo.action(.4f, (int) 0);
					fish.sprite.runAction(action);
				}
			}
		}
	}

	// ------------------------------------------------------------------------------------------------------------
	// Game Over
	// ------------------------------------------------------------------------------------------------------------

	/**
	 * Runs the game over sequence
	 */
	public void gameover() {
		// Set the Game State
		gameState.state = 2;

		// Halt time
		hero.t = 0;

		// Survival reset
		bSurvivalContinue = false;
		
		// Story reset
		bStoryContinue = false;

		stage.deadCount++;

		// Re-Create the items list
		if (stage.recommendedItems == null)
			stage.recommendedItems = new ArrayList<Item>();
		stage.recommendedItems.clear();
		// Tag 0 holds the hero's current animation and is cleared before the death animation is
		// added. State 10 adds none.
		if (getChild(0) != null)
			removeChild(0, true);
		Item item = new Item();
		item.setIType(1);
		stage.recommendedItems.add(item);

		if (iceController.ices.size() > 0 && iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0
				)
			
		{
			Item item1 = new Item();
			item1.setIType(3);
			stage.recommendedItems.add(item1);
		}
		// The item is added whenever the list exists, even when it is empty.
		if (sealController.seals != null) {
			Item item1 = new Item();
			item1.setIType(4);
			stage.recommendedItems.add(item1);
		}
		if (sharks != null) {
			Item item1 = new Item();
			item1.setIType(6);
			stage.recommendedItems.add(item1);
		}
		if (octopuses != null) {
			Item item1 = new Item();
			item1.setIType(9);
			stage.recommendedItems.add(item1);
		}
		if (starfishes != null) {
			Item item1 = new Item();
			item1.setIType(8);
			stage.recommendedItems.add(item1);
		}
		if (swordfishes != null) {
			Item item1 = new Item();
			item1.setIType(10);
			stage.recommendedItems.add(item1);
		}
		///Animate the hero dying
		if (hero.state == 10) {} else			
		if (hero.state == 9) {
			addChild(hero.runAnimation("sink"), 8, 0);
			DK_SoundEngine.PlayEffect("a06_hole");

		} else if (hero.state == 11) {
			addChild(hero.runAnimation("pierced"), 8, 0);

		}else if (hero.state ==  15){
			
			addChild(hero.runAnimation("die"), 8, 0);

			DK_SoundEngine.PlayEffect("a03_die");

		}else if (hero.state ==  16){
			
			addChild(hero.runAnimation("die"), 8, 0);

			DK_SoundEngine.PlayEffect("a03_die");

		}
		else {
			// Any state other than 9, 10, 11, 15 or 16 becomes 12.
			hero.state = 12;
			if (hero.sprite != null)
				hero.sprite.stopAllActions();
			addChild(hero.runAnimation("die"), 8, 0);

			DK_SoundEngine.PlayEffect("a03_die");

		}

		// Cap the items to 7
		if (stage.recommendedItems.size() > 7) {
			stage.recommendedItems.remove(stage.recommendedItems.size() - 1);
		}
		

		// Stages 0 to 5 show no recommendations, so the list built above is thrown away.
		if (stage.stageNum<=5)
			{
			
			stage.recommendedItems.clear();
			
			}
		
	}

}
