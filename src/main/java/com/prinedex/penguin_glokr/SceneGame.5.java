package com.prinedex.penguin_glokr;
import android.view.MotionEvent;
import com.prinedex.engine.DK_SoundEngine;
import com.flurry.android.FlurryAgent;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

/**
 * Handles gameover, continue and item choices for a game layer. Chosen options are priced against
 * the saved fish balance; retry deducts the item costs and saves.
 */
public class SceneGame extends CCLayer {
	
	/**
	 * Set while the 50-fish story continue is chosen.
	 */
	boolean bStoryContinue = false;
	boolean bSurvivalContinue;
	boolean bSurvivalCheckPoint;
	/**
	 * Prices of the survival continue and checkpoint options.
	 */
	int survivalContinueFish;
	int survivalCheckPointFish;
	public HUD hud;
	
	CGSize size;
	CGPoint start;
	CGPoint end;
	double[] accels;
	double[] initAccels;
	Stage stage;
	IceController iceController;
	Hero hero;
	public GameState gameState;
	ItemSlot itemSlot;
	

			
	public void retry() {
		DK_SoundEngine.PlayEffect("a04_retry_1", false);
		
		// 게임 다시 시작
		if (stage.stageNum == 0 && bSurvivalContinue) {	// Survival
			// After a return from the store, the stored height is restored and resetGame always
			// runs. The flag is cleared so a later retry does not reuse it.
			if (GlovalVariable.bExitToStoreFromGameover) { // 스토어에서 나올때 체크포인트 위치로 가기 위해
				stage.y0 = GlovalVariable.stageY0;
				GlovalVariable.bExitToStoreFromGameover = false;
				schedule("resetGame", 0.6f);
			}
			else
				schedule("survivalContinue", 0.6f);
		}
		else if (stage.stageNum > 0 && this.bStoryContinue) // Story Continue
		{
			if (GlovalVariable.bExitToStoreFromGameover) { // 스토어에서 나올때 체크포인트 위치로 가기 위해
				stage.y0 = GlovalVariable.stageY0;
				GlovalVariable.bExitToStoreFromGameover = false;
				schedule("resetGame", 0.6f);
			}
			else
				schedule("storyContinue", 0.6f);
		}
		else {
			// Outside the continue modes the flag is only cleared, and stage.y0 is left as it is.
			if (GlovalVariable.bExitToStoreFromGameover) {
				GlovalVariable.bExitToStoreFromGameover = false;
			}
			schedule("resetGame", 0.6f);
		}
					
		// Gameover Penguin	
		CCSprite layer;

		// hero.who picks the gameover sprite, and any value other than 1 to 3 uses the default.
		if (hero.who==3)
			layer = CCSprite.sprite ("gameover_penguin5_3.png");
		else if (hero.who==2)
			layer = CCSprite.sprite ("gameover_bear3.png");
		else if (hero.who==1)
			layer = CCSprite.sprite ("gameover_penguin4_3.png");
		else
			layer = CCSprite.sprite ("gameover_penguin3.png");

		// The new sprite copies the position of the current child 1110 before that child is
		// removed, so this read must stay ahead of the removal below.
		layer.setPosition (hud.getChild(1110).getPosition());
		final int move = 225;
		
		// Survival clears its HUD elements: tags 1101 to 1108, 1111, 131 to 160, and any of 550 to
		// 559 that exist.
		if (stage.stageNum == 0) {
			for (int i =1; i<=8; i++)
				hud.removeChild (1100+i, true);
			hud.removeChild (1111, true);

			if (hud.layerTable!=null)
				hud.layerTable.removeAllChildren(true);
			
			for (int j=0; j<3; j++)
				for (int i =0; i<10; i++)
					hud.removeChild (131+j*10+i, true);
			
			for (int i =0; i<10; i++)
				if (hud.getChild (550+i)!=null)
					hud.removeChild (550+i, true);
			
		}
		
		CCAction moveby = CCMoveBy.action_3 (1.0f, CGPoint.ccp(0, move));
		moveby.setTag(2);
		layer.runAction (moveby);

		if (hud.getChild (1109)!=null)
			hud.removeChild (1109, true);
		
		hud.removeChild (1110, true);
		hud.addChild (layer, 0, 1110);
		
		
		// Gameover bubble
		for (int i =0; i<10; i++) {
			layer = CCSprite.sprite ("gameover_bubble.png");
			// Bubbles spawn within 30 px either side of the screen centre and 15 to 45 px above
			// the gameover sprite. Tag 1110 is now the new sprite, still at the old position
			// because its move action has not advanced yet.
			layer.setPosition (CGPoint.ccp(size.width/2-30+60*MathLib.random(0.0f, 1.0f), hud.getChild (1110).getPosition().y+30-15+30*MathLib.random(0.0f, 1.0f)));
			// Uniform scale between 0.2 and 1.2.
			float scale = 1.2f-1.0f*MathLib.random(0.0f, 1.0f);
			layer.setScale (scale);
			// Each bubble rises between half and the full screen height in one second.
			moveby = CCMoveBy.action_3 (1.0f, CGPoint.ccp(0, size.height/2+size.height/2*MathLib.random(0.0f, 1.0f)));
			layer.runAction (moveby);
			hud.addChild (layer);
		}
		
		
		// 물고기 감소
		int fish = TAG_SaveData.getFish();
		for (int i=0; i<stage.recommendedItems.size(); i++)
			if (stage.recommendedItems.get(i).bUseful)
				fish -= stage.recommendedItems.get(i).price;
		TAG_SaveData.setFish(fish);
		TAG_SaveData.SaveData();

		// Flurry
		if(stage.stageNum >0)
			FlurryAgent.logEvent("StoryRetry");
		// Logged once per retry for each slot that reports useful.
		if (itemSlot.isUseful(1))
			FlurryAgent.logEvent("ItemRevival");
		if (itemSlot.isUseful(3))
			FlurryAgent.logEvent("ItemHole");
		if (itemSlot.isUseful(4))
			FlurryAgent.logEvent("ItemSeal");
		if (itemSlot.isUseful(6))
			FlurryAgent.logEvent("ItemShark");
		if (itemSlot.isUseful(8))
			FlurryAgent.logEvent("ItemStarfish");
		if (itemSlot.isUseful(9))
			FlurryAgent.logEvent("ItemOctopus");
		if (itemSlot.isUseful(10))
			FlurryAgent.logEvent("ItemSwordfish");
	}

