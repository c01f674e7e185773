package com.prinedex.penguin_glokr;

import android.content.Intent;

import com.prinedex.engine.DK_Admob;
import com.prinedex.engine.DK_SoundEngine;
import com.flurry.android.FlurryAgent;
import java.util.ArrayList;
import java.util.HashMap;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * This is the play layer for story and survival. Its background, wave, fish and HUD layers belong
 * to AD_scene.
 */
public class SceneGame extends CCLayer
{
	
	
	int iceIndexOfHero;
	int iceIndexSteped;
	int numOfStepsOnSameIce;
	boolean bHeroBlackRevival;
	
	public GameState gameState;
	Wave wave;
	
//ITEM
	ItemSlot itemSlot;

	//HUD
	public HUD hud;
	Background background;
	CCLayer seaLayer;

	CCLayer whaleLayer;

	Fishes fishesLayer;

//SHADOW
	CCSprite heroShadow;
	Stage stage;
	Hero hero;
	ArrayList<Shark> sharks;
	ArrayList<Octopus> octopuses;	
	ArrayList<Swordfish> swordfishes;
	ArrayList<Starfish> starfishes;

	SealController sealController;
	IceController iceController;
	CCTexture2D texGameOverBG = null;
	
	boolean isAsus = false;
	CGSize size;

	double[] initAccels;
	double[] accels;
	double[] preAccels;

