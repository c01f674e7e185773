package com.prinedex.penguin_glokr;
import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	public GameState gameState;
	public HUD hud;
	CCSprite heroShadow;
	ItemSlot itemSlot;
	float playTime;
	boolean bSurvivalContinue;
	boolean bCameraMove;
	
	boolean bStoryContinue = false;
		
	public void pauseGame(float dt) {
		// Unschedules itself so the pause overlay is built once.
		unschedule("pauseGame");
		
		int iscale = 1;
		CCSprite sprite = CCSprite.sprite("pause_bg.png");
		sprite.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		sprite.setScale(iscale*2.0f);
		hud.removeChild(800, true);
		hud.addChild(sprite, 1, 800);
		hud.iceButtonResume = iceController.makeIceButton("pause_resume.png", 0.725f, CGPoint.ccp(107,251), 1, 810, hud);
		hud.iceButtonResetTilt = iceController.makeIceButton("pause_tilt.png", 0.55f, CGPoint.ccp(241,281), 1, 820, hud);
		hud.iceButtonMenu = iceController.makeIceButton("pause_quit.png", 0.365f, CGPoint.ccp(203,196), 1, 830, hud);
		hud.addPauseOption();
	}
	
	public void resetTilt() {
		// Removes tags 810-816, 820-826 and 830-836, starting at the base tags given to
		// makeIceButton in pauseGame.
		for (int i=0;i<3;i++)
			for (int j=0;j<7;j++)
				hud.removeChild(i*10+810+j, true);
		hud.removeChild(800, true);
		hud.removePauseOption();
		// Resumes on the next scheduler pass; resetTiltResume unschedules itself, so it runs once.
		schedule("resetTiltResume", 0.0f);
	}
	
	public void resetTiltResume(float dt) {
		unschedule("resetTiltResume");

		// The current tilt becomes the neutral reference. Y is kept at least -0.66 when z is
		// positive, otherwise at most -0.33.
		initAccels[1] = accels[1];
		initAccels[2] = accels[2];
		
		if (initAccels[2] > 0) {
			if (initAccels[1] < -0.66)
				initAccels[1] = -0.66;
		}
		else {
			if (initAccels[1] > -0.33)
				initAccels[1] = -0.33;
		}

		gameState.state = 1;
		CCDirector.sharedDirector().resume();
		hud.addPauseButton();
	}
	
	public void resumeAgain() {
		for (int i=0;i<3;i++)
			for (int j=0;j<7;j++)
				hud.removeChild(i*10+810+j, true);
		hud.removeChild(800, true);
		hud.removePauseOption();
		gameState.state = 1; 
		hud.displayResume(0.0f);
		resumeAgainResume(0.0f);
	}
	
	public void resumeAgainResume(float dt) {
		unschedule("resumeAgainResume");
		hud.removePauseOption();
		hud.addPauseButton();
	}
	
	public void mainMenu(float dt) {
		unschedule("mainMenu");
		
		removeAllChildren(true);
		hud.removeAllChildren(true);
		
		DK_SoundEngine.StopBGM();
		// Stage 0 and stage 151 return to the title; every other stage returns to stage select.
		if (stage.stageNum > 0 && stage.stageNum != 151)
			CCDirector.sharedDirector().replaceScene(
				SceneStageSelect.scene());
		else
			CCDirector.sharedDirector().replaceScene(
				SceneTitle.scene());
	}
	
	double accels[];
	double initAccels[];
	double preAccels[];
	float debugDeltaTime;
	
	CGSize 		size;
	Background 	background;
	Wave 	wave;
	IceController 		iceController;
	Hero		hero;
	Stage		stage;
	Fishes 		fishesLayer;

	int logTime;
	public void tick(float deltaTime) {
		debugDeltaTime = 0.033f;
		float dTime = deltaTime;
		
		int tiltToPixel = TAG_SaveData.tiltToPixel;
		CCSprite sprite;
		int iscale = 1;
		
		if (gameState.state == 2) {
			// Revival applies only while the game-over menu (hud 1100) is absent. It is allowed
			// for hero 3 before its one free revival, for a survival or story continue, or when
			// item slot 1 is useful in states 12 to 15.
			if (hud.getChild(1100) == null &&
					((hero.who == 3&&!bHeroBlackRevival)&&(hero.state == 16 || hero.state == 15 || hero.state == 12 || hero.state == 14 || hero.state == 13) ||
						bSurvivalContinue 
						|| bStoryContinue ||
					itemSlot.isUseful(1) && (hero.state == 15 || hero.state == 12 || hero.state == 14 || hero.state == 13))) {
				if (hero.state == 16 || hero.state == 15 || hero.state == 12 || (stage.stageNum==0 && hero.state!=14&&hero.state!=13) || (bStoryContinue&&hero.state!=14&&hero.state!=13)) {
					// The getChild(1) check adds the whirlpool only once. It starts transparent,
					// spins once every 0.5 s and fades in over 1.5 s.
					if (hero.t > 0.5 && getChild(1) == null) {
						DK_SoundEngine.PlayEffect("bubbs",false);
						sprite = CCSprite.sprite("whirlpool.png");
						sprite.setPosition(hero.nowPosition);
						sprite.setScale(iscale);
						sprite.setOpacity(0);
						addChild(sprite, 8, 1);
						CCIntervalAction action = CCRotateBy.action(0.5f, 360.0f);
						sprite.runAction(CCRepeatForever.action(action));
						
						action = CCFadeTo.action(1.5f, 255);
						sprite.runAction(action);
					}
					if (hero.t > 1.3) {
						hero.state = 14;
						removeChild(0, true);
						addChild(hero.runAnimation("bubble"), 8, 0);
					}
					if (stage.stageNum == 0) {
						// Divides by the whole-number ratio of screen height to 480. A height of
						// 960 gives 2, so y = 1000 shows 100; a height of 800 gives 1.
						int dist = (int)(hero.nowPosition.y/5.0f/(int)(CCDirector.sharedDirector().winSize().height/480.0f));
						hud.displayDistance(dist,0);
					}
				} else if (hero.state == 14) {
					if (hero.t > 2) {
						DK_SoundEngine.PlayEffect("add_7_highscore", false);
						// Fades out the whirlpool, tag 1, which is removed when the revival ends.
						sprite = (CCSprite)getChild(1);
						CCIntervalAction action = CCFadeTo.action(0.7f, 0);
						sprite.runAction(action);
						hero.state = 13;
						removeChild(0, true);
						addChild(hero.runAnimation("revival"), 8, 0);
					}
				} else if (hero.state == 13) {
					if (hero.t > 2.72) {
						removeChild(1, true);
						gameState.state = 1;
						DK_SoundEngine.PlayEffect("a03_die",false);
						hero.state = 1;
						hero.t = 0;
						hero.v0 = 20.0f;
						if (getChild(0) != null)
							removeChild(0, true);
						addChild(hero.runAnimation("somersault"), 8, 0);
						CCAction action = CCScaleTo.action(0.5f, 1.0f);
						hero.sprite.runAction(action);
						hero.z = 1.0f;
						// Hero 3's free revival is spent by setting the flag. Every other revival
						// except a story continue uses up item slot 1.
						if (hero.who==3&&!bHeroBlackRevival) {
							bHeroBlackRevival = true;
							stage.deadCount = 0;
						} else if (!bStoryContinue) {
							itemSlot.remove(1);
							hud.displayItem(itemSlot);
						}
						// Ends the frame right after the revival so the rest of this tick sees no
						// half-reset hero.
						return;
					}
				}
			} else if (hero.t+dTime >= 0.5 && hero.t < 0.5) {
				if (hero.state == 10) {
					DK_SoundEngine.PlayEffect("a19_eaten");
				}
			} else {
				// Builds the menu on the frame where t crosses 0.9, or on any later frame where
				// hud child 1100 is still absent, so a missed crossing frame still builds it.
				if ((hero.t + dTime >= 0.9 && hero.t < 0.9) ||
						(hero.t >= 0.9 && hud.getChild(1100) == null)) {
					// A new ItemSlot drops the held items once the game is over.
					itemSlot = new ItemSlot();
					gameoverMenu();
					// The return below skips the shared update block, including tickHero, so t is
					// advanced here.
					hero.t += dTime;
					
					for (int i=0;i<10;i++) {
						sprite = CCSprite.sprite("gameover_bubble.png");
						sprite.setPosition(CGPoint.ccp(
								size.width/2-30+60*MathLib.random(0.0f, 1.0f),
							hud.getChild(1110).getPosition().y + 30
								- 15 + 30*MathLib.random(0.0f, 1.0f)
						));
						sprite.setScale(1.2f - 1.0f*MathLib.random(0.0f, 1.0f));
						CCAction action = CCMoveBy.action_3(1.0f, 
							CGPoint.ccp(0, size.height/2+size.height/2f*MathLib.random(0.0f, 1.0f)));
						sprite.runAction(action);
						hud.addChild(sprite);
					}
					return;
				}
				if (hero.t >= 0.9) {
					if (MathLib.random(1, 100) < 3) {
						if (hero.t < 1000) {
							sprite = CCSprite.sprite("gameover_bubble.png");
							sprite.setPosition(CGPoint.ccp(
								size.width/2-15 + 30*MathLib.random(0.0f, 1.0f),
							hud.getChild(1110).getPosition().y + 30
							));
							sprite.setScale((1.2f - 1.0f*MathLib.random(0.0f, 1.0f))*iscale);
							CCAction action = CCMoveBy.action_3(3.0f, 
								CGPoint.ccp(0, size.height*2f/3));
							sprite.runAction(action);
						
							hud.addChild(sprite);
						}
					}
					// hero.t is used here as a step counter, since this branch returns before
					// tickHero. Three frames move it through 100, 200 and 300, and gameoverMenuAni
					// runs once, on the third.
					if (hero.t < 100f) {
						boolean bSend = false;
						hero.t = 100;
						if (bSend) {
							sprite = CCSprite.sprite("sendingresult.png");
							sprite.setPosition(CGPoint.ccp(size.width/2, size.height*48.0f/100.0f));
							hud.addChild(sprite, 0, 15);
						}
					} else if (hero.t < 200) {
						hero.t = 200;
					} else if (hero.t < 300) {
						if (hud.getChild(15) != null) hud.removeChild(15, true);
						gameoverMenuAni();
						
						hero.t = 300;
					}
					
					playTime += deltaTime;
					// Fires on the frame where playTime passes a multiple of 4 seconds, because
					// the remainder wraps around. With playTime 8.01 and deltaTime 0.03, 8.01%4 =
					// 0.01 is below 7.98%4 = 3.98, so the sound plays once every 4 seconds.
					if (playTime%4.0f < (playTime-deltaTime)%4.0f) {
						if (hud.getChild(1109) != null) {
							DK_SoundEngine.PlayEffect("bubbles2");
						}
					}
					
					return;
				}
			}
		} else if (gameState.state == 4)
		{
			playTime += dTime;
			if (stage.stageTime != 0 && ( (playTime + dTime >= 0.5 && playTime < 0.5)
						|| 	(playTime > 0.5 && hud.getChild(902) == null && hud.getChild(400) != null) ) ) 
			{
				// HERO WHO
				if (hero.who==3)
				{
					DK_SoundEngine.PlayEffect("long_3");
				}
				else if (hero.who==2)
				{
					DK_SoundEngine.PlayEffect("a02_009_bear_clear");
				}
				else if (hero.who==1)
				{
					DK_SoundEngine.PlayEffect("a01_064_mom_clear");
				}
				else
				{
					DK_SoundEngine.PlayEffect("good_4");
				}
				
				float nowLastY;
				// Matches the exact class name, so any element that is not exactly Ice is cast to
				// IceRect. The ices list must not be empty.
				if (iceController.ices.get(iceController.ices.size()-1).getClass().getName()
					.compareTo("com.prinedex.penguin_glokr.Ice")==0) {
					nowLastY = 
						((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().y; 
				} else {
					nowLastY = ((IceRect)
						iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().y; 
				}
				// The clear menu is shown only when stage.y0 differs from the last ice's y.
				if (stage.y0 != nowLastY)
					clearMenu();
				
				removeChild(0, true);
				CGPoint pos = 
					CGPoint.ccp(hero.nowPosition.x, hero.nowPosition.y);
				hero.sprite.stopAllActions();
				
				// HERO WHO
				if (hero.who==2) {
					// lie down
					addChild(hero.runAnimation("lie"), 8, 0);
					// A negative t marks the lie pose. The next branch swaps it for breathe and
					// resets t to 0, so the swap happens once.
					hero.t = -1000;
				} else {
					addChild(hero.runAnimation("turnBack"), 8, 0);
				}
				hero.sprite.setPosition(pos);
			} else if (hero.who==2 && (
					(playTime + dTime >= 0.8 && playTime < 0.8) || 
					(playTime > 0.8 && hero.t < 0) ) ) {
				removeChild(0, true);
				addChild(hero.runAnimation("breathe"), 8, 0);
				hero.t = 0;
			} else if ((playTime + dTime >= 0.5+0.5f && playTime < 0.5+0.5f) ||
				(playTime > 0.5+0.5f && hud.getChild(400) != null && 
						hud.getChild(40).getAction(2) == null)) {
				sprite = (CCSprite)hud.getChild(40+0);
				CCAction action = CCMoveTo.action(0.3f, CGPoint.ccp(sprite.getPosition().x,
						size.height+sprite.getTextureRect().size.height/2f));
				// Tag 2 lets getAction(2) show that the slide-out has started, so it is not
				// started twice.
				action.setTag(2);
				sprite.runAction(action);
			} else if (playTime + dTime >= 0.8+0.5f && playTime < 0.8+0.5f) {
				boolean bSend = false;
				if (bSend) {
					sprite = (CCSprite)CCSprite.sprite("sendingresult.png");
					sprite.setPosition(CGPoint.ccp(size.width/2, size.height*48.0f/100.0f));
					hud.addChild(sprite, 0, 15);
				}
			} else if ((playTime + dTime >= 1.0+0.5f && playTime < 1.0+0.5f) ||
				(playTime > 1.0+0.5f && hud.getChild(920) == null && 
						hud.getChild(950) == null && hud.getChild(400) != null)) {
				hud.displayScore();
				
				int totalScore = 0;
				for (int i=0;i<149;i++) {
					totalScore += TAG_SaveData.stageScore[i];
				}
			} else if ((playTime+dTime >= 1.7) && hud.getChild(15) != null) {
				hud.removeChild(15, true);
			}
			
			// Same 4-second wrap test as in the game-over branch; it plays only while hud child
			// 902 exists.
			if (playTime%4.0f < (playTime-deltaTime)%4.0f) {
				if (hud.getChild(902) != null) {
					DK_SoundEngine.PlayEffect("a07_wave_bird_1");
				}
			}
		} else if (gameState.state == 5) {
			playTime += deltaTime;
			
			// Starting from states 5, 2, 7 or 6, a drop in accels[1] of more than 0.3 since the
			// last reading launches the flight.
			if ((hero.state == 5||hero.state==2||hero.state==7||hero.state==6) && 
					(preAccels[1]-accels[1])>0.3) {
				gameState.state = 1;
				hero.flyPosition = hero.nowPosition;
				hero.state = 3;
				hero.acceleration = 100.0f;
				hero.t = 0.0f;
				// z is the peak height v0²/(2g); for example, v0 = 20 and g = 10 give 20.
				hero.z = hero.v0*hero.v0/(2*hero.g);
				removeChild(0, true);
				addChild(hero.runAnimation("fly"), 8, 0);
				CCAction action = CCScaleTo.action(1.5f, 1.0f*iscale);
				hero.sprite.runAction(action);
				bCameraMove = false;
				DK_SoundEngine.PlayEffect("a05_slide");
				if (hud.getChild(3) != null)
					hud.removeChild(3, true);
				if (hud.getChild(2) != null)
					hud.removeChild(2, true);
			}
			
		}

		
		if (gameState.state == 1 || gameState.state == 2)
		{
			// stageTime counts only in play state 1 and only for positive stage numbers.
			if (stage.stageNum>0 && gameState.state==1)
			{
				stage.stageTime+=deltaTime;
			}

			playTime += dTime;
			
			tickIce(dTime);

			background.rearrangeSprite();	
			
			wave.rearrangeSprite();
			fishesLayer.rearrangeSprite();

			tickSeal(dTime);
			tickTurtle(dTime);
		
			tickShark(dTime);
			tickBlowfish(dTime);
			tickWhale(dTime);
			tickOctopus(dTime);
			if (hero.state != 0) {
				tickStarfish(dTime);
			}
			tickSwordfish(dTime);
			tickCrab(dTime);
		
			if (stage.stageNum == 0) {
				tickFriends(dTime);
			}
		
			if (gameState.state == 4) 
				hero.t += dTime;
			else 
				tickHero(dTime);
		
			tickBuoy();
		
			tickFish(dTime);
			tickStreakAndShadow();
		}
		
		if (gameState.state == 1 || gameState.state == 2
				|| gameState.state == 4) 
			tickSelfPosition();
		
		if (gameState.state == 1) {
			tickTilt(dTime);
			tickHudAndAchievement();
		}
		
		logTime++;
	}

	
	boolean bHeroBlackRevival;

	public void tickStreakAndShadow() 
	{
		// Refresh hero shadow
		float jumpTime = hero.v0 / hero.g;
		
		if (heroShadow != null) 
		{
				
			if (hero.state == 1||hero.state == 100||hero.state==0) 
			{	if (hero.who==2) 
					heroShadow.setScale(1.2f);
				else if (hero.who==1) 
					heroShadow.setScale(0.9f);
				else if (hero.who==3) 
					heroShadow.setScale(0.9f);
				else 
					heroShadow.setScale(1f);
				heroShadow.setOpacity(128);
				if (hero.state == 1) 
				{
					int tiltToPixel = TAG_SaveData.tiltToPixel;
					// The tilt offset is in pixels. With a difference of 0.1 and tiltToPixel 200
					// it is 20, so the shadow opacity drops to 16.
					if (Math.abs((accels[1]-initAccels[1])*tiltToPixel)>=15)
						heroShadow.setOpacity(16);
					else if (Math.abs((accels[1]-initAccels[1])*tiltToPixel)>=10)
						heroShadow.setOpacity(32);
				}
				
				heroShadow.setPosition(CGPoint.ccpAdd(hero.prePosition,
					CGPoint.ccp(0, -heroShadow.getTextureRect().size.height/6f)));
			} 
			else if (hero.state == 12 ||hero.state==13
				|| hero.state == 10 || hero.state==9||hero.state==11||hero.state==15
				|| hero.state==16||hero.state==8 
				)
				heroShadow.setScale(0f);
			else if (hero.state == 2 || hero.state==101||hero.state==5||hero.state==6||hero.state==6) 
			{
				
				if (hero.who==2) 
					heroShadow.setScale(1.0f);
				else if (hero.who==1) 
					heroShadow.setScale(0.63f);
				else if (hero.who==3) 
					heroShadow.setScale(0.63f);
				else 
					heroShadow.setScale(0.7f);
				
				heroShadow.setOpacity(64);
				
				if (hero.state == 2||hero.state==101)
					heroShadow.setPosition(CGPoint.ccpAdd(hero.prePosition,
						CGPoint.ccp(0, heroShadow.getTextureRect().size.height/5f*1f/heroShadow.getScale())));
				else 
					heroShadow.setPosition(CGPoint.ccpAdd(hero.prePosition,
						CGPoint.ccp(0, heroShadow.getTextureRect().size.height/12f*1f/heroShadow.getScale())));
					
			}
			
		}
	}
}
