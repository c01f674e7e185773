package com.prinedex.penguin_glokr;

import com.prinedex.engine.DK_Admob;
import com.prinedex.engine.DK_SoundEngine;
import java.util.ArrayList;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class SceneGame extends CCLayer {

	CCTexture2D texGameOverBG = null;
		
	// scenes
	public HUD hud;
	Stage stage;
	
	// components
	IceController iceController;		// builds the ice buttons
	Hero hero;

	CGSize size;
	
	boolean bStoryContinue = false;

	
	public void gameoverMenu()
	{
		// for GLO and AMA builds, schedule the rating popup before gameover
		
		if(	(GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0)
				&& TAG_SaveData.bRateMessageOn > 0 && !GlovalVariable.showReviewPopup && stage.stageNum > 0)
		{
			// The flag is set before scheduling, so the rating popup is queued at most once while
			// the flag stays true.
			GlovalVariable.showReviewPopup = true;
			this.schedule("rating", 0.6f);
		}
		
		int iscale = 1;
		CCSprite sprite;
		// game over background
		sprite = CCSprite.sprite(this.texGameOverBG);
		sprite.setScale(2);
		sprite.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		hud.addChild(sprite,0,1100);
		
		
		if(stage.stageNum <= 0)
		{
			if(GlovalVariable.COMPANY.compareTo("GLO") == 0) DK_Admob.hideAdView();
			int record;
			// Distance is the y position divided by 5 and by the whole-number screen-height ratio
			// to 480. For example, a height of 960 gives a ratio of 2, and y = 1000 gives 1000 / 5
			// / 2 = 100.
			record = (int)(hero.nowPosition.y / 5.0f / (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
			// Only stage 0 updates the best record and banks the collected fish. Negative stage
			// numbers only display the result.
			if(stage.stageNum == 0)
			{
				if(record > TAG_SaveData.bestRecord) TAG_SaveData.bestRecord = record;
				TAG_SaveData.setFish(TAG_SaveData.getFish() + stage.fishCount);
			}
			// Clears any message still shown under tags 100 to 119, so it cannot overlap the
			// result display.
			for(int i = 0; i<20; i++)		// remove overlapped message
				if(hud.getChild(i + 100) != null) hud.removeChild(i + 100, true);
			hud.displayDistance(record, 2);
			hud.displayHighScore( TAG_SaveData.bestRecord);

			// if hero gain new record
			if((int)(hero.nowPosition.y/5/(int)(CCDirector.sharedDirector().winSize().height/480.0f)) ==
					TAG_SaveData.bestRecord)
			{	
				
				AnimationSprite animationNewrecord = new AnimationSprite();
				animationNewrecord.animations = new ArrayList<>();
				animationNewrecord.addAnimation("newrecord", "newrecord@2x", "newrecord%d.png", 1, 6);
				animationNewrecord.sprite = CCSprite.sprite(
						CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("newrecord1.png"));
				
				sprite = animationNewrecord.spriteAnimate("newrecord1.png","newrecord", 1, 0.8f, true);
				hud.addChild(sprite, 4, 1101);
				
				animationNewrecord.sprite.setScale(0.5f);
				// Puts the sprite just above the top edge: y is the screen height plus half the
				// scaled texture height. For example, a texture 200 high at scale 0.5 gives y =
				// height + 50.
				animationNewrecord.sprite.setPosition(CGPoint.make(size.width / 2, 
						size.height + animationNewrecord.sprite.getTextureRect().size.height*animationNewrecord.sprite.getScale()/2));
				
				DK_SoundEngine.PlayEffect("a00_point");
			}
			else{		// if not new record
				if(hero.who == 3)
				{
					DK_SoundEngine.PlayEffect("short_3");		// Dead voice
				}
				else if(hero.who == 2)
				{
					DK_SoundEngine.PlayEffect("a02_038_bear_gameover");
				}
				else if(hero.who == 1)
				{
					DK_SoundEngine.PlayEffect("a01_099_mom_gameover");
				}
				else
				{
					DK_SoundEngine.PlayEffect("short_5");		// Dead voice
				}
			}
		}
		else
		{
			if(GlovalVariable.COMPANY.compareTo("GLO") == 0) DK_Admob.showAdView(49);
			hud.displayStage(stage.stageNum, -1);			
			hud.displayTotalFish(TAG_SaveData.getFish(),false);
			this.schedule("gameoverItems", 0.2f);
			if(hero.who == 3)
			{
				DK_SoundEngine.PlayEffect("short_3");		// Dead voice
			}
			else if(hero.who == 2)
			{
				DK_SoundEngine.PlayEffect("a02_038_bear_gameover");
			}
			else if(hero.who == 1)
			{
				DK_SoundEngine.PlayEffect("a01_099_mom_gameover");
			}
			else
			{
				DK_SoundEngine.PlayEffect("short_5");		// Dead voice
			}
		}
		// Saved after the best record and fish total are updated, so both are written in the same
		// save.
		TAG_SaveData.SaveData();	// save record
			
		// character image, second layer
		if(hero.who == 3) sprite = CCSprite.sprite("gameover_penguin5_2.png");
		else if(hero.who == 2) sprite = CCSprite.sprite("gameover_bear2.png");
		else if(hero.who == 1) sprite = CCSprite.sprite("gameover_penguin4_2.png");
		else sprite = CCSprite.sprite("gameover_penguin2.png");
		sprite.setPosition(CGPoint.ccp(size.width / 2  + 10, size.height - 130));
		hud.addChild(sprite,0,1109);
		
		// character image, first layer
		if(hero.who == 3) sprite = CCSprite.sprite("gameover_penguin5_1.png");
		else if(hero.who == 2) sprite = CCSprite.sprite("gameover_bear1.png");
		else if(hero.who == 1) sprite = CCSprite.sprite("gameover_penguin4_1.png");
		else sprite = CCSprite.sprite("gameover_penguin1.png");
		sprite.setPosition(CGPoint.ccp(size.width / 2  + 10, size.height  - 130));
		hud.addChild(sprite,0,1110);
		
		// retry
		if(stage.stageNum > 0)
		{
			// retry button
			hud.iceButtonRetry = 
				iceController.makeIceButton("button_retry.png", 0.55f, CGPoint.ccp(235, 140), 0, 1111, hud);
			// Each button starts transparent and fades in after a delay. Continue appears at 0.6
			// s, retry at 0.7 s and store at 0.8 s, so they show in that order.
			hud.iceButtonRetry.sprite.setOpacity(0);
			hud.iceButtonRetry.spriteRoot.setOpacity(0);
			hud.iceButtonRetry.spriteStreamCircle.setOpacity(0);
			hud.iceButtonRetry.sprite.runAction(CCSequence.actions( CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonRetry.spriteRoot.runAction(CCSequence.actions( CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonRetry.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			// The children tagged at the button's tag plus 3 and plus 4 are cast to CCSprite and
			// fade in with the button. If either is absent, setOpacity is called on null.
			sprite = (CCSprite)hud.getChild(hud.iceButtonRetry.sprite.getTag() + 3);
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));
			sprite = (CCSprite)hud.getChild(hud.iceButtonRetry.sprite.getTag() + 4);
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action_3(0.7f), CCFadeTo.action(0.3f, 255)));

			sprite = CCSprite.sprite("back.png");
			sprite.setScale(0.5f);
			// Position depends only on the texture width. For example, a width of 90 gives x = 90
			// × 0.5 × 4.8 / 9 = 24 and y = 23.5.
			sprite.setPosition(CGPoint.ccp(sprite.getTextureRect().size.width * 0.5f * 4.8f / 9, sprite.getTextureRect().size.width * 0.5f * 4.7f / 9));
			sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
			if(getChild(8) != null) this.removeChild(8, true);
			hud.addChild(sprite,4,8);

			// continue button
			int iTag = 1122;			
			hud.iceButtonContinue = 
				iceController.makeIceButton("stage_continue1.png", 0.7f, CGPoint.ccp(100, 125), 1, iTag, hud);
			hud.iceButtonContinue.sprite.setOpacity(0);
			hud.iceButtonContinue.spriteRoot.setOpacity(0);
			hud.iceButtonContinue.spriteStreamCircle.setOpacity(0);
			hud.iceButtonContinue.sprite.runAction(CCSequence.actions( CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonContinue.spriteRoot.runAction(CCSequence.actions( CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonContinue.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			sprite = (CCSprite)hud.getChild(hud.iceButtonContinue.sprite.getTag() + 3);
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			sprite = (CCSprite)hud.getChild(hud.iceButtonContinue.sprite.getTag() + 4);
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
		
			// print continue price
			sprite = CCSprite.sprite(String.format("item_price%d.png",50));
			sprite.setPosition( CGPoint.ccpAdd(hud.iceButtonContinue.sprite.getPosition(), CGPoint.ccp(0, -35)));
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			hud.addChild(sprite,5, 1127);
	
			// continue check box, shown unchecked
			bStoryContinue = false;
			sprite = CCSprite.sprite("button_check_off.png");
			// The Y scale comes from the uniform scale, not the current Y scale.
			sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
			sprite.setPosition(CGPoint.ccpAdd(hud.iceButtonContinue.sprite.getPosition(), 
					CGPoint.ccp( 33 * sprite.getScale() * iscale , -30)));
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action_3(0.6f), CCFadeTo.action(0.3f, 255)));
			hud.addChild(sprite,5, 1128);

			// go to store button
			hud.iceButtonStore = 
					iceController.makeIceButton("button_store.png", 0.4f, CGPoint.make(size.width * 60 / 100 , size.height *14 / 100), 2, 1211, hud);
			hud.iceButtonStore.sprite.setOpacity(0);
			hud.iceButtonStore.spriteRoot.setOpacity(0);
			hud.iceButtonStore.spriteStreamCircle.setOpacity(0);
			hud.iceButtonStore.sprite.runAction(CCSequence.actions( CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonStore.spriteRoot.runAction(CCSequence.actions( CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonStore.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			sprite = (CCSprite)hud.getChild(hud.iceButtonStore.sprite.getTag() + 3);
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
			sprite = (CCSprite)hud.getChild(hud.iceButtonStore.sprite.getTag() + 4);
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action_3(0.8f), CCFadeTo.action(0.3f, 255)));
		} 
		// survival gameover
		else
		{
			// This branch runs for stage numbers of 0 or below, the same case as the distance
			// display above.
			if(this.getChild(0) != null) this.removeChild(0, true);
			int record = (int)(hero.nowPosition.y / 5.0f / (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
			// The score is sent only when this run's distance equals the saved best.
			if(TAG_SaveData.bestRecord == record) hud.networkStart(TAG_SaveData.bestRecord);
			gameoverSurvival();
		}
	}
	

}