	public void continueStage()
	{		
		//Display Ice and icehole
		for (int j = 0; j < iceController.ices.size(); j++) {
			// Types are told apart by exact class name, so a subclass or a moved class matches
			// neither branch.
			if (iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
				// Each ice sprite keeps its own tag, its root takes tag+1 and its stream circle
				// takes tag+2.
				addChild(((Ice) iceController.ices.get(j)).spriteRoot, 0, (int) ((Ice) iceController.ices.get(j)).sprite.getTag() + 1);

				addChild(((Ice) iceController.ices.get(j)).spriteStreamCircle, 0, (int) ((Ice) iceController.ices.get(j)).sprite.getTag() + 2);

				// State 5 is drawn as melted and never faded in. Other ices less than one screen
				// height above the hero fade in over one second.
				if (((Ice) iceController.ices.get(j)).state == 5) {
					CCSprite sprIce = (CCSprite) CCSprite.sprite("ice_melt.png");
					sprIce.setPosition(((Ice) iceController.ices.get(j)).sprite.getPosition());
					sprIce.setScaleX(((Ice) iceController.ices.get(j)).sprite.getScaleX());
					sprIce.setScaleY(((Ice) iceController.ices.get(j)).sprite.getScaleY());
					// Melted ice gets its own sprite, tagged by list index plus 7500.
					addChild(sprIce, 0, j + 7500);
				} else if (((Ice) iceController.ices.get(j)).spriteRoot.getPosition().y < hero.nowPosition.y + size.height) {
					(((Ice) iceController.ices.get(j)).spriteRoot).setOpacity(0);
					(((Ice) iceController.ices.get(j)).spriteRoot).runAction(CCFadeTo.action(1.0f, 255));

					(((Ice) iceController.ices.get(j)).spriteStreamCircle).setOpacity(0);
					(((Ice) iceController.ices.get(j)).spriteStreamCircle).runAction(CCFadeTo.action(1.0f, 255));
				}
			}
			CCSprite sprite;
			
			// Anything that is not exactly IceRect is cast to Ice, so any other type throws
			// ClassCastException.
			sprite = iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0 ? ((IceRect) iceController.ices.get(j)).sprite : ((Ice) iceController.ices.get(j)).sprite;
			addChild(sprite, 3, sprite.getTag());

			// An IceRect among the first four entries is neither faded in nor given its holes
			// here.
			if ((iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0 && j < 4) == false) 
			{
				if ((iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0 && ((Ice) iceController.ices.get(j)).state == 5) == false) 
				{
					// The entry at index 0 is never faded.
					if (sprite.getPosition().y < hero.nowPosition.y + size.height && j > 0) {
						sprite.setOpacity(0);
						sprite.runAction(CCFadeTo.action(1.0f, 255));
					}
				}

				if (iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
					ArrayList<IceHole> iceHoles = ((IceRect) iceController.ices.get(j)).iceHoles;

					if (iceHoles.size() > 0)
						for (int k = 0; k < iceHoles.size(); k++) {
							IceHole iceHole = iceHoles.get(k);
							// Holes take the IceRect's tag plus 1+k.
							addChild(iceHole.sprite, 4, 1 + k + ((IceRect) iceController.ices.get(j)).getTag());
							if (iceHole.sprite.getPosition().y < hero.nowPosition.y + size.height) {
								iceHole.sprite.setOpacity(0);
								iceHole.sprite.runAction(CCFadeTo.action(1.0f, 255));
							}
						}
				}
			}
		}
		
		// Tag 0 holds the hero sprite. The old one is removed before the new animation is added
		// under the same tag at z 8.
		removeChild(0, true);
		CGPoint ptHero;

		ptHero = CGPoint.ccp(hero.nowPosition.x, hero.nowPosition.y);
		if(hero.who == 2)
		{
			CCSprite sprite = hero.runAnimation("getUp");
			addChild(sprite, 8, 0);
		}
		else
		{
			CCSprite sprite = hero.runAnimation("turnFront");
			addChild(sprite, 8, 0);
		}
		
		hero.sprite.setPosition(ptHero);
		hero.somersaultCount=0;

		heroShadow.setScale(0.9f);
		// The shadow sits one twelfth of its texture height below the hero, so a 72-point texture
		// gives 6 points.
		heroShadow.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(0,-heroShadow.getTextureRect().size.height/12.0f)));
		heroShadow.setOpacity(128);
		addChild(heroShadow, 5, 7);
		// This fires only once, because heroSomersault unschedules itself on its first call.
		schedule("heroSomersault", 0.7f);
		
		// A round Ice as the first entry is redrawn with frame ice_n101, set to state 2 and gives
		// index 0. An IceRect gives index 3. Any other type leaves iceIndexOfHero unchanged.
		if (iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
			Ice element = (Ice) iceController.ices.get(0);
			removeChild(element.sprite.getTag(), true);

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n101.png"));
			sprite.setPosition(element.sprite.getPosition());
			sprite.setScaleX(element.sprite.getScaleX());
			sprite.setScaleY(element.sprite.getScaleY());

			addChild(sprite, 3, element.sprite.getTag());
			element.state = 2;
			iceIndexOfHero = 0;
		} else if (iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
			iceIndexOfHero = 3;
		}
		
		gameState.state = 1;
		hud.displayStage(stage.stageNum, 0);
		iceIndexSteped = 0;
		numOfStepsOnSameIce = 0;

		// Restart the story BGM if nothing is playing
		if (DK_SoundEngine.GetNowBGM()==null)
			DK_SoundEngine.PlayBGM("new_story", true);

		HashMap<String, String> parameter = new HashMap<String, String>();
		// The key is the stage's place within its block of five (1 to 5), and the value is the
		// fixed label. Stage 7 gives key "2", and stage 0 gives key "0".
		parameter.put(stage.stageNum - ((stage.stageNum - 1) / 5) * 5 + "", "StageNumberMod5");
		
		// Event names use the first stage of each block of five, split into a world of 25 and an
		// offset. Stage 7 gives base 5 and "ClearedStage1-5-", and stage 27 gives base 25 and
		// "ClearedStage2-0-". Java division truncates toward zero, so stage 0 also gives base 0.
		FlurryAgent.logEvent(String.format("ClearedStage%d-%d-", ((stage.stageNum - 1) / 5) * 5 / 25 + 1, ((((stage.stageNum - 1) / 5) * 5) % 25)), parameter);
		FlurryAgent.logEvent(String.format("Stage%d-%d-", ((stage.stageNum - 1) / 5) * 5 / 25 + 1, (((stage.stageNum - 1) / 5) * 5) % 25), parameter);
	}
	
	public void heroSomersault(float dt)
	{
		unschedule("heroSomersault");
		hero.state = 1;
		hero.t = 0.0f;
		hero.z = 0.0f;
		hero.v0 = 20.0f;
		
		hero.sprite.stopAllActions();
		if (getChild(0)!=null)
			removeChild(0, true);
		
		CCSprite sprite = hero.runAnimation("somersault");
		addChild(sprite, 8, 0);
		
		CCFiniteTimeAction act2 = CCScaleTo.action(0.5f, 1.0f);
		hero.sprite.runAction(act2);

		// Calibrate the neutral tilt once, clamped to a usable range
		if(initAccels[1]==0.0)
		{
			// An initAccels[1] of exactly 0.0 means no baseline yet, so only the first somersault
			// records the neutral tilt. With z above zero the y baseline is held at -0.66 or
			// higher, otherwise at -0.33 or lower.
			initAccels[1] = accels[1];
			initAccels[2] = accels[2];
			if(initAccels[2]>0.0)
			{
				if(initAccels[1]<-0.66)	initAccels[1]=-0.66;
			}
			else
			{
				if(initAccels[1]>-0.33)	initAccels[1]=-0.33;
			}
		}
		
		// MommyPenguin
		if(hero.who == 1)
		{
			// This is reported only when who is 1.
			reportAchievementIdentifier("MommyPenguin");
		}

		bHeroBlackRevival=false;
	}
	

	@Override
	public void onEnter()
	{
		super.onEnter();
				
		// AD_scene children are found by fixed tags: 1 background, 2 sea, 3 HUD, 4 wave, 5 fishes
		// and 6 whale. A child of another type at those tags throws ClassCastException.
		HUD tempHud = (HUD) (GlovalVariable.AD_scene.getChild(3));
		hud = tempHud;
		
		CCNode tempBG = GlovalVariable.AD_scene.getChild(1);

		background = (Background) tempBG;
		background.setPosition(getPosition());

		CCNode tempWave = GlovalVariable.AD_scene.getChild(4);
		wave = (Wave) tempWave;
		wave.setPosition(getPosition());

		CCNode tempFishesLayer = GlovalVariable.AD_scene.getChild(5);
		fishesLayer = (Fishes) tempFishesLayer;
		fishesLayer.setPosition(getPosition());

		CCNode tempWhaleLayer = GlovalVariable.AD_scene.getChild(6);
		whaleLayer = (CCLayer) tempWhaleLayer;
		whaleLayer.setPosition(getPosition());

		CCNode tempSeaLayer = GlovalVariable.AD_scene.getChild(2);
		seaLayer = (CCLayer) tempSeaLayer;
		
		// Stage 0 is survival mode, and every other stage is story.
		if (stage.stageNum == 0) 
		{
			if (GlovalVariable.g_rankMode == 1)hud.bSurvivalRankingFacebook = true;
			
			// Unlike the story branch, this one leaves bExitToStoreFromGameover set.
			if(GlovalVariable.bExitToStoreFromGameover)
			{
				gameover();
				// The int cast floors the scale. A height of 800 gives 1 and 960 gives 2. Anything
				// under 480 gives 0, which puts the hero at y 0.
				hero.nowPosition = CGPoint.ccp(0, GlovalVariable.stageY0*(int)(CCDirector.sharedDirector().winSize().height/480.0f)*5);
				gameoverMenu();
				gameoverMenuAni();
				hero.t = 1000.0f;
			}
			else
			{
				beforeSurvival();
			}
		} 
		else 
		{
			if(GlovalVariable.bExitToStoreFromGameover)
			{
				GlovalVariable.bExitToStoreFromGameover = false;
				resetGame(0.0f);
				gameover();
				hero.nowPosition = CGPoint.ccp(0, GlovalVariable.stageY0*(int)(CCDirector.sharedDirector().winSize().height/480.0f)*5);
				// This keeps the hero a quarter screen below center. For a height of 480, the
				// layer y is 120 minus the hero's y.
				setPosition(CGPoint.ccp(size.width/2, size.height/2-size.height/4-hero.nowPosition.y));
				gameoverMenu();
				gameoverMenuAni();
				hero.t = 1000.0f;				
			}
			else
			{
				resetGame(0.0f);
			}
		}
	}


	/// /////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void storyContinue(float dt)
	{ 
		// Each item's else branch undoes the state its if branch set, so calling this again with
		// the same slots changes nothing.
		unschedule("storyContinue");

		hud.removeAllChildren(false);
		hud.addPauseButton();
		hud.displayItem(itemSlot);
		hud.displayStage(stage.stageNum, 0);
		hud.displayPoint(stage.fishCount);
		hero.t=0.0f;
		
		//Shark
		CCSprite sprite;
		if (sharks != null) {
			if (itemSlot.isUseful(6) == true) {
				// This sprite only lends its texture and rect. It is never added to the scene.
				sprite = CCSprite.sprite("sharkdrunken01.png");
				for (int i = 0; i < sharks.size(); i++) {
					Shark shark = sharks.get(i);
					if (shark.state == 1) {
						shark.sprite.setTexture(sprite.getTexture());
						shark.sprite.setTextureRect(sprite.getTextureRect());
						shark.state = 4;
					}
				}
			} else {
				sprite = CCSprite.sprite("shark00.png");
				for (int i = 0; i < sharks.size(); i++) {
					Shark shark = sharks.get(i);
					if (shark.state == 4) {
						shark.sprite.setTexture(sprite.getTexture());
						shark.sprite.setTextureRect(sprite.getTextureRect());
						shark.state = 1;
						// Extras for a drunken shark use its list index plus 4500.
						if (getChild(i + 4500) != null) 
							removeChild(i + 4500, true);
					}
				}
			}
		}

		//Seal
		if (sealController.seals != null) {
			if (itemSlot.isUseful(4) == true) {
				for (int i = 0; i < sealController.seals.size(); i++) {
					Seal seal = sealController.seals.get(i);
					if (seal.bSmall == false) {
						seal.bSmall = true;
						// bSmall stops a seal from shrinking twice, and 1/0.75 restores the
						// original scale.
						seal.sprite.setScale(seal.sprite.getScale() * 0.75f);
					}
				}
			} else {
				for (int i = 0; i < sealController.seals.size(); i++) {
					Seal seal = sealController.seals.get(i);
					if (seal.bSmall == true) {
						seal.bSmall = false;
						seal.sprite.setScale(seal.sprite.getScale() * (1 / 0.75f));
					}
				}
			}
		}

		// octopus
		if (octopuses != null) {
			if (itemSlot.isUseful(9) == true) {
				sprite = CCSprite.sprite("octo_tied.png");
				for (int i = 0; i < octopuses.size(); i++) {
					Octopus octopus = octopuses.get(i);
					if (octopus.state == 1) {
						octopus.sprite.setTexture(sprite.getTexture());
						octopus.sprite.setTextureRect(sprite.getTextureRect());
						octopus.state = 3;
					}
				}
			} else {
				sprite = CCSprite.sprite("octo00.png");
				for (int i = 0; i < octopuses.size(); i++) {
					Octopus octopus = octopuses.get(i);
					if (octopus.state == 3) {
						octopus.sprite.setTexture(sprite.getTexture());
						octopus.sprite.setTextureRect(sprite.getTextureRect());
						octopus.state = 1;
					}
				}
			}
		}

		// swordfish
		if (swordfishes != null) {
			if (itemSlot.isUseful(10) == true) {
				for (int i = 0; i < swordfishes.size(); i++) {
					Swordfish swordfish = swordfishes.get(i);
					if (swordfish.state == 1) {
						swordfish.state = 3;
						CCSprite swerfishParasol = CCSprite.sprite("parachute.png");
						swerfishParasol.setPosition(swordfish.sprite.getPosition());
						swerfishParasol.setRotation(-40);
						if(swordfish.direct==-1)swerfishParasol.setFlipX(true);
						// The parasol is tagged with the swordfish's list index plus 3500, which
						// is how the else branch finds it again.
						addChild(swerfishParasol, 6, i + 3500);
					}
				}
			} else {
				for (int i = 0; i < swordfishes.size(); i++) {
					Swordfish swordfish = (Swordfish) swordfishes.get(i);
					if (swordfish.state == 3) {
						swordfish.state = 1;
						if (getChild(i + 3500) != null) 
							removeChild(i + 3500, true);
					}
				}
			}
		}

		// starfishes
		if (starfishes != null) {
			if (itemSlot.isUseful(8) == true) {
				for (int i = 0; i < starfishes.size(); i++) {
					Starfish starfish = starfishes.get(i);
					if (starfish.state == 1) {
						starfish.state = 3;
					}
				}
			} else {
				sprite = CCSprite.sprite("starfish09.png");
				for (int i = 0; i < starfishes.size(); i++) {
					Starfish starfish = (Starfish) starfishes.get(i);
					if (starfish.state == 3 || starfish.state == 4) {
						starfish.sprite.setTexture(sprite.getTexture());
						starfish.sprite.setTextureRect(sprite.getTextureRect());
						starfish.state = 1;
						starfish.t = 0.0f;
					}
				}
			}
		}

		// icehole
		CCSprite sideSprite;
		CCSprite seriesSprite;
		if (itemSlot.isUseful(3) == true) {
			sideSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("iceholefrozenside.png"));
			seriesSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("iceholefrozen.png"));

			for (int i = 0; i < iceController.ices.size(); i++) {
				if (iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
					IceRect iceRect = (IceRect) iceController.ices.get(i);
					for (int j = 0; j < iceRect.iceHoles.size(); j++) {
						IceHole iceHole = iceRect.iceHoles.get(j);
						CGPoint ptIceHole = iceHole.sprite.getPosition();

						// Holes at exactly plus or minus 2/5 of the width from center are edge
						// holes, so a width of 320 gives -128 and 128. The right one is flipped.
						// The comparison is exact, so positions must be computed the same way.
						if (ptIceHole.x == 0 * size.width / 5 - 2 * size.width / 5) {
							iceHole.sprite.setTexture(sideSprite.getTexture());
							iceHole.sprite.setTextureRect(sideSprite.getTextureRect());
						} else if (ptIceHole.x == 0 * size.width / 5 + 2 * size.width / 5) {
							iceHole.sprite.setTexture(sideSprite.getTexture());
							iceHole.sprite.setTextureRect(sideSprite.getTextureRect());
							iceHole.sprite.setFlipX(true);
						} else {
							iceHole.sprite.setTexture(seriesSprite.getTexture());
							iceHole.sprite.setTextureRect(seriesSprite.getTextureRect());
						}
					}
				}
			}
		} else {
			sideSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("icehole8side.png"));
			seriesSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("icehole8.png"));

			for (int i = 0; i < iceController.ices.size(); i++) {
				if (iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
					IceRect iceRect = (IceRect) iceController.ices.get(i);
					for (int j = 0; j < iceRect.iceHoles.size(); j++) {
						IceHole iceHole = iceRect.iceHoles.get(j);
						CGPoint ptIceHole = iceHole.sprite.getPosition();
						if (ptIceHole.x == 0 * size.width / 5 - 2 * size.width / 5) {
							iceHole.sprite.setTexture(sideSprite.getTexture());
							iceHole.sprite.setTextureRect(sideSprite.getTextureRect());
						} else if (ptIceHole.x == 0 * size.width / 5 + 2 * size.width / 5) {
							iceHole.sprite.setTexture(sideSprite.getTexture());
							iceHole.sprite.setTextureRect(sideSprite.getTextureRect());
							iceHole.sprite.setFlipX(true);
						} else {
							iceHole.sprite.setTexture(seriesSprite.getTexture());
							iceHole.sprite.setTextureRect(seriesSprite.getTextureRect());
						}
					}
				}
			}
		}
	}

	/// /////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/// ///////////////////////// SURVIVAL MODE ///////////////////////////
	/// /////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void survivalContinue(float dt)
	{
		// This fires only once, because it unschedules itself.
		unschedule("survivalContinue");
		
		if(GlovalVariable.COMPANY.compareTo("GLO")==0) 
		{
			DK_Admob.showAdView(49);
		}
		hud.removeAllChildren(true);
		hud.addPauseButton();
		hud.displayHighScore(TAG_SaveData.bestRecord);
		hero.t = 0.0f;
	}
	
	void beforeSurvival()
	{
		gameState.state = 6;
		CCSprite sprite = CCSprite.sprite(texGameOverBG);
		sprite.setScale(2.0f);
		sprite.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		hud.addChild(sprite,0,1100);
		hud.displayDistance(0, 0);
		hud.displayHighScore(TAG_SaveData.bestRecord);

		GlovalVariable.g_netError = false;
		hud.displayRanking(false, false);

		// No player name yet: open the name input dialog
		if (TAG_SaveData.name.trim().compareTo("UNKNOWN") == 0) 
		{
			GlovalVariable.g_hud = hud;
			GlovalVariable.g_inxDialog = 1111;
			
			Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
			GlovalVariable.APactivity.startActivity(intent);
		} else {
			// The ranking is fetched only when the list for the current mode is empty. Mode 0
			// checks g_lenUser and mode 1 checks f_lenUser.
			if ((GlovalVariable.g_rankMode == 0 && GlovalVariable.g_lenUser == 0)
				|| (GlovalVariable.g_rankMode == 1 && GlovalVariable.f_lenUser == 0)) 
			{
				hud.networkStart(TAG_SaveData.bestRecord);
			}
		} 
	}

	/// /////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/// /////////////////////////////////// ACCELERATION ///////////////////////////////////
	/// /////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
		
		// The previous reading must be copied before accels is overwritten.
		preAccels[0] = accels[0];
		preAccels[1] = accels[1];
		preAccels[2] = accels[2];

		if (!isAsus) {
			// Readings are negated and divided by 10, so a gravity reading of -9.8 becomes 0.98.
			accels[0] = -accelX / 10.0f;
			accels[1] = -accelY / 10.0f;
			accels[2] = -accelZ	/ 10.0f;
		} else { // ASUS: X and Y axes swapped
			// On this path y takes X without a sign flip, while x takes Y negated.
			accels[0] = -accelY / 10.0f;
			accels[1] = accelX / 10.0f;
			accels[2] = -accelZ / 10.0f;
		}
		
	}
}
