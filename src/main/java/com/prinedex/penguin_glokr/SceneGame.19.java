package com.prinedex.penguin_glokr;
import com.prinedex.engine.DK_SoundEngine;
import com.flurry.android.FlurryAgent;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	public HUD hud;
	
	CGSize size;
	float playTime;
	
	Hero hero;
	Stage stage;
	IceController iceController;
	ItemSlot itemSlot;

	public GameState gameState;

	boolean bCameraMove;
	
	public void clear(){
		gameState.state = 4;
		playTime = 0.0f;
		hero.t = 0;
		hero.sprite.stopAllActions();
		
		// Frees tag 0 before the turtle animation is added under the same tag.
		removeChild(0, true);
		int nTag = 0;
		CCSprite heroTurtle = hero.runAnimation("onTurtle"); 
		addChild(heroTurtle,8,  nTag);
		hero.state = 100;
		
		bCameraMove = false;
		
		float stagec = 0.3f;
		CCSprite clear;
		
		if 		(hero.who == 3)	{	clear = CCSprite.sprite("stageclear4.png");	}
		else if (hero.who == 2)	{	clear = CCSprite.sprite("stageclear3.png");	}
		else if (hero.who == 1)	{	clear = CCSprite.sprite("stageclear2.png");	}
		else 		  			{	clear = CCSprite.sprite("stageclear.png");	}
		clear.setScaleY(clear.getScale() * GlovalVariable.AP_scaleY);
		clear.setPosition(CGPoint.ccp(size.width / 2.0f, size.height + clear.getTextureRect().size.height / 2.0f));
		CCAction moveNomalClear = (CCAction) CCMoveTo.action(stagec, CGPoint.ccp(size.width / 2.0f, size.height * 6.55f / 10.0f));
		moveNomalClear.setTag(1);
		clear.runAction(moveNomalClear);
		
		// Tag 40 is replaced rather than duplicated on repeated clears.
		if (hud.getChild(40) != null){
			hud.removeChild(40, true);
		}
		hud.addChild(clear, 1, 40);
		
		if 		(stage.stageNum == 25) {	reportAchievementIdentifier("FirstChild"); }
		else if (stage.stageNum == 50) {	reportAchievementIdentifier("SecondChild"); }
		else if (stage.stageNum == 75) {	reportAchievementIdentifier("ThirdChild"); }
		else if (stage.stageNum == 100) {	reportAchievementIdentifier("HappyEnd");	}
		else if (stage.stageNum == 125) {	reportAchievementIdentifier("HappyHusband"); }
		
		boolean bBonus = false;
		CCSprite blackBack = (CCSprite) getChild(11);		
		CCAction blackA = (CCAction) CCFadeTo.action(stagec, 0);
		blackBack.stopAllActions();
		blackBack.runAction(blackA);
		
		CCSprite t2 = (CCSprite) getChild(20);
		int scale = 1;
		if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),t2.getPosition()))
				<=  t2.getTextureRect().size.width / 2.0f *scale){		bBonus = true;		}
		
		if(bBonus){
			float fade = 0.6f;
			
			// blackBack already runs the earlier fade-out object. Reassigning blackA changes only
			// what t2 runs below.
			blackA = (CCAction) CCFadeTo.action(fade, 255);
			DK_SoundEngine.PlayEffect("use3");
			
			CCSprite font;

			float scal =0.5f;
			float add = 0f;
			CCAction[] actA,actb,actc;
			
			CGPoint cPos = t2.getPosition();
			font = (CCSprite) CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org"+0+".png"));
			font.setScale(scal);
			
			// The first digit starts two scaled glyph widths right and up from the centre of child
			// 20.
			int x = (int)( cPos.x + (add + font.getTextureRect().size.width * scal)* 2);
			int y = (int)( cPos.y + (add + font.getTextureRect().size.height * scal)* 2);
			int tag = 22;
			// Only the horizontal offset sets the bonus, though the hit test above uses the full
			// distance. With a half width of 50 and an offset of 20: 1000 - 400 = 600, then
			// 600/100*100+100 = 700. A dead-centre landing gives 1100, clamped to 1000, so the
			// value is always 100 to 1000.
			int number = (int)(1000 - (1000 * MathLib.abs((hero.sprite.getPosition().x - t2.getPosition().x)) / (t2.getTextureRect().size.width / 2.0f * scale)));
			number = (number/100) * 100 + 100;
			if(number > 1000) number = 1000;
			else if(number < 100) number = 100;
			
			actA = new CCAction[5];
			actb = new CCAction[5];
			actc = new CCAction[5];
			
			// bonus digits are laid out right to left, followed by a '+' sign
			for(int i=0;;i++){
				// n is digit i of the bonus. For 700 the loop draws 0, 0, 7, then at i = 3
				// 700/1000 is 0, so it draws the '+' and stops. At most four digits (1000), so
				// indexes 0 to 3 plus slot 4 for the '+' fit in the five-slot arrays.
				int n = (MathLib.abs(number) % ((int) MathLib.pow(10,i + 1)))/ (int)MathLib.pow(10,i);
				
				// Clears the digit left at this tag by an earlier clear before adding a new one.
				if(getChild(tag+i) != null) removeChild(tag+i, true);
				
				if(i != 0 && (MathLib.abs(number)/ (int)MathLib.pow(10, i)) == 0){
					font = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org+.png"));
					font.setScale(scal);
					x = (int)(x - ( add + font.getTextureRect().size.width * scal) * 0.5f * 11.0f / 20.0f);
					font.setPosition(CGPoint.ccp(x,y));
					addChild(font, 4, 21);
					
					int j = 4;
					
					actA[j] =  (CCAction) CCMoveBy.action_3(1.0f, CGPoint.ccp(0.0f, size.height / 4.0f));
					actb[j] = (CCAction) CCFadeTo.action(1.0f,0);
					actc[j] = (CCAction) CCScaleTo.action(1.0f, 2);
					
					font.runAction(actA[j]);
					font.runAction(actb[j]);
					break;
				}else{
					font = (CCSprite) CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org"+n+".png"));
					font.setScale(scal);
					
					// scal / 0.5f is 1 and (10/2)/10 is 0.5, so x moves left by half a scaled
					// glyph before and after placing each digit. That centres each digit and
					// spaces them one glyph apart.
					x = (int)(x - ( add + font.getTextureRect().size.width * scal) * (scal / 0.5f) * ((10 / 2.0f) / 10.0f));
					font.setPosition(CGPoint.ccp(x,y));
					addChild(font, 4, tag +i);
					x = (int)(x - ( add + font.getTextureRect().size.width * scal) * (scal / 0.5f) * ((10 /2.0f) / 10.0f));
			
					actA[i] =  (CCAction) CCMoveBy.action_3(1.0f, CGPoint.ccp(0.0f, size.height / 4.0f));
					actb[i] = (CCAction) CCFadeTo.action(1.0f,0);
					actc[i] = (CCAction) CCScaleTo.action(1.0f, 2);
					
					font.runAction(actA[i]);
					font.runAction(actb[i]);
				}
			}
		}else {
			blackA = (CCAction) CCFadeTo.action(0.6f, 0);
		}
		
		t2.stopAllActions();
		t2.runAction(blackA);
		
		bCameraMove = false;
		
		//////////////////////////////////////////////////////////////// Flurry
		if (TAG_SaveData.stageScore[stage.stageNum-1] > 0)
			FlurryAgent.logEvent("ReClear");
		else
			FlurryAgent.logEvent("clear");
	}
	
	
	// 스테이지 다시 만들기
	public void nextStage(float dt) {
		unschedule("nextStage");
		
		// An exact class-name match, so a subclass of IceRect takes the else branch.
		if(iceController.ices.get(iceController.ices.size() -1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0){
			// stage.read() sees this raised y0. The y0 is then reset to the hero's height after
			// reading.
			stage.y0 += ((IceRect)iceController.ices.get(iceController.ices.size() -1)).sprite.getTextureRect().size.height * 2;
		}
		
		if(stage.stageNum <= 150) stage.read();
		
		if(iceController.ices.get(iceController.ices.size() -1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0){
			stage.y0 = hero.nowPosition.y;
		}
		
		
		// keep the last two ices and put two base ices below them
		if(iceController.ices.get(iceController.ices.size() -1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0){
			int size = iceController.ices.size();
			// Removing index 0 size-2 times leaves only the last two ices. The list must not be
			// empty, or get(size-1) throws.
			for(int i=0;i<size-2;i++)			iceController.ices.remove(0);
			
			{
				IceRect iceRect = new IceRect();
				iceRect.type = 1;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
				// Placed just under the current first ice, overlapping it by 1 unit, with a tag 3
				// below it.
				iceRect.sprite.setPosition(CGPoint.ccp(0,((IceRect)iceController.ices.get(0)).sprite.getPosition().y -((IceRect)iceController.ices.get(0)).sprite.getTextureRect().size.height / 2.0f - iceRect.sprite.getTextureRect().size.height / 2.0f + 1.0f));
				iceRect.setTag(((IceRect)iceController.ices.get(0)).getTag() - 3);
				iceController.ices.add(0, iceRect);
			}
			
			{
				// Inserted at index 0 after the m1 piece, so the order ends up m0, m1, then the
				// two kept ices.
				IceRect iceRect = new IceRect();
				iceRect.type = 0;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
				iceRect.sprite.setPosition(CGPoint.ccp(0,((IceRect)iceController.ices.get(0)).sprite.getPosition().y -((IceRect)iceController.ices.get(0)).sprite.getTextureRect().size.height / 2.0f - iceRect.sprite.getTextureRect().size.height / 2.0f + 1.0f));
				iceRect.setTag(((IceRect)iceController.ices.get(0)).getTag() - 3);
				iceController.ices.add(0, iceRect);
			}
		}
		else{
			iceController.ices.clear();
			iceController.iceCount = 0;
		}

		for(int i=0;i<20;i++) {
			if(hud.getChild(i+100) != null) hud.removeChild(i + 100, true);
			if(hud.getChild(i+500) != null) hud.removeChild(i + 500, true);
		}
		
		itemSlot = new ItemSlot();
		hud.displayItem(itemSlot);
		
		stage.fishCount = 0;
		restartGame();
		
		readStage();
		
		continueStage();
		
	
		stage.stageTime = 0.0f;
		stage.deadCount = 0;
		
		hud.removeAllChildren(true);
		hud.addPauseButton();
		hud.displayStage(stage.stageNum, 0);
		hud.displayPoint(stage.fishCount);
				
		// Integer scale from screen height, e.g. 800 gives 1 and 960 gives 2.
		int scale = (int)(CCDirector.sharedDirector().winSize().height / 480.0f);
		if(hud.getChild(19) == null ){
			for(int i=0;i<iceController.ices.size();i++){
				
				if(iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0){
					Ice ice = (Ice) iceController.ices.get(i);
					if(ice.state == 5){
						CCSprite dayOrNight = CCSprite.sprite("sunshine.png");
						dayOrNight.setScale(scale);

						dayOrNight.setPosition(CGPoint.ccp(size.width / 2.0f , size.height / 2.0f + scale * 4));
						hud.addChild(dayOrNight, 0,	19);
						// Only one sunshine sprite (HUD tag 19), added for the first ice in state
						// 5.
						return; 
					}
				}
			}
		}
	}
	
	public void clearMenu() {
		for(int i=0;i<20;i++){
			if(hud.getChild(i+100) != null) hud.removeChild(i+ 100, true);
		}
		
		hud.displayPoint(stage.fishCount);

		if(stage.fishCount > TAG_SaveData.stageFishes[ stage.stageNum -1]){
			// The cap applies only when the count beats the saved one. Only the difference is
			// added to the fish total, e.g. saved 2 and now 4 adds 2.
			if(stage.fishCount > 5) stage.fishCount = 5;
			TAG_SaveData.setFish(TAG_SaveData.getFish() + (stage.fishCount - TAG_SaveData.stageFishes[stage.stageNum -1]));
			TAG_SaveData.stageFishes[stage.stageNum -1] = stage.fishCount;
		}

		int score = stage.fishCount * 1000;
		
		int scoreFish = score;
		
		float distance = stage.stageArray.get(stage.stageArray.size()-1).getPosition().y - stage.stageArray.get(0).getPosition().y;
		float perfectTime = 1.3605442f * distance / size.height; 
		// This equals 4000 * perfectTime / stageTime. For example, perfect 10 s taken in 20 s
		// gives 2000. Faster than perfect, or a stageTime of 0 (float division gives Infinity),
		// goes over 4000 and is clamped.
		int	scoreTime = (int) (4000.0f - (4000.0f * (1.0f - (perfectTime / stage.stageTime))));
		// Reset only after stageTime has been used in the line above.
		stage.stageTime = 0.0f;
		scoreTime = ((scoreTime)/10) * 10;
		if(scoreTime > 4000) scoreTime = 4000;
		else if(scoreTime < 0) scoreTime = 0;
		
		score += scoreTime;
		int scoreBouns = 0;
		
		CCSprite t2 = (CCSprite) getChild(20);		
		int scale = 1;
		if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),t2.getPosition()))
				<=  t2.getTextureRect().size.width / 2.0f *scale){
			
			// Same bonus formula as in clear(). Keep the two in step so the shown number matches
			// the score added.
			int Value = (int)(1000 - (1000 * MathLib.abs((hero.sprite.getPosition().x - t2.getPosition().x)) / (t2.getTextureRect().size.width / 2.0f *scale)));
			Value = (Value/100) * 100 + 100;
			if(Value > 1000) Value = 1000;
			else if(Value < 100) Value = 100;
			score += Value;
			scoreBouns = Value;
		}
		
		int total = 0;
		
		// Sum of saved scores of the other stages, leaving out the current one.
		for(int i=0;i<150-1;i++){
			if(i != stage.stageNum -1)	total += TAG_SaveData.stageScore[i];						
		}
		
		// The new-record banner shows only when an earlier nonzero score is being beaten. A first
		// clear saves silently. A total of -1 tells the HUD there was no new record.
		if(score >TAG_SaveData.stageScore[stage.stageNum -1]){
			if(TAG_SaveData.stageScore[stage.stageNum -1] != 0){
				AnimationSprite animationSprite = new AnimationSprite();
				animationSprite.animations = new ArrayList<>();
				animationSprite.addAnimation("newrecord", "newrecord@2x", "newrecord%d.png", 1,6);
				animationSprite.sprite = (CCSprite) CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("newrecord"+1+".png"));
				hud.addChild(animationSprite.spriteAnimate("newrecord"+1+".png","newrecord",1.0f, 0.8f, true), 1, 901);
				
				CCSprite record = animationSprite.sprite;
				record.setScale(0.5f);
				record.setPosition(CGPoint.ccp(size.width/2.0f, size.height + record.getTextureRect().size.height * record.getScale() /2.0f));
				// The banner waits 2.5 s, then slides in 0.5 s from just above the screen to touch
				// its top edge.
				CCAction _down = (CCAction) CCDelayTime.action_3(2.5f);
					CCAction _downB = (CCAction) CCMoveTo.action(0.5f, CGPoint.ccp(size.width / 2.0f,size.height - record.getTextureRect().size.height * record.getScale()/2.0f));
					record.runAction((CCAction) CCSequence.actions((CCFiniteTimeAction)_down,(CCFiniteTimeAction)_downB));
			}	
			
			
			TAG_SaveData.stageScore[stage.stageNum -1] = score;
			hud.setScore(scoreFish, scoreTime, scoreBouns,total);
		}else{
			hud.setScore(scoreFish, scoreTime, scoreBouns,-1);
		}
		
		GlovalVariable.AD_stage ++;
		stage.stageNum = GlovalVariable.AD_stage;
		
		CCSprite t;
		
		if(iceController.ices.get(iceController.ices.size() -1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) t = ((IceRect)iceController.ices.get(iceController.ices.size() -1)).sprite;
		else 															t = ((Ice)iceController.ices.get(iceController.ices.size() -1)).sprite;
		
		// 마지막 아이스y위에서 다시시작하게 됨.
		stage.y0 = t.getPosition().y;
		
		// stageNow is saved only for stages up to 150.
		if(GlovalVariable.AD_stage <= 150)			TAG_SaveData.stageNow = GlovalVariable.AD_stage;
		
		// Saved after the score, fish and stageNow updates so all of them persist.
		TAG_SaveData.SaveData();
				
		float g = 0.9f;
		
		int y = (int)(size.height / 2.0f + 100);
		
		CGPoint add;
		t = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m3.png"));
		t.setScale(g);
		add = CGPoint.ccp(size.width / 2.0f, y);
		t.setPosition(add);
		hud.addChild(t, 0,902);
		
		// The three board pieces stack downward, each offset by half heights. The lower two are
		// squashed to 0.7 high, with an extra 3-unit gap under m0.
		add = CGPoint.ccpSub(add,CGPoint.ccp(0, t.getTextureRect().size.height / 2.0f * g));
		t = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
		t.setScale(g);
		t.setScaleY(0.7f);
		add = CGPoint.ccpSub(add,CGPoint.ccp(0, t.getTextureRect().size.height / 2.0f * g  * 0.7f));
		t.setPosition(add);
		hud.addChild(t, 0,903);
		
		add = CGPoint.ccpSub(add,CGPoint.ccp(0, t.getTextureRect().size.height / 2.0f * g  * 0.7f));
		t = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
		t.setScale(g);
		t.setScaleY(0.7f);
		add = CGPoint.ccpSub(add,CGPoint.ccp(0, t.getTextureRect().size.height / 2.0f * g   * 0.7f + 3));
		t.setPosition(add);
		hud.addChild(t, 0,904);
		
		t = (CCSprite) CCSprite.sprite("clearboard_fish.png");
		t.setPosition(CGPoint.ccp(size.width / 2.0f - 70, y + 13));
		hud.addChild(t,0,910);
		
		t = (CCSprite) CCSprite.sprite("clearboard_score.png");
		t.setPosition(CGPoint.ccp(size.width / 2.0f - 70, y + 13 - 25));
		hud.addChild(t,0,906);
		
		t = (CCSprite) CCSprite.sprite("clearboard_total.png");
		t.setPosition(CGPoint.ccp(size.width / 2.0f - 70, y + 13 - 25*2 - 1));
		hud.addChild(t,0,907);

		hud.removeChild(800, true);

		for(int i=0;i<3;i++){
			hud.removeChild(20+i * 2, true);
			hud.removeChild(20+i * 2 +1, true);
		}
		
		CCSprite back = (CCSprite)CCSprite.sprite("back.png");
		back.setScale(0.5f);
		// The width is used for both coordinates, so the button sits 5/9 of its scaled width in
		// from the corner.
		back.setPosition(CGPoint.ccp(back.getTextureRect().size.width * (back.getScale()) * (5.0f / 9.0f), 
				back.getTextureRect().size.width * (back.getScale()) * (5.0f / 9.0f)));
		back.setScaleY(back.getScaleY() * GlovalVariable.AP_scaleY);
		if(hud.getChild(8) != null)	hud.removeChild(8, true);
		hud.addChild(back, 0, 8);
		
		CCSprite play = (CCSprite)CCSprite.sprite("play.png");
		play.setScale(0.5f);
		play.setPosition((CGPoint.ccp(size.width - play.getTextureRect().size.width * (play.getScale()) * (5.0f / 9.0f), 
				play.getTextureRect().size.width * (play.getScale()) * (5.0f / 9.0f))));
		play.setScaleY(play.getScaleY() * GlovalVariable.AP_scaleY);
		if(hud.getChild(12) != null)	hud.removeChild(12, true);
		hud.addChild(play, 0, 12);
		
		CCSprite retry = (CCSprite)CCSprite.sprite("goal_retry.png");
		retry.setScale(0.5f);
		retry.setPosition((CGPoint.ccp(size.width/2.0f, 
				retry.getTextureRect().size.width * (retry.getScale()) * (5.0f / 9.0f))));
		// Positioned using the 0.5 scale, then drawn slightly larger.
		retry.setScale(0.525f); 
		retry.setScaleY(retry.getScaleY() * GlovalVariable.AP_scaleY);
		if(hud.getChild(10) != null)	hud.removeChild(10, true);
		hud.addChild(retry, 0, 10);
		
		// the play button keeps pulsing and bobbing
		CCFiniteTimeAction pulse = CCScaleBy.action_3(0.5f, 1.3f);
		// The reverse of ScaleBy 1.3 undoes the growth. Both forever actions run at once, so the
		// button scales and bobs together.
		CCFiniteTimeAction pulseBack = pulse.reverse();
		play.runAction(CCRepeatForever.action(CCSequence.actions(pulse, pulseBack)));
		pulse = CCMoveBy.action_3(0.5f, CGPoint.ccp(-(play.getTextureRect().size.width * 0.5f) * 1.5f / 10.0f,
				play.getTextureRect().size.width * 0.5f * 1.5f / 10.0f));
		pulseBack = pulse.reverse();
		play.runAction(CCRepeatForever.action(CCSequence.actions(pulse, pulseBack)));
	}
}