	@Override
	public boolean ccTouchesMoved (MotionEvent event) {
		if (GlovalVariable.g_touchScrollView) {
			CGPoint location = CGPoint.make(event.getX(), event.getY());
			location = CCDirector.sharedDirector().convertToGL(location);

			if (hud.layerTable!=null) {
				// The offset is measured from the drag start against the saved scroll position,
				// which changes only on touch end. The result is clamped to 0..g_scrollViewHeight.
				float y = GlovalVariable.g_scrollViewY+(location.y-GlovalVariable.g_scrollViewStartY);
				if (y < 0)
					y = 0;
				if (y> GlovalVariable.g_scrollViewHeight)
					y = GlovalVariable.g_scrollViewHeight;

				hud.layerTable.setPosition(CGPoint.ccp(0, y));

			}
			


		}
		
		if (hud.bTiltOptionSlideSelected) {
			// The slider handle stays between 67 and 215.
			float lowerY = 67;
			float max = 148+lowerY;
			
			CGPoint location = CGPoint.make(event.getX(), event.getY());
			location = CCDirector.sharedDirector().convertToGL(location);
			end.set(location);
			
			CCSprite sprite = CCSprite.sprite ("tilt_control_b.png");
			sprite.setPosition(CGPoint.ccpAdd (GlovalVariable.tiltPot, CGPoint.ccp(0, end.y-start.y)));
			
			if (sprite.getPosition().y < lowerY)
				sprite.setPosition(CGPoint.ccp(sprite.getPosition().x, lowerY));
			else if (sprite.getPosition().y > max)
				sprite.setPosition(CGPoint.ccp(sprite.getPosition().x, max));
			
			sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
			// Maps the clamped slider height 67..215 onto 20..75. For example, y = 141 gives 20 +
			// 55*74/148 = 47.5, truncated to 47.
			TAG_SaveData.tiltToPixel = (int)(20+(55)*(sprite.getPosition().y-lowerY)/148);
			
			// tiltPot and start both move to this touch, so the next move applies only the new
			// delta.
			GlovalVariable.tiltPot.set(sprite.getPosition());
			start.set(location);
			
			hud.removeChild (308, true);
			hud.addChild(sprite, 5, 308);

		}
		
		// Every move resets start and end, so the next delta is measured from this touch.
		CGPoint location = CGPoint.make(event.getX(), event.getY());
		location = CCDirector.sharedDirector().convertToGL(location);
		start.set(location);
		end.set(location);


		location = CGPoint.ccpSub (location, this.getPosition());	// converToLocalPoint
		CGPoint localUIPoint = this.convertToWorldSpace (location.x, location.y);
		iceController.iceButtonMove (hud, localUIPoint);
		return true;
	}

	@Override
	public boolean ccTouchesEnded (MotionEvent event) {
		int iscale = 1;
		if (GlovalVariable.g_touchScrollView) {
			GlovalVariable.g_touchScrollView = false;

			CGPoint location = CGPoint.make(event.getX(), event.getY());
			location = CCDirector.sharedDirector().convertToGL(location);

			if (hud.layerTable!=null) {
				float y = GlovalVariable.g_scrollViewY+(location.y-GlovalVariable.g_scrollViewStartY);
				if (y < 0)
					y = 0;
				if (y> GlovalVariable.g_scrollViewHeight)
					y = GlovalVariable.g_scrollViewHeight;

				hud.layerTable.setPosition(CGPoint.ccp(0, y));
				// Commits the clamped offset so the next drag starts from here.
				GlovalVariable.g_scrollViewY = y;
			}
			
			

		}
		
		if (hud.bTiltOptionSlideSelected)
			hud.bTiltOptionSlideSelected = false;
		
		if (iceController.bIceButtonPushed) {
			Ice ice;
			
			iceController.iceButtonRelease (hud);

			if (iceController.icePushedButton == hud.iceButtonRetry && stage.stageNum > 0)
			{
				if (bStoryContinue) {
					TAG_SaveData.setFish(TAG_SaveData.getFish() - 50);
					FlurryAgent.logEvent("StoryContinue");
					// Captured only once, while the stored value is still 0.
					if (this.initAccels[1]==0)
						this.initAccels[1] = this.accels[1];
				}
				retry();
			}
			else if (iceController.icePushedButton == hud.iceButtonContinue && stage.stageNum > 0)
			{
				// preFish is the balance with the current choices before this toggle, and fish is
				// the balance after it. The HUD counts from one to the other.
				int preFish = TAG_SaveData.getFish();
				if(bStoryContinue)  preFish -= 50;
				
				for (int i=0; i<stage.recommendedItems.size(); i++)
					if (stage.recommendedItems.get(i).bUseful)
						preFish -= stage.recommendedItems.get(i).price;
				
				int tag = -1;
				if (this.bStoryContinue) {
					tag = 1128;
					this.bStoryContinue = false;
					
					CCSprite temp = CCSprite.sprite("button_check_off.png");
					temp.setScaleY(temp.getScale() * GlovalVariable.AP_scaleY);
					temp.setPosition(hud.getChild(tag).getPosition());
					hud.removeChild (tag, false);
					hud.addChild(temp, 5, tag);
				}
				else if (preFish >= 50) {
					tag = 1128;
					this.bStoryContinue = true;
					
					CCSprite temp = CCSprite.sprite("button_check.png");
					temp.setScaleY(temp.getScale() * GlovalVariable.AP_scaleY);
					temp.setPosition(hud.getChild(tag).getPosition());
					hud.removeChild (tag, false);
					hud.addChild(temp, 5, tag);
				}
				else {
					// Blink: fade to 64 and back to 255 over 0.4 s. The children tagged store tag
					// +3 and +4 blink with it.
					hud.iceButtonStore.sprite.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
					hud.iceButtonStore.spriteRoot.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
					hud.iceButtonStore.spriteStreamCircle.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
					
					hud.getChild(hud.iceButtonStore.sprite.getTag()+3).runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
					hud.getChild(hud.iceButtonStore.sprite.getTag()+4).runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
				}
				
				int fish = TAG_SaveData.getFish();
				if(bStoryContinue)  fish -= 50;
				
				for (int i=0; i<stage.recommendedItems.size(); i++)
					if (stage.recommendedItems.get(i).bUseful)
						fish -= stage.recommendedItems.get(i).price;
				

				hud.totalFishFrom = preFish;
				hud.totalFishTo = fish;
				hud.displayTotalFish (preFish, false);
				return true;
				
			}
			else if (iceController.icePushedButton == hud.iceButtonStore) {
				// The scene switch waits 0.5 s through toStore.
				this.gameState.state = 7;
				schedule ("toStore", 0.5f);
			}
			else { // stageNum == 0 , ITEM이면
				// Survival CONTINUE, CHECKPOINT 버튼
				if (stage.stageNum == 0) {
					int i;
					// i ends as 0 for continue, 1 for checkpoint, or 2 if neither was pushed.
					// Buttons whose HUD child is absent are skipped.
					for (i=0; i<2; i++) {
						ice = null;
						if (i ==0 ) {
							if (hud.getChild(1122)==null || hud.iceButtonContinue == null) continue;
							else ice = hud.iceButtonContinue;
						}
						else if (i==1) {
							if (hud.getChild(1112)==null || hud.iceButtonCheckPoint == null) continue;
							else ice = hud.iceButtonCheckPoint;
						}

						if (iceController.icePushedButton == ice)
							break;
					}

					if (i==2)
						return true;

					// This is the balance after the options already chosen. A new option is
					// allowed only if it covers that option's price.
					int fish = TAG_SaveData.getFish();
					if(this.bSurvivalContinue)  fish -= survivalContinueFish;
					if (this.bSurvivalCheckPoint)  fish -= survivalCheckPointFish;
					boolean temp = false;
					int price =0, tag=0;
					if (i == 0) { tag = 1128; temp = this.bSurvivalContinue; price = survivalContinueFish; }
					else if (i==1) { tag = 1118; temp = this.bSurvivalCheckPoint; price=survivalCheckPointFish; }
					
					if (temp) {
						if (i==0)	this.bSurvivalContinue = false;
						if (i==1)	this.bSurvivalCheckPoint = false;
						
						CCSprite layer2 = CCSprite.sprite("button_check_off@2x.png");
					    layer2.setPosition(hud.getChild(tag).getPosition());
					    layer2.setScale (0.9f);
					    layer2.setScaleY(layer2.getScaleY()*GlovalVariable.AP_scaleY);
        			    hud.removeChild(tag, true);
        			    hud.addChild(layer2, 5, tag);
					}
					else if (fish >= price ) {
						if (i==0)	this.bSurvivalContinue = true;
						if (i==1)	this.bSurvivalCheckPoint = true;

						CCSprite layer2 = CCSprite.sprite("button_check@2x.png");
					    layer2.setPosition(hud.getChild(tag).getPosition());
					    layer2.setScale (0.9f);
					    layer2.setScaleY(layer2.getScaleY()*GlovalVariable.AP_scaleY);
        			    hud.removeChild(tag, true);
        			    hud.addChild(layer2, 5, tag);
					}
					else {
						// The first shortfall creates the store button at tag 1211, replacing
						// child 10, and fades it in over 0.3 s. Later shortfalls only blink it.
						if (hud.getChild(1211)==null) {
							if (hud.getChild(10)!=null)		hud.removeChild(10, true);
							hud.iceButtonStore = iceController.makeIceButton ("button_store.png", 0.4f, CGPoint.ccp(size.width*43/100, size.height*9.3f/100), 5, 1211, hud);
							hud.iceButtonStore.sprite.setOpacity(0);
							hud.iceButtonStore.spriteRoot.setOpacity(0);
							hud.iceButtonStore.spriteStreamCircle.setOpacity(0);
							
							hud.iceButtonStore.sprite.runAction(CCFadeTo.action(0.3f, 255));
							hud.iceButtonStore.spriteRoot.runAction(CCFadeTo.action(0.3f, 255));
							hud.iceButtonStore.spriteStreamCircle.runAction(CCFadeTo.action(0.3f, 255));
							
							CCSprite temp2 = (CCSprite)hud.getChild(hud.iceButtonStore.sprite.getTag()+3);
							temp2.setOpacity(0);
							temp2.runAction(CCFadeTo.action(0.3f, 255));
							temp2 = (CCSprite)hud.getChild(hud.iceButtonStore.sprite.getTag()+4);
							temp2.setOpacity(0);
							temp2.runAction(CCFadeTo.action(0.3f, 255));
						}
						else {
							hud.iceButtonStore.sprite.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
							hud.iceButtonStore.spriteRoot.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
							hud.iceButtonStore.spriteStreamCircle.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));

							hud.getChild(hud.iceButtonStore.sprite.getTag()+3).runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
							hud.getChild(hud.iceButtonStore.sprite.getTag()+4).runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
						}
						
					}

					int totalFish = TAG_SaveData.getFish();
					if(this.bSurvivalContinue)  totalFish -= survivalContinueFish;
					if (this.bSurvivalCheckPoint)  totalFish -= survivalCheckPointFish;
					

					hud.totalFishFrom = fish;
					hud.totalFishTo = totalFish;
					hud.displayTotalFish (fish, true);
					return true;
				}
				// Recomended Item 선택 setting
				for (int i=0; i<stage.recommendedItems.size(); i++) {
					ice = null;
					if (i ==0 ) { ice = hud.iceButton1; }
					if (i ==1) { ice = hud.iceButton2; }
					if (i ==2) { ice = hud.iceButton3; }
					if (i ==3) { ice = hud.iceButton4; }
					if (i ==4) { ice = hud.iceButton5; }
					if (i ==5) { ice = hud.iceButton6; }
					if (i ==6) { ice = hud.iceButton7; }
					
					if (iceController.icePushedButton == ice) {
						Item iconItem = stage.recommendedItems.get(i);
						int preFish = TAG_SaveData.getFish();
						for (int j =0; j<stage.recommendedItems.size(); j++)
							if (stage.recommendedItems.get(j).bUseful)
								preFish -= stage.recommendedItems.get(j).price;
				    	if (this.bStoryContinue)
				    		preFish -= 50;
					    // Check-mark scale is relative to 0.6. For example, scaleX 0.6 gives 1.0
					    // and an offset of (40, -11).
					    float scaleXY = ice.sprite.getScaleX() *1.0f/0.6f/iscale;
					   
					    
					    if (iconItem.bUseful) {
					    	iconItem.bUseful = false;
					    	// The check mark for item i lives at tag i+750.
					    	hud.removeChild(i+750, true);
            			    CCSprite layer2 = CCSprite.sprite("button_check_off@2x.png");
                		    layer2.setScale (scaleXY);
                		    layer2.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(40*scaleXY*iscale, -11*scaleXY*iscale)));
                		    layer2.setScaleY (layer2.getScaleY()*GlovalVariable.AP_scaleY);
                		    hud.addChild(layer2, 3, i+750);

							itemSlot.remove (iconItem.iType);
					    }
					    else if (preFish >= iconItem.price) {
					    	// An item is added only when itemSlot.getItemType(2) returns 0.
					    	if (itemSlot.getItemType(2)==0) {
						    	iconItem.bUseful = true;
                			    CCSprite layer2 = CCSprite.sprite("button_check@2x.png");
                			    layer2.setScale (ice.sprite.getScaleX() * 1.0f/0.6f/iscale);
                			    layer2.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(40*scaleXY*iscale, -11*scaleXY*iscale)));
                			    layer2.setScaleY (layer2.getScaleY()*GlovalVariable.AP_scaleY);
                			    hud.removeChild(i+750,  true);
                			    hud.addChild(layer2, 3, i+750);
                			    
                			    itemSlot.insert (iconItem.iType);
					    	}
					    }
    		    		
					    else {
        			    	if (hud.getChild(1211)!=null) {
	        			    	hud.iceButtonStore.sprite.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
	        			    	hud.iceButtonStore.spriteRoot.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
	        			    	hud.iceButtonStore.spriteStreamCircle.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
	
	        			    	hud.getChild(hud.iceButtonStore.sprite.getTag()+3).runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
	        			    	hud.getChild(hud.iceButtonStore.sprite.getTag()+4).runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
        			    	}
					    }
					   
					    int fish = TAG_SaveData.getFish();
					    for (int j =0; j<stage.recommendedItems.size(); j++)
							if (stage.recommendedItems.get(j).bUseful)
								fish -= stage.recommendedItems.get(j).price;
					    if (this.bStoryContinue)
				    		fish -= 50;
					    

						hud.totalFishFrom = preFish;
						hud.totalFishTo = fish;
						hud.displayTotalFish (preFish, false);
					}
				}
				
				
			}
			
		}
		return true;
	}
	
	public void toStore (float dt) {
		// Unscheduling makes this run once rather than every 0.5 s.
		this.unschedule ("toStore");
		hud.iceButtonStore.sprite.stopAllActions();
		// Makes the next retry restore stage.y0 from stageY0 and reset instead of continuing.
		GlovalVariable.bExitToStoreFromGameover = true;
		this.removeAllChildren(true);
		hud.removeAllChildren(true);
		
		if (stage.stageNum == 0) {
			// Stage units are hero y divided by 5 and by the integer ratio of window height to
			// 480. For example, height 960 and y 2000 give 2000/5/2 = 200.
			GlovalVariable.stageY0 = (int)(hero.nowPosition.y/5.0f/((int)(CCDirector.sharedDirector().winSize().height/480)));
		
			CCDirector.sharedDirector().replaceScene(SceneStore.scene());
		}
		else {
			// Story stages store the distance above stage.y0, converted the same way.
			GlovalVariable.stageY0 = (int)(hero.nowPosition.y/5.0f/((int)(CCDirector.sharedDirector().winSize().height/480)))
									- (int)(stage.y0/5.0f/((int)(CCDirector.sharedDirector().winSize().height/480)));
			CCDirector.sharedDirector().replaceScene(SceneStore.scene());
		}
	}
	
	public void submitScoreFacebook (float dt) {
		this.unschedule ("submitScoreFacebook");
	}

	public void submitScoreTwitter (float dt) {
		this.unschedule ("submitScoreTwitter");
	}

}
