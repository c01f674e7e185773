/*
 * Draws and updates a cocos2d heads-up layer for the game: pause button, distance and high-score
 * digits, the stage label, fish counters, item shields, countdowns, the pause option panel, the
 * end-of-stage score tally and the ranking table. Numbers are built from per-digit sprite frames.
 * Most displays find their previous sprites by integer child tag, remove them and add fresh ones,
 * so these tags are the state the methods share. The distance and high-score rows reuse pooled
 * sprites that loadNumber creates on first use. Counters and countdowns advance by unscheduling
 * and rescheduling themselves once per tick. The ranking table is drawn from lists and labels held
 * in GlovalVariable; networkStart starts a RankingActivity or RankingModule, and OnReadyRankData
 * redraws the table when it receives a result code.
 */
package com.prinedex.penguin_glokr;

import android.content.Intent;
import android.util.Log;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class HUD extends CCLayer {
float flyEffectTime;
/**
 * Template sprites used only as texture sources: index 0-9 are the digits and index 10 is the
 * minus sign, in white and yellow (orange frames).
 */
CCSprite sprWhiteNumber[];
CCSprite sprYellowNumber[];
/**
 * Pooled digit sprites created hidden by loadNumber; index i holds the i-th digit from the right,
 * with ones at 0.
 */
CCSprite sprDistNumber[];
CCSprite sprHighDistNumber[];
CCSprite sprSmallDistNumber[];
/**
 * score[0..2] hold the fish, time and bonus parts still to be counted by displayScoreAni;
 * scoreStage accumulates what has been counted; scoreTotal of -1 means the sum of saved stage
 * scores is shown instead.
 */
int scoreFish, scoreTime, scoreBonus, scoreStage, scoreTotal, score[];
/**
 * Container for the ranking rows; displayRanking builds a new one on each call and adds it to this
 * layer under tag 1142.
 */
CCLayer layerTable;
/**
 * Selects the fb or gc art in the ranking table and enables face pictures.
 */
boolean bSurvivalRankingFacebook = false;
/**
 * displayTotalFishAni moves totalFishFrom one step toward totalFishTo on each 0.05 s tick until
 * the two are equal.
 */
int totalFishFrom, totalFishTo;
/**
 * Set when a touch begins near the tilt slider knob (tag 308); this class only ever sets it to
 * true.
 */
boolean bTiltOptionSlideSelected;
CCLayer mainLayer;
/**
 * Toggled by optionOpenClose; optionTouchesBegan ignores all touches while it is false.
 */
boolean bOptionOpened;
/**
 * Static, so one ranking task is shared by all HUD instances; netStop disconnects it before a new
 * one is started.
 */
static RankingModule network = null;
Ice iceButton1, iceButton2, iceButton3, iceButton4, iceButton5, iceButton6, iceButton7, iceButtonResume, iceButtonQuit, iceButtonRetry,iceButtonContinue, iceButtonMenu, iceButtonStore, iceButtonCheckPoint, iceButtonResetTilt;
public HUD() {
	// The plist must be loaded first so that the font_wht and font_org frames are in the sprite
	// frame cache before the template sprites below are built from them.
	Animation.addPlist("number.plist");
	score = new int[3];
	addPauseButton();
	sprWhiteNumber = new CCSprite[11];
	sprYellowNumber = new CCSprite[11];
	sprDistNumber = new CCSprite[10];
	sprHighDistNumber = new CCSprite[10];
	sprSmallDistNumber = new CCSprite[10];
	
	// Frames 0-9 become the digit templates; index 10 is filled separately with the minus-sign
	// frame.
	for(int i = 0;i < 10; i++)
	{
		sprWhiteNumber[i] = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_wht%d.png", i)));
		sprYellowNumber[i] =CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", i)));
	}
	sprWhiteNumber[10] = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_wht-.png"));
	sprYellowNumber[10] =CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org-.png"));

	
}

/**
 * Creates ten hidden sprites for each of the three digit pools, all on the "0" frame; the display
 * methods later swap in the real texture and rect. All ten distance sprites share tag 600, and
 * callers test getChild(600) so the pools are built only once. Z order 4 keeps the digits above
 * the z-0 HUD items.
 */
public void loadNumber()
{

	for(int i = 0;i < 10; i++)
	{
		sprDistNumber[i] = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org0.png"));
		sprHighDistNumber[i] = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org0.png"));
		sprSmallDistNumber[i] = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org0.png"));
		sprDistNumber[i].setVisible(false);
		sprHighDistNumber[i].setVisible(false);
		sprSmallDistNumber[i].setVisible(false);
		this.addChild(sprDistNumber[i],4,600);
		this.addChild(sprHighDistNumber[i],4);
		this.addChild(sprSmallDistNumber[i],4);
	}
}
//add pause button
public void addPauseButton()
{
	CGSize size = CCDirector.sharedDirector().winSize();
	CCSprite sprite2 = CCSprite.sprite("pause.png");
	// Inset from the right and bottom edges by 5/9 of the texture width; the Y scale is then
	// stretched by AP_scaleY.
	sprite2.setPosition(CGPoint.ccp(size.width - sprite2.getTextureRect().size.width*5.0f/9.0f,
			sprite2.getTextureRect().size.width*5.0f/9.0f));
	sprite2.setScaleY(sprite2.getScaleY() * GlovalVariable.AP_scaleY);
	// Tag 800 is replaced rather than duplicated, so repeated calls leave a single pause button.
	if (getChild(800) != null)
		removeChild(800, true);
	addChild(sprite2,0,800);
}

//display distance
public void displayDistance(int dist,int flySlot)
{
	int i;
	CGSize size = CCDirector.sharedDirector().winSize();
	int x = (int) (size.width - size.width/100.0f);
	int y;
	
	
	// Tag 600 exists only after loadNumber has added the pools.
	if(getChild(600) == null)
		loadNumber();
	
	if(flySlot == 1)
		y = (int) (size.height - size.height/12.0f - GlovalVariable.ad_height);
	else
		y = (int) (size.height - size.height/30.0f - GlovalVariable.ad_height);
	
	for(i = 0;i < 10000;i++)
	{
		// Extracts digit i of |dist|. For -305: i=0 gives 305%10/1=5, i=1 gives 305%100/10=0, i=2
		// gives 305%1000/100=3, and at i=3, 305/1000 is 0, so the branch below ends the number.
		int digit = Math.abs(dist)%(int)Math.pow(10.0, i+1)/(int)Math.pow(10.0,i);
		
		// Runs when no higher digits remain. The i != 0 guard keeps a single "0" visible for dist
		// 0. Slots i..9 are then hidden so that digits left over from a longer earlier value
		// disappear.
		if(i != 0 && Math.abs(dist)/(int)Math.pow(10.0,i) == 0)	
		{
			for(int j = i; j < 10; j++)
			{
				if(flySlot == 1)
					sprSmallDistNumber[j].setVisible(false);
				else
					sprDistNumber[j].setVisible(false);
			}
			
			//minus sign for a negative distance
            if(dist < 0)
            {
            	// The minus sign reuses pool slot 9, which the loop above has just hidden, and
            	// takes the minus texture from template index 10.
            	CCSprite sprDigit;
            	if(flySlot == 1)
            	{
            		
            		sprDigit = sprSmallDistNumber[9];
            		sprDigit.setTexture(sprWhiteNumber[10].getTexture());
            		sprDigit.setTextureRect(sprWhiteNumber[10].getTextureRect());
            	}
            	else
            	{
            		sprDigit = sprDistNumber[9];
            		sprDigit.setTexture(sprYellowNumber[10].getTexture());
            		sprDigit.setTextureRect(sprYellowNumber[10].getTextureRect());
            	}

            	sprDigit.setScale(flySlot == 1 ? 0.35f : 0.5f);
            	// The minus sign is placed 7/10 of its scaled width to the left of the last digit
            	// drawn.
            	x -= sprDigit.getTextureRect().size.width*sprDigit.getScale()*7.0f/10.0f;
            	sprDigit.setPosition(CGPoint.ccp(x,y));
            	x -= sprDigit.getTextureRect().size.width/2;
            	sprDigit.setVisible(true);
            	sprDigit.setOpacity(255);

            }
            else
            	if(flySlot == 1)
            		sprSmallDistNumber[9].setVisible(false);
            	else
            		sprDistNumber[9].setVisible(false);

			break;
		}
		
		CCSprite sprDigit;
		if(flySlot == 1)
		{
			sprDigit = sprSmallDistNumber[i];
			sprDigit.setTexture(sprWhiteNumber[digit].getTexture());
			sprDigit.setTextureRect(sprWhiteNumber[digit].getTextureRect());
			sprDigit.setScale(0.35f);
		}else
		{
			sprDigit = sprDistNumber[i];
			sprDigit.setTexture(sprYellowNumber[digit].getTexture());
			sprDigit.setTextureRect(sprYellowNumber[digit].getTextureRect());
			sprDigit.setScale(0.5f);
		}
		// x moves 9/20 of the scaled width before and after each digit, so the digit centres step
		// by 0.9 of a digit width and the digits overlap slightly.
		x -= sprDigit.getTextureRect().size.width*sprDigit.getScale()*9.0f/20.0f;
		sprDigit.setPosition(CGPoint.ccp(x,y));
		x -= sprDigit.getTextureRect().size.width*sprDigit.getScale()*9.0f/20.0f;
		sprDigit.setVisible(true);
		// Opacity is restored because hideFlyingDistance fades the small pool to 0.
		sprDigit.setOpacity(255);
	}
}
//display stage info on the left-top of the screen
public void displayStage(int stage,int flySlot)
{
	
	CGSize size = CCDirector.sharedDirector().winSize();
	int x;
	if(flySlot == 1)
	{
		x = (int) (size.width/2.0f - size.width/20.0f);
		// (stage-1)%25 >= 9 means S has two digits, so the centred label shifts left by a further
		// width/40.
		if((stage-1)%25 >= 9)
			x -= size.width/40.0f;
	}
	else
		x = (int) (size.width/50.0f);
	int y;
	if(flySlot == 1)
		y = (int) (size.height/20.0f);
	else
		y = (int) (size.height - size.height/30.0f - GlovalVariable.ad_height);

	
	// The world number is drawn from a single frame, so it is expected to be one digit.
	CCSprite sprDigit = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", (stage-1)/25 + 1)));
	sprDigit.setScale(0.5f);
	x += (int)(sprDigit.getTextureRect().size.width*0.5f*9.0f/20.0f);
	sprDigit.setPosition(CGPoint.ccp(x,y));
	if(getChild(400) != null)
		removeChild(400, true);
	addChild(sprDigit,0,400);
	x += sprDigit.getTextureRect().size.width*0.5f*9.0f/20.0f;
	
	
	sprDigit = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org-.png"));
	sprDigit.setScale(0.5f);
	x += sprDigit.getTextureRect().size.width*0.5f*6.5/10.0;
	sprDigit.setPosition(CGPoint.ccp(x,y));
	if(getChild(401) != null)
		removeChild(401, true);
	addChild(sprDigit,0,401);
	x -= sprDigit.getTextureRect().size.width*0.5f*2.0f/10.0f;
	
	//stage number within the world
	int digit;
	int stg2 = (stage-1)%25+1;
	// j runs from 1 to 0 to draw tens then ones, left to right.
	for(int j=1;j >= 0;j--)
	{
		digit = stg2%(int)Math.pow(10.0, j+1)/(int)Math.pow(10.0,j);

		// The tag is removed before the skip below, so a tens digit left from an earlier two-digit
		// stage is cleared when S is below 10.
		if(getChild(402+j) != null)
			removeChild(402+j, true);
	
		if(j != 0 && stg2/(int)Math.pow(10.0,j) == 0)
			continue;
		
		sprDigit = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", digit)));
		sprDigit.setScale(0.5f);
		x += (sprDigit.getTextureRect().size.width*0.5f-1.0f)*10.0f/20.0f;
		// A "1" gets an extra 5/20 of its scaled width on each side.
		if(digit == 1)
			x += (int)(sprDigit.getTextureRect().size.width*0.5f*5.0f/20.0f);
		sprDigit.setPosition(CGPoint.ccp(x,y));
		addChild(sprDigit,0,402+j);
		x += (sprDigit.getTextureRect().size.width*0.5f-1.0f)*10.0f/20.0f;
		if(digit == 1)
			x += (int)(sprDigit.getTextureRect().size.width*0.5f*5.0f/20.0f);
		
		// The digit starts transparent, at scale 2 and half a texture height low, then fades in,
		// shrinks to 0.5 and rises by the same half height over 0.5 s.
		sprDigit.setOpacity(0);
		CCFadeTo fadeaction = CCFadeTo.action(0.5f,255);
		sprDigit.setScale(2.0f);
		CCScaleTo scaleaction = CCScaleTo.action(0.5f,0.5f);
		sprDigit.setPosition(CGPoint.ccp(x, y-sprDigit.getTextureRect().size.height*0.5f));
		CCMoveBy moveaction = CCMoveBy.action(0.5f, CGPoint.ccp(0, sprDigit.getTextureRect().size.height*0.5f));
		// flySlot -1 skips the animation and sets the final look at once; it also takes the
		// top-left placement above.
		if(flySlot == -1)
		{
			sprDigit.setOpacity(255);
			sprDigit.setScale(0.5f);
			sprDigit.setPosition(CGPoint.ccp(x,y));
		}
		else
		{
			sprDigit.runAction(fadeaction);
			sprDigit.runAction(scaleaction);
			sprDigit.runAction(moveaction);
		}
	}
	
}
/**
 * Fades all ten small distance digits to 0 over 2 s. loadNumber must have run first, because the
 * pool entries are null until then. displayDistance restores opacity on the digits it shows again.
 */
public void hideFlyingDistance()
{
	for(int i = 0;i < 10;i++)
	{
		CCFadeTo fadeaction = CCFadeTo.action(2.0f,0);
		sprSmallDistNumber[i].runAction(fadeaction);
	}
}
/**
 * Left-aligns highScore from 1% of the width in, on the top row, using the white templates at
 * scale 0.5 and pool index j for digit j.
 */
public void displayHighScore(int highScore)
{
	CGSize size = CCDirector.sharedDirector().winSize();
	int x = (int) (size.width/100.0f);
	int y = (int) (size.height - size.height/30.0f - GlovalVariable.ad_height);
	
	if(getChild(600) == null)
		loadNumber();
		
	
	// find number digit
	int digitcount = 1;
	// Counts digits; for 4096 the quotients are 409, 40 and 4, then 0, so digitcount ends at 4.
	for(int j = 1; highScore/(int)Math.pow(10.0,j) != 0;j++) digitcount++;
	// display digit
	for(int i = 0;i < 10;i++)
	{
		// All ten slots are hidden first so a shorter score leaves no stale digits.
		sprHighDistNumber[i].setVisible(false);
	}
	int digit;
	// Starts at the most significant digit so that x grows left to right.
	for(int j = digitcount-1;j >= 0;j--)
	{
		digit = highScore%(int)Math.pow(10.0, j+1)/(int)Math.pow(10.0,j);

		if(j != 0 && highScore/(int)Math.pow(10.0,j) == 0)
			continue;
		
		CCSprite sprDigit = sprHighDistNumber[j];
		sprDigit.setTexture(sprWhiteNumber[digit].getTexture());
		sprDigit.setTextureRect(sprWhiteNumber[digit].getTextureRect());
		sprDigit.setScale(0.5f);
		sprDigit.setVisible(true);
		x += sprDigit.getTextureRect().size.width*0.5f*10.0f/20.0f;
		if(digit == 1)
			x += (int)(sprDigit.getTextureRect().size.width*0.5f*5.0f/20.0f);
		sprDigit.setPosition(CGPoint.ccp(x, y));
		x += sprDigit.getTextureRect().size.width*0.5f*10.0f/20.0f;
		if(digit == 1)
			x += (int)(sprDigit.getTextureRect().size.width*0.5f*5.0f/20.0f);
	}
}
/**
 * Places the empty-fish frame (tag 100) at the top right, below ad_height. Up to five filled fish
 * (tags 101-105) are laid over it, one for each i <= point. Fish i sits (i-3)*0.55 of a scaled
 * width from the frame centre, so fish 3 is centred, 1-2 are to its left and 4-5 to its right.
 * point 0 shows no fish, and values above 5 show five.
 */
public void displayPoint(int point)
{
	CGSize size = CCDirector.sharedDirector().winSize();
	CCSprite sprite = CCSprite.sprite("ui_fish_e.png");
	sprite.setScale(0.5f);
	CGPoint pos = CGPoint.ccp(size.width - sprite.getTextureRect().size.width * 0.5f / 2.0f*10.0f/9.0f,
			size.height - sprite.getTextureRect().size.height * 0.5f / 2.0f*7.0f/5.0f - GlovalVariable.ad_height);
	sprite.setPosition(pos);
	
	if(getChild(100) != null)
		this.removeChild(100, true);
	
	addChild(sprite,0,100);

	for(int i = 5;i > 0;i--)
	{
		// Each tag is removed even when it is not redrawn, so lowering point removes the extra
		// fish.
		if(getChild(i+100) != null)
			removeChild(i+100, true);
		
		if(point >= i)
		{
			sprite = CCSprite.sprite("ui_fish.png");
			sprite.setScale(0.5f);
			sprite.setPosition(CGPoint.ccpAdd(pos, 
					CGPoint.ccp((i-3)*(sprite.getTextureRect().size.width*0.5f)*55.0f/100.0f,0)));
			addChild(sprite,0,i+100);
		}
	}
	
	
}
/**
 * Draws at the top left: an icon (tag 501), the point digits, a separator (tag 500), and then the
 * totalPoint digits at 0.85 of the size. Digit tags start at 502 and are indexed by position from
 * the right. For point 12 and totalPoint 345, "1" gets 503 and "2" gets 502, then the base becomes
 * 504 and "3","4","5" get 506, 505, 504. Unlike most rows, this one is not lowered by ad_height.
 */
public void displayTotalPoint(int point, int totalPoint)
{
	CGSize size = CCDirector.sharedDirector().winSize();

	int digitcount = 1;
	for(int j = 1; point/(int)Math.pow(10.0,j) != 0;j++) digitcount++;

	CCSprite sprite = CCSprite.sprite("ui_fish_h.png");
	sprite.setScale(0.5f);
	
	int x = 0;
	sprite.setPosition(CGPoint.ccp(x + sprite.getTextureRect().size.width * 0.5f / 2.0f*4.0f/3.0f,
			size.height - sprite.getTextureRect().size.height * 0.5f / 2.0f*6.0f/5.0f));
	
	if(getChild(501) != null)
		this.removeChild(501, true);
	
	addChild(sprite,0,501);
	
	int digit;
	x = (int) (size.width/12.0f);
	int y = (int) (size.height - size.height/30.0f);
	int tag = 500 + 2;
	
	for(int i = digitcount-1;i >= 0;i--)
	{
		digit = point%(int)Math.pow(10.0, i+1)/(int)Math.pow(10.0,i);
		
		if(getChild(tag+i) != null)
			removeChild(tag+i, true);
		
		if(i != 0 && point/(int)Math.pow(10.0,i) == 0)
			continue;
		
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", digit )));
		sprite.setScale(0.5f);
		
		x += sprite.getTextureRect().size.width*0.5f*10.0f/20.0f;
		if(digit == 1)
			x += (int)(sprite.getTextureRect().size.width*0.5f*5.0f/20.0f);
		sprite.setPosition(CGPoint.ccp(x, y));
		addChild(sprite,0,tag+i);
		x += sprite.getTextureRect().size.width*0.5f*10.0f/20.0f;
		if(digit == 1)
			x += (int)(sprite.getTextureRect().size.width*0.5f*5.0f/20.0f);
	}
	
	sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_orgp.png"));
	sprite.setScale(sprite.getScale()*0.85f*0.5f);
	x += (int)(sprite.getTextureRect().size.width*0.5f*5.0f/10.0f);
	// y is lowered by 1/12 of the separator's scaled height, and the totalPoint digits below keep
	// this lower baseline.
	y -= sprite.getTextureRect().size.height*0.5f*1.0f/12.0f;
	sprite.setPosition(CGPoint.ccp(x,y));
	
	if(getChild(500) != null)
		this.removeChild(500, true);
	
	addChild(sprite,0,500);
	
	x += (int)(sprite.getTextureRect().size.width*0.5f*4.0f/10.0f);

	// The second group's tags continue directly after the first group's digits.
	tag = tag + digitcount;
	digitcount = 1;
	for(int j = 1; totalPoint/(int)Math.pow(10.0,j) != 0;j++) digitcount++;
	
	for(int i = digitcount-1;i >= 0;i--)
	{
		digit = totalPoint%(int)Math.pow(10.0, i+1)/(int)Math.pow(10.0,i);
		
		if(getChild(tag+i) != null)
			removeChild(tag+i, true);
		
		if(i != 0 && totalPoint/(int)Math.pow(10.0,i) == 0)
			continue;
		
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", digit )));
		sprite.setScale(sprite.getScale()*0.85f*0.5f);
		
		x += (int)(sprite.getTextureRect().size.width*0.5f*8.0f/20.0f);
		if(digit == 1)
			x += (int)(sprite.getTextureRect().size.width*0.5f*5.0f/20.0f);
		sprite.setPosition(CGPoint.ccp(x, y));
		addChild(sprite,0,tag+i);
		x += (int)(sprite.getTextureRect().size.width*0.5f*8.0f/20.0f);
		if(digit == 1)
			x += (int)(sprite.getTextureRect().size.width*0.5f*5.0f/20.0f);
	}
	
}
/**
 * Right-aligns iFish with its icon (tag 550) to the left. When bLow is false it draws at the top
 * right; when true it draws at 1/25 of the width in from the right, a tenth of the height below
 * the middle. Digits use tags 551 and up at z 4. It draws iFish immediately; if totalFishFrom
 * differs from totalFishTo, it also starts the step animation.
 */
public void displayTotalFish(int iFish, boolean bLow)
{
	CGSize size = CCDirector.sharedDirector().winSize();
	
	int x , y;
	if(!bLow)
	{
		x = (int) (size.width - size.width/100.0f);
		y = (int) (size.height - size.height/30.0f - GlovalVariable.ad_height);
	}
	else
	{
		x = (int) (size.width - size.width/25.0f);
		y= (int) (size.height/2.0f - size.height/10.0f);

	}
	int digit;
	int tag = 550 + 1;
	

	for(int i = 0;i < 10000;i++)
	{
		digit = Math.abs(iFish)%(int)Math.pow(10.0, i+1)/(int)Math.pow(10.0,i);
		
		// Removal happens before the end test, so the tag one past the last digit is cleared as
		// well.
		if(getChild(tag+i) != null)
			removeChild(tag+i, true);
		
		if(i != 0 && Math.abs(iFish)/(int)Math.pow(10.0,i) == 0)
			break;
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", digit )));
		sprite.setScale(0.5f);
		
		x -= sprite.getTextureRect().size.width*0.5f*9.0f/20.0f;
		sprite.setPosition(CGPoint.ccp(x, y));
		addChild(sprite,4,tag+i);
		x -= sprite.getTextureRect().size.width*0.5f*9.0f/20.0f;
	}
	
	
	CCSprite sprite = CCSprite.sprite("ui_fish_h.png");
	sprite.setScale(0.5f);
	
	// The icon is placed 11/20 of its scaled width left of the final x, that is, past the leftmost
	// digit.
	sprite.setPosition(CGPoint.ccp((int)(x - sprite.getTextureRect().size.width*0.5f*11.0f/20.0f),
			y + size.height/30.0f - sprite.getTextureRect().size.height*0.5f/2.0f*6.0f/5.0f));
	if(getChild(550) != null)
		this.removeChild(550, true);
	addChild(sprite,4,550);	
	
	if(totalFishFrom != totalFishTo)
	{
		this.schedule("displayTotalFishAni", 0.05f);
	}
}
/**
 * Draws one step of the fish counter. It unschedules itself first so each tick runs once, and
 * reschedules only while totalFishFrom differs from totalFishTo. It draws the current
 * totalFishFrom and then moves it by one. For From 10 and To 13, the ticks draw 10, 11 and 12, and
 * a fourth tick draws 13 and stops. It also plays the "money" effect on every tick.
 */
public void displayTotalFishAni(float delta)
{
	this.unschedule("displayTotalFishAni");
	
	// Without tag 1100 the animation ends at once, with From snapped to To.
	if(getChild(1100) == null)
	{
		Log.d("GG", "ABCDEFG");
		totalFishFrom = totalFishTo;
		return;
	}
	
	CGSize size = CCDirector.sharedDirector().winSize();

	int fish = totalFishFrom;
	DK_SoundEngine.PlayEffect("money", false);
	
	
	int x, y;
	
	int tag = 550 + 1;
	
	// The layout is taken from where the icon currently sits: at or above the top-row y means the
	// top-right layout, otherwise the low layout.
	if(getChild(550) != null && getChild(550).getPosition().y >= size.height - size.height/30.0f - GlovalVariable.ad_height)
	{
		x = (int) (size.width - size.width/100.0f);
		y = (int) (size.height - size.height/30.0f - GlovalVariable.ad_height);

		// In the top layout, the fish-point frame and fish (tags 100-109) are removed when the
		// frame sits within height/20 of the top.
		if(getChild(100)!= null && getChild(100).getPosition().y >= size.height - size.height/20.0f )
		{
			for(int i = 0; i < 10; i++)
				removeChild(100+i, true);
		}
		
	}
	else
	{
		x = (int) (size.width - size.width/25.0f);
		y = (int) (size.height/2.0f - size.height/10.0f);

	}
	
	// All ten digit tags are cleared before drawing, so a number that got shorter leaves nothing
	// behind.
	for(int i = 9;i >= 0; i--)
	{
		if(getChild(tag+i) != null)
			removeChild(tag+i, true);	
	}
	
	int digit;
	// This loop has no end test; it exits only through the return after the highest digit has been
	// drawn.
	for(int i = 0;;i++)
	{
		digit = Math.abs(fish)%(int)Math.pow(10.0, i+1)/(int)Math.pow(10.0,i);
		
		if(getChild(tag+i) != null)
			removeChild(tag+i, true);
		
		if(i != 0 && Math.abs(fish)/(int)Math.pow(10.0,i) == 0)
		{
			CCSprite sprite = CCSprite.sprite("ui_fish_h.png");
			sprite.setScale(0.5f);
			
			sprite.setPosition(CGPoint.ccp((int)(x - sprite.getTextureRect().size.width*0.5f*11.0f/20.0f),
					y + size.height/30.0f - sprite.getTextureRect().size.height*0.5f/2.0f*6.0f/5.0f));
			if(getChild(550) != null)
				this.removeChild(550, true);
			addChild(sprite,4,550);	
			
			// The schedule is renewed only while the values differ, so the tick that draws the
			// final value ends the animation.
			if(totalFishFrom < totalFishTo)
			{
				totalFishFrom++;
				this.schedule("displayTotalFishAni", 0.05f);
			}
			else
			if(totalFishFrom > totalFishTo)
			{
				totalFishFrom--;
				this.schedule("displayTotalFishAni", 0.05f);
			}
			return;
		}
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", digit )));
		sprite.setScale(0.5f);
		
		x -= sprite.getTextureRect().size.width*0.5f*9.0f/20.0f;
		sprite.setPosition(CGPoint.ccp(x, y));
		addChild(sprite,4,tag+i);
		x -= sprite.getTextureRect().size.width*0.5f*9.0f/20.0f;
	}
}
/**
 * Must run before displayScore. The three parts are stored for the tally, scoreStage restarts at
 * 0, and total = -1 makes the tally show the sum of the saved stage scores.
 */
public void setScore(int fish, int time, int bonus, int total)
{
	score[0] = fish;
	score[1] = time;
	score[2] = bonus;
	
	scoreStage = 0;
	
	scoreTotal = total;
}
/**
 * Draws score[0] right-aligned at tags 920 and up, plays the point effect, and starts the tally
 * after 1 s.
 */
public void displayScore()
{
	CGSize size = CCDirector.sharedDirector().winSize();
	int digit;
	int i;
	
	// The layout unit is the integer part of height/480, e.g. 1 for 800 and 2 for 960; it is used
	// for the offsets from the centre below.
	int scale = (int)(CCDirector.sharedDirector().winSize().height/480);

	int x = (int) (size.width/2.0f + scale*105);
	int y = (int) (size.height/2.0f + scale*100 + scale*13);
	int tag = 920;
	
	int num = score[0];
	for(i = 0;;i++)
	{
		digit = Math.abs(num)%(int)Math.pow(10.0, i+1)/(int)Math.pow(10.0,i);
		
		if(getChild(tag+i) != null)
			removeChild(tag+i, true);
		
		if(i != 0 && Math.abs(num)/(int)Math.pow(10.0,i) == 0)
			break;
		
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", digit )));
		sprite.setScale(0.5f);
		
		x -= sprite.getTextureRect().size.width*0.5f*9.0f/20.0f;
		sprite.setPosition(CGPoint.ccp(x, y));
		addChild(sprite,0,tag+i);
		x -= sprite.getTextureRect().size.width*0.5f*10.0f/20.0f;
	}
	
	DK_SoundEngine.PlayEffect("a00_point", false);
	
	this.schedule("displayScoreAni", 1.0f);
	
	

}
/**
 * Runs one tick of the tally. It stops without rescheduling if tag 902 or tag 8 is missing. It
 * picks which part to count, redraws three rows, then either changes a header or moves points, and
 * reschedules itself. Rows are 25*scale apart: row 0 is the current part (tag 920+10*index), row 1
 * is scoreStage (tag 950) and row 2 is the total (tag 960).
 */
public void displayScoreAni(float delta)
{
	
	this.unschedule("displayScoreAni");
	
	if(getChild(902) == null)
	{
		return;
	}
	
	if(getChild(8) == null)
	{
		return;
	}
	
	CGSize size = CCDirector.sharedDirector().winSize();
	
	int scale = (int)(CCDirector.sharedDirector().winSize().height/480);
	int scoreIndex ;
	
	// A zero part whose header (910/911) is still shown is selected so that its header can be
	// removed this tick. Otherwise the first part still above zero is chosen. If all parts are 0,
	// index 3 is capped to 2.
	if(score[0] == 0 && getChild(910) != null)
		scoreIndex = 0;
	else
		if(score[1] == 0 && getChild(911) != null)
			scoreIndex = 1;
		else
		{
			for(scoreIndex = 0; scoreIndex < 3; scoreIndex++)
				if(score[scoreIndex] > 0) break;
			if(scoreIndex > 2)
				scoreIndex = 2;
		}
	
	// Clears tags 920-969, which cover every digit the three rows can use.
	for(int i = 49; i >= 0; i--)
		if(getChild(920+i) != null)
			removeChild(920+i, true);
	
	int score2 = 0;
	int scoreT = 0;
	CCSprite sprite;
	
	//sum of all stage scores
	for(int scores = 0;scores < 150;scores++)
	{
		scoreT += com.prinedex.penguin_glokr.TAG_SaveData.stageScore[scores];
	}

	for(int j = 0;j < 3; j++)
	{
		int x = (int) (size.width/2.0f + scale*105);
		int y = (int) (size.height/2.0f + scale*100 + scale*13 - scale*25*j);
		int tag = 0;
		
		if(j == 0)
		{
			score2 = score[scoreIndex];
			tag = 920 + scoreIndex*10;
		}
		else if(j == 1 )
		{
			score2 = scoreStage;
			tag = 950;
		}
		else if(j == 2)
		{
			if(scoreTotal == -1)
				score2 = scoreT;
			else
				score2 = scoreTotal;
			tag = 960;
		}
				
			int num = score2;
			for(int i = 0;;i++)
			{
				int digit = Math.abs(num)%(int)Math.pow(10.0, i+1)/(int)Math.pow(10.0,i);
				
				if(getChild(tag+i) != null)
					removeChild(tag+i, true);
				
				if(i != 0 && Math.abs(num)/(int)Math.pow(10.0,i) == 0)
					break;
				
				// Before the time or bonus header has been added, row 0 is yellow and the others
				// white; after it is added, row 1 is yellow instead.
				if((scoreIndex == 1 && getChild(911) == null) || (scoreIndex == 2 && getChild(912) == null))
				{
					if(j == 0)
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", digit)));
					else
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_wht%d.png", digit)));
					sprite.setScale(0.5f);
					x -= (sprite.getTextureRect().size.width*0.5f-1)*9.0f/20.0f;
					sprite.setPosition(CGPoint.ccp(x, y));				
				}
				else
				{
					if(j == 1)
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_org%d.png", digit )));
					else
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_wht%d.png", digit )));
					sprite.setScale(0.5f);
					
					x -= (sprite.getTextureRect().size.width*0.5f-1)*9.0f/20.0f;
					sprite.setPosition(CGPoint.ccp(x, y));

				}
				
				addChild(sprite,0,tag+i);
				x -= (sprite.getTextureRect().size.width*0.5f-1)*10.0f/20.0f;
			}
			
		
	}
	
	float deltaf = 0.0f;

	int sco = 0;
	// Only one action per tick, taken in this order: remove the header of a finished zero part;
	// add the time or bonus header with a 1 s pause the first time that part is reached; otherwise
	// move points.
	if(score[0] == 0 && getChild(910) != null)
	{
		removeChild(910, true);
	}
	else if(score[1] == 0 && getChild(911) != null)
	{
		removeChild(911, true);
	}
	else if(scoreIndex == 1 && getChild(911) == null)
	{
		deltaf = 1.0f;
		sprite = CCSprite.sprite("clearboard_time.png");
		sprite.setPosition(CGPoint.ccp(size.width/2 - scale*70, size.height/2 + scale*100 + scale*13));
		addChild(sprite,0,911);
		DK_SoundEngine.PlayEffect("a00_point", false);
	}
	else if(scoreIndex == 2 && getChild(912) == null)
	{
		deltaf = 1.0f;
		sprite = CCSprite.sprite("clearboard_bonus.png");
		sprite.setPosition(CGPoint.ccp(size.width/2 - scale*70, size.height/2 + scale*100 + scale*13));
		addChild(sprite,0,912);
		DK_SoundEngine.PlayEffect("a00_point", false);
	}
	else 
	{
		// Points move 200 per 0.03 s tick for fish and 100 for time or bonus. The last step is
		// clamped to what is left: score[0] = 450 moves 200, 200, then 50, leaving scoreStage at
		// 450.
		if(scoreIndex == 0)
			sco = 200;
		else if(scoreIndex == 1)
			sco = 100;
		else if(scoreIndex == 2)
			sco = 100;
		deltaf = 0.03f;
		
		
		if(score[scoreIndex] - sco <= 0)
			sco = score[scoreIndex];
		score[scoreIndex] -= sco ;
		
		scoreStage += sco;
		
		if(scoreTotal != -1)
			scoreTotal += sco;
	}
	
	// The tally ends once bonus is empty and nothing moved this tick. In every other case it is
	// rescheduled, and after a header removal deltaf is still 0.
	if(scoreIndex == 2 && score[scoreIndex] == 0 && sco == 0)
		return;
	
	this.schedule("displayScoreAni", deltaf);
}
/**
 * Shows "+1000" that starts beside the penguin and floats up by height/5 while fading out over 0.5
 * s. x starts two scaled digit widths to the right, and digits are placed right to left at tags
 * 47-50, with the plus sign at tag 46. Action slot 3 is reused for the plus sign after the four
 * digits have used slots 0-3.
 */
public void displayBonusPoint(CGPoint posOfPenguin)
{	
	CGSize size = CCDirector.sharedDirector().winSize();
	
	int digit, x, y, tag, num;
	
	CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org0.png"));
	sprite.setScale(0.5f);
	x = (int) (posOfPenguin.x + sprite.getTextureRect().size.width*0.5f*2.0f);
	y = (int) (posOfPenguin.y + sprite.getTextureRect().size.height*0.5f);
	tag = 47;
	CCMoveBy[] moveaction = new CCMoveBy[4];
	CCFadeTo[] fadeaction = new CCFadeTo[4];
	num = 1000;
	for(int i = 0;;i++)
	{
		digit = Math.abs(num)%(int)Math.pow(10.0, i+1)/(int)Math.pow(10.0,i);
		
		if(getChild(tag+i) != null)
			removeChild(tag+i, true);
		
		if(i != 0 && Math.abs(num)/(int)Math.pow(10.0,i) == 0)
		{
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_wht+.png"));
			sprite.setPosition(CGPoint.ccp((int)(x - sprite.getTextureRect().size.width*0.5f*11.0f/20.0f), y));
			addChild(sprite,0,46);
			
			moveaction[3] = CCMoveBy.action(0.5f, CGPoint.ccp(0, size.height/5.0f));
			fadeaction[3] = CCFadeTo.action(0.5f,0);
			sprite.runAction(moveaction[3]);
			sprite.runAction(fadeaction[3]);
			
			break;
		}
		
		sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("font_wht%d.png", digit )));
		sprite.setScale(0.5f);
		
		x -= (sprite.getTextureRect().size.width*0.5f-2)*9.0f/20.0f;
		sprite.setPosition(CGPoint.ccp(x, y));
		addChild(sprite,0,tag+i);
		x -= (sprite.getTextureRect().size.width*0.5f-2)*9.0f/20.0f;
		
		moveaction[i] = CCMoveBy.action(0.5f, CGPoint.ccp(0, size.height/5.0f));
		fadeaction[i] = CCFadeTo.action(0.5f,0);
		sprite.runAction(moveaction[i]);
		sprite.runAction(fadeaction[i]);
	}
}
/**
 * Redraws three item slots. Each one first removes its shield (tag 20+2i) and icon (tag 21+2i);
 * type 0 leaves the slot empty. Shields are drawn at scale 0.75 in a row along the bottom left,
 * one shield width apart with a 1/20 margin, and the icon sits size/20 above the shield centre.
 * For a 100-wide shield, size is 75 and the centres are x = 3+37 = 40, 115 and 190, with y = 40.
 */
public void displayItem(ItemSlot itemSlot)
{
	CCSprite shield = null;
	CCSprite sprite = null;
	int size;
	for(int i = 0; i < 3; i++)
	{
		removeChild(i*2+20, true);
		removeChild(i*2+20+1, true);
		switch(itemSlot.getItemType(i))
		{
		case 0:
			continue;
		case 3:
			sprite = CCSprite.sprite("item_icehole.png");
			break;
		case 1:
			// The rebirth icon depends on achievement flags, checked in the order 44, 49, 48, 47,
			// then on a stage above 100 with bPenguinMomBought.
			if(TAG_SaveData.bAchievement[44])
				sprite = CCSprite.sprite("item_rebirth4.png");
			else
			if(TAG_SaveData.bAchievement[49])
				sprite = CCSprite.sprite("item_rebirth3.png");
			else
			if(TAG_SaveData.bAchievement[48])
				sprite = CCSprite.sprite("item_rebirth2.png");
			else
			if(TAG_SaveData.bAchievement[47])
				sprite = CCSprite.sprite("item_rebirth.png");
			else
			if(GlovalVariable.AD_stage > 100 && TAG_SaveData.bPenguinMomBought)
				sprite = CCSprite.sprite("item_rebirth2.png");
			else
				sprite = CCSprite.sprite("item_rebirth.png");
			break;
		case 4:
			sprite = CCSprite.sprite("item_seal2.png");
			break;
		case 6:
			sprite = CCSprite.sprite("item_shark.png");
			break;
		case 8:
			sprite = CCSprite.sprite("item_starfish.png");
			break;
		case 9:
			sprite = CCSprite.sprite("item_octo.png");
			break;
		case 10:
			sprite = CCSprite.sprite("item_swordfish.png");
			break;
		}
		shield = CCSprite.sprite("shield.png");
		
		shield.setScale(0.75f);
		shield.setScaleY(shield.getScaleY()*GlovalVariable.AP_scaleY);
		size = (int)(shield.getTextureRect().size.width*0.75f);
		shield.setPosition(CGPoint.ccp(
				size/20+size/2+size*10/10*i, 
				size/20+size/2));
		
		sprite.setScale(0.5f);
		sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
		sprite.setPosition(CGPoint.ccpAdd(shield.getPosition(), CGPoint.ccp(0, size/20)));
		this.addChild(sprite, 0, i*2+20+1);
		this.addChild(shield, 0, i*2+20);
	}
}
/**
 * Runs a countdown through child tags: 4 is the message, 5 is "3", 6 is "2" and 7 is "1". The
 * first call adds the message and "3". Each later 0.4 s tick looks at the newest number: a visible
 * one is hidden, and a hidden one has the next number added after it. Once "1" exists, the next
 * tick removes all four and stops. Newest tags are tested first, so a hidden "3" or "2" is not
 * looked at again.
 */
public void displayResetYourTilt(float delta)
{
	
	this.unschedule("displayResetYourTilt");
	CCSprite sprite;
	CGSize size = CCDirector.sharedDirector().winSize();
	if(getChild(4) == null)
	{
		sprite = CCSprite.sprite("reset_tilt_m.png");
		sprite.setPosition(CGPoint.ccp(size.width/2.0f - size.width/50.0f, size.height*48.0f/100.0f));
		addChild(sprite,0,4);

		sprite = CCSprite.sprite("reset_count3.png");
		sprite.setPosition(CGPoint.ccp(size.width/2.0f + size.width/7.3f, size.height*48.1f/100.0f));
		sprite.setScale(1.1f);
		addChild(sprite,0,5);
		
		this.schedule("displayResetYourTilt", 0.4f);

	}
	else if(getChild(7) != null)
	{
		removeChild(4, true);
		removeChild(5, true);
		removeChild(6, true);
		removeChild(7, true);
	}
	else if(getChild(6) != null)
	{
		if(((CCSprite)getChild(6)).getVisible())
			((CCSprite)getChild(6)).setVisible(false);
		else
		{
			sprite = CCSprite.sprite("reset_count1.png");
			sprite.setPosition(CGPoint.ccp(size.width/2.0f + size.width/7.3f, size.height*48.1f/100.0f));
			addChild(sprite,0,7);
		}	
		this.schedule("displayResetYourTilt", 0.4f);
	}
	else if(getChild(5) != null)
	{
		if(((CCSprite)getChild(5)).getVisible())
			((CCSprite)getChild(5)).setVisible(false);
		else
		{
			sprite = CCSprite.sprite("reset_count2.png");
			sprite.setPosition(CGPoint.ccp(size.width/2.0f + size.width/7.3f, size.height*48.1f/100.0f));
			addChild(sprite,0,6);
		}	
		this.schedule("displayResetYourTilt", 0.4f);
	}
}
/**
 * Shows the tilt guide at 63% of the height (z 5, tag 30), replacing any earlier one.
 */
void displayTiltOX()
{
	CGSize size = CCDirector.sharedDirector().winSize();
	CCSprite sprite;
	int iscale = (int)(CCDirector.sharedDirector().winSize().height/480);
	sprite = CCSprite.sprite("tilt_guide1.png");
	sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
	sprite.setPosition(CGPoint.ccp(size.width/2, size.height*63/100));
	if(getChild(30) != null)
		removeChild(30, true);
	addChild(sprite, 5, 30);
}
/**
 * Uses the same tag-driven countdown as displayResetYourTilt, but the message at tag 4 must
 * already exist; without it the method returns and nothing is rescheduled. The numbers sit at
 * 38.3% of the height and are scaled to 1.1.
 */
public void displayReady(float delta)
{
	this.unschedule("displayReady");
	CCSprite sprite;
	CGSize size = CCDirector.sharedDirector().winSize();
	if(getChild(4) == null)
		return;
	
	if(getChild(5) == null)
	{
		sprite = CCSprite.sprite("reset_count3.png");
		sprite.setPosition(CGPoint.ccp(size.width/2.0f + size.width/7.5f, size.height*38.3f/100.0f));
		sprite.setScale(1.1f);
		addChild(sprite,0,5);
		
		this.schedule("displayReady", 0.4f);

	}
	else if(getChild(7) != null)
	{
		removeChild(4, true);
		removeChild(5, true);
		removeChild(6, true);
		removeChild(7, true);
	}
	else if(getChild(6) != null)
	{
		
		if(((CCSprite)getChild(6)).getVisible())
			((CCSprite)getChild(6)).setVisible(false);
		else
		{
			sprite = CCSprite.sprite("reset_count1.png");
			sprite.setPosition(CGPoint.ccp(size.width/2.0f + size.width/7.5f, size.height*38.3f/100.0f));
			sprite.setScale(1.1f);
			addChild(sprite,0,7);
		}	
		this.schedule("displayReady", 0.4f);
	}
	else if(getChild(5) != null)
	{
		if(((CCSprite)getChild(5)).getVisible())
			((CCSprite)getChild(5)).setVisible(false);
		else
		{
			sprite = CCSprite.sprite("reset_count2.png");
			sprite.setPosition(CGPoint.ccp(size.width/2.0f + size.width/7.5f, size.height*38.3f/100.0f));
			sprite.setScale(1.1f);
			addChild(sprite,0,6);
		}	
		this.schedule("displayReady", 0.4f);
	}
}
/**
 * Uses the same countdown as displayResetYourTilt, with the resume message at tag 4 and the
 * numbers at 48% of the height.
 */
public void displayResume(float delta)
{
	
	CCSprite sprite;
	CGSize size = CCDirector.sharedDirector().winSize();
	
	this.unschedule("displayResume");
	
	if(getChild(4) == null)
	{
		sprite = CCSprite.sprite("resume_m.png");
		sprite.setPosition(CGPoint.ccp(size.width/2.0f - size.width/60.0f,
				size.height*48.0f/100.0f));
		addChild(sprite,0,4);

		sprite = CCSprite.sprite("reset_count3.png");
		sprite.setPosition(CGPoint.ccp(size.width/2.0f + size.width/7.3f, size.height*48.0f/100.0f));
		addChild(sprite,0,5);
		
		this.schedule("displayResume", 0.4f);

	}
	else if(getChild(7) != null)
	{
		removeChild(4, true);
		removeChild(5, true);
		removeChild(6, true);
		removeChild(7, true);
	}
	else if(getChild(6) != null)
	{
		if(((CCSprite)getChild(6)).getVisible())
			((CCSprite)getChild(6)).setVisible(false);
		else
		{
			sprite = CCSprite.sprite("reset_count1.png");
			sprite.setPosition(CGPoint.ccp(size.width/2.0f + size.width/7.5f, size.height*48.0f/100.0f));
			addChild(sprite,0,7);
		}	
		
		this.schedule("displayResume", 0.4f);
	}
	else if(getChild(5) != null)
	{
		if(((CCSprite)getChild(5)).getVisible())
			((CCSprite)getChild(5)).setVisible(false);
		else
		{
			sprite = CCSprite.sprite("reset_count2.png");
			sprite.setPosition(CGPoint.ccp(size.width/2.0f + size.width/7.5f, size.height*48.0f/100.0f));
			addChild(sprite,0,6);
		}	
		
		this.schedule("displayResume", 0.4f);
	}
}
/**
 * Handles a touch on the open option panel. The buttons lie in the bottom-right row at 45*iscale
 * steps to the left of the option button at (width-24*iscale, 24*iscale): tilt at -45, sound at
 * -90 and music at -135. Each button has a hit radius of 25*iscale.
 */
public void optionTouchesBegan(CGPoint touchLocation)
{
	CGSize size = CCDirector.sharedDirector().winSize();
	int iscale = (int)(CCDirector.sharedDirector().winSize().height/480);
	CCSprite sprite;
	if (bOptionOpened)
	{
		if (CGPoint.ccpLength(CGPoint.ccpSub(touchLocation,
				CGPoint.ccp(size.width - iscale*24 - iscale*45, iscale*24))) <= iscale*25)
		{
			// The pressed tilt sprite (tag 306) is toggled before tiltOption, which reads its
			// presence to show or hide the slider.
			if (getChild(306) == null)
			{
				sprite = CCSprite.sprite("title14_option_tilt_push.png");
				sprite.setScale(0.5f);
				sprite.setPosition(CGPoint.ccp(size.width - iscale*24 - iscale*45, iscale*24));
				sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
				addChild(sprite, 5, 306);
			}
			else
				removeChild(306, true);
			tiltOption();
		}
		else if (getChild(306) != null)
		{

			CCSprite sprPot = (CCSprite)getChild(308);
			
			if (!bTiltOptionSlideSelected)
			{
				// A touch within two knob widths of a point half a knob width right of the knob
				// centre selects the slider.
				if (CGPoint.ccpLength(CGPoint.ccpSub(touchLocation,
						CGPoint.ccpAdd(sprPot.getPosition(),CGPoint.ccp(sprPot.getTextureRect().size.width/2, 0))))
						< sprPot.getTextureRect().size.width*2)
				{
					bTiltOptionSlideSelected = true;
				}
			}
		}
		
		if (CGPoint.ccpLength(CGPoint.ccpSub(touchLocation,
				CGPoint.ccp(size.width - iscale*24 - iscale*90, iscale*24))) <= iscale*25)
		{
			// bCBTBuy[1] true means sound effects are muted. The select sound plays only after the
			// volume is set back to 1, so it is heard when unmuting. The choice is saved and the
			// icon at tag 303 is replaced.
			if (TAG_SaveData.bCBTBuy[1])
			{
				TAG_SaveData.bCBTBuy[1] = false;
				DK_SoundEngine.SetEffectVolume(1.0f);
				DK_SoundEngine.PlayEffect("a00_select", false);
				sprite = CCSprite.sprite("title14_option_sound.png");
			}
			else
			{
				TAG_SaveData.bCBTBuy[1] = true;
				DK_SoundEngine.SetEffectVolume(0.0f);
				sprite = CCSprite.sprite("title14_option_sound_off.png");
			}
			sprite.setScale(0.5f);
			TAG_SaveData.SaveData();
			sprite.setPosition(CGPoint.ccp(size.width - iscale*24 - iscale*90, iscale*24));
			sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
			removeChild(303, true);
			addChild(sprite, 5, 303);
		}else if (CGPoint.ccpLength(CGPoint.ccpSub(touchLocation,
				CGPoint.ccp(size.width - iscale*24 - iscale*135, iscale*24))) <= iscale*25)
		{
			// bCBTBuy[0] plays the same role for music: true sets the BGM volume to 0. The choice
			// is saved and the icon at tag 302 is replaced.
			if (TAG_SaveData.bCBTBuy[0])
			{
				TAG_SaveData.bCBTBuy[0] = false;
				DK_SoundEngine.SetBGMVolume(1.0f);
				sprite = CCSprite.sprite("title14_option_music.png");
			}
			else
			{
				TAG_SaveData.bCBTBuy[0] = true;
				DK_SoundEngine.SetBGMVolume(0.0f);
				sprite = CCSprite.sprite("title14_option_music_off.png");
			}
			sprite.setScale(0.5f);
			TAG_SaveData.SaveData();
			sprite.setPosition(CGPoint.ccp(size.width - iscale*24 - iscale*135, iscale*24));
			sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
			removeChild(302, true);
			addChild(sprite, 5, 302);
		}
	}
}

/**
 * Adds the closed option button at the bottom-right corner as tag 300.
 */
public void addPauseOption()
{
	CGSize size = CCDirector.sharedDirector().winSize();
	CCSprite sprite;
	CGPoint pos;
	int iscale = (int)(CCDirector.sharedDirector().winSize().height/480);
	
	pos = CGPoint.ccp(size.width - iscale*24, iscale*24);
	sprite = CCSprite.sprite("title14_option.png");
	sprite.setScale(0.5f);
	sprite.setPosition(pos);
	sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
	addChild(sprite, 5, 300);

}
/**
 * Clears the open flag and removes the button, background, icons and tilt slider parts (tags
 * 300-308), so the panel next opens from the closed state.
 */
public void removePauseOption()
{
	bOptionOpened = false;
	if(getChild(301) != null)removeChild(301, true);
	if(getChild(302) != null)removeChild(302, true);
	if(getChild(303) != null)removeChild(303, true);
	if(getChild(305) != null)removeChild(305, true);
	if(getChild(306) != null)removeChild(306, true);
	if(getChild(307) != null)removeChild(307, true);
	if(getChild(308) != null)removeChild(308, true);
	if(getChild(300) != null)removeChild(300, true);
	
}
/**
 * Toggles the option panel. The button at tag 300 is first swapped for the art matching the new
 * state. Opening adds the background (301) and the music (302), sound (303) and tilt (305) icons
 * at 3x, 2x and 1x to the left, where x = -45*iscale; closing removes them. Either way the tilt
 * pressed state and slider (306-308) are cleared. Closing also saves data.
 */
public void optionOpenClose()
{
	CGSize size = CCDirector.sharedDirector().winSize();
	CCSprite sprite;
	CGPoint pos;
	int iscale = (int)(CCDirector.sharedDirector().winSize().height/480);
	
	pos = CGPoint.ccp(size.width - iscale*24, iscale*24);
	removeChild(300, true);
	if (!bOptionOpened)
		sprite = CCSprite.sprite("title14_option_open.png");
	else
		sprite = CCSprite.sprite("title14_option.png");
	sprite.setScale(0.5f);
	sprite.setPosition(pos);
	sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
	addChild(sprite, 5, 300);
	
	int x = iscale*(-45);
	if (!bOptionOpened)
	{
		pos = CGPoint.ccp(size.width - iscale*24, iscale*24);
		sprite = CCSprite.sprite("title14_option_openbg.png");
		
		// Centres the background 2/5 of its width plus 3x + 9x/45 from the button; with iscale 1
		// that offset is -135 - 9 = -144.
		sprite.setPosition(CGPoint.ccpAdd(pos,
				CGPoint.ccp(sprite.getTextureRect().size.width*sprite.getScale()*2.0f/5.0f +
						(3*x) +(9*x/45), 0)));

		sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
		if(getChild(301) != null)removeChild(301, true);
		addChild(sprite, 5, 301);
		
		// The icons show the current volumes, with a volume of 0 selecting the "off" art.
		if (DK_SoundEngine.GetBGMVolume() == 0.0f)
			sprite = CCSprite.sprite("title14_option_music_off.png");
		else
			sprite = CCSprite.sprite("title14_option_music.png");
		sprite.setScale(0.5f);
		sprite.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(3*x, 0)));
		sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
		if(getChild(302) != null)removeChild(302, true);
		addChild(sprite, 5, 302);
		
		if (DK_SoundEngine.GetEffectVolume() == 0.0f)
			sprite = CCSprite.sprite("title14_option_sound_off.png");
		else
			sprite = CCSprite.sprite("title14_option_sound.png");
		sprite.setScale(0.5f);
		sprite.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(2*x, 0)));
		sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
		if(getChild(303) != null)removeChild(303, true);
		addChild(sprite, 5, 303);
		
		sprite = CCSprite.sprite("title14_option_tilt.png");
		sprite.setScale(0.5f);
		sprite.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(1*x, 0)));
		sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
		if(getChild(305) != null)removeChild(305, true);
		addChild(sprite, 5, 305);
	}
	else
	{
		if(getChild(301) != null)removeChild(301, true);
		if(getChild(302) != null)removeChild(302, true);
		if(getChild(303) != null)removeChild(303, true);
		if(getChild(305) != null)removeChild(305, true);
	}
	
	if(getChild(306) != null)removeChild(306, true);
	if(getChild(307) != null)removeChild(307, true);
	if(getChild(308) != null)removeChild(308, true);
	
	
	if(!bOptionOpened)
		bOptionOpened = true;
	else
	{
		bOptionOpened = false;
		TAG_SaveData.SaveData();
	}
}
/**
 * Uses tag 306 as already toggled by the caller. When it is absent, the slider track (307) and
 * knob (308) are removed. When it is present, they are added above the tilt button, with knob y =
 * (24+18+25)*iscale + (tiltToPixel-20)*148*iscale/55. With iscale 1, a tiltToPixel of 20 gives y
 * 67 and 75 gives 215.
 */
public void tiltOption()
{
	CGSize size = CCDirector.sharedDirector().winSize();
	CCSprite sprite;
	int iscale = (int)(CCDirector.sharedDirector().winSize().height/480);
	
	if(getChild(306) == null)
	{
		removeChild(307, true);
		removeChild(308, true);
	}
	else
	{
		sprite = CCSprite.sprite("tilt_control.png");
		sprite.setPosition(CGPoint.ccp(size.width - iscale*24 - iscale*45, iscale*24 + iscale*18 + sprite.getTextureRect().size.height/2));
	 
		addChild(sprite, 5, 307);
		
		sprite = CCSprite.sprite("tilt_control_b.png");
		
		sprite.setPosition(CGPoint.ccp(size.width - iscale*24 - iscale*45 - iscale*9, iscale*24 + iscale*18 +
			iscale*25 + (TAG_SaveData.tiltToPixel - 20)*148*iscale/55));
		
		sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
		// Copies the knob position into GlovalVariable.tiltPot.
		GlovalVariable.tiltPot.set(sprite.getPosition());
		addChild(sprite, 5, 308);
	}
}
/**
 * Disconnects the shared ranking module, clears the reference, and asks the JVM to collect
 * garbage.
 */
void netStop()
{
	if (network != null)
	{
		network.Disconnect();
		network = null; 
		System.gc();
	}
}
/**
 * Returns false and starts nothing when isFacebookRank is set. Otherwise it stores this HUD in
 * g_hud, stops any earlier module, posts work to the activity's handler and returns true. rankMode
 * 1 starts RankingActivity; any other mode creates a new RankingModule and executes it with "0".
 */
boolean networkStart(final int score)
{	
	boolean bEnabled = true;
	if(GlovalVariable.isFacebookRank)
		bEnabled = false;
	else
	{
		GlovalVariable.g_hud = this;
		netStop();
		if(GlovalVariable.g_rankMode == 1)
		{
			
			GlovalVariable.APactivity.m_handler.post(new Runnable(){
				@Override
				public void run() {
					Intent intent = new Intent(GlovalVariable.APactivity, RankingActivity.class);
					GlovalVariable.APactivity.startActivity(intent);
				}});
		}
		else
		{
			GlovalVariable.APactivity.m_handler.post(new Runnable(){
				@Override
				public void run() {
					network = new RankingModule();  
					network.execute("0");
				}});
		}
	}
	
	return bEnabled;
}
/**
 * Acts only when the ranking tab (tag 1111) exists, that is, after displayRanking has drawn. A tab
 * lower than a quarter of the height means the long layout. Result -1 sets the network error flag
 * and 2 clears it, and both redraw the table without animation if tag 1100 is present. Other
 * results are ignored.
 */
public void OnReadyRankData(int result) {
	CGSize size = CCDirector.sharedDirector().winSize();
	CCSprite sprite = (CCSprite) getChild(1111);
	boolean bShort = true;
	if (sprite != null) {
		if (sprite.getPosition().y < size.height / 4.0f)
			bShort = false;
		if(result == -1)
		{
			GlovalVariable.g_netError = true;
			if (getChild(1100) != null)
				displayRanking(bShort, false);
		}else
		if(result == 2)
		{
			GlovalVariable.g_netError = false;
			if (getChild(1100) != null)
				displayRanking(bShort, false);
		}
	}
}
/**
 * Builds the ranking screen from cropped background art, a stack of ice strips, back/play/retry
 * buttons, a tab, and a table of rows in layerTable. bShort selects the short layout with 4 rows
 * (ry 0.54) instead of 6 (ry 0.84). With bAni, the parts start 1.3 screen heights up and slide
 * into place over 2 s; otherwise time is 0 and they are placed at once.
 */
void displayRanking(boolean bShort, boolean bAni)
{
	
	GlovalVariable.cancelRanking = false;
	CGSize size = CCDirector.sharedDirector().winSize();
	int scale = (int)(CCDirector.sharedDirector().winSize().height/480);

	// topY is 48*scale below the top of the screen, just under the header strip.
	int topY = (int)(size.height - scale*(96 - 48));
	int y = topY;
	
	float rx = 1.0f, ry = 0.84f;
	
	if(bShort)
		ry = 0.54f;
	
	int off = 0;
	float time = 0.0f;
	if(bAni)
	{
		off = (int)(size.height*13.0f/10.0f);
		time = 2.0f;
	}
	// Drawing goes ahead only with tag 1100 present and none of tags 13, 11 or 9.
	if(getChild(1100) == null)
		return;
	
	if(getChild(13) != null)
		return;
	
	if(getChild(11) != null)
		return;
	if(getChild(9) != null)
		return;
	
	//logo

	{

		CCSprite sprite;
		sprite = CCSprite.sprite("gameover_bg.png",CGRect.make(
				0, 0, 320, 48));
		sprite.setScale(scale);

		CGPoint pos = CGPoint.ccp(size.width / 2, size.height - scale*48/2);
		sprite.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(0, off)));
		CCMoveTo action = CCMoveTo.action(time, pos);
		sprite.runAction(action);

		if (getChild(1106) != null)
			removeChild(1106, true);
		addChild(sprite, 3, 1106);
		
			CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m3.png");
			sprite = CCSprite.sprite(frame.getTexture(),
					CGRect.make(0, 0, scale*307, scale*18));
			sprite.setScaleX(rx);
			sprite.setScaleY(ry);
			pos = CGPoint.ccp(size.width / 2 - scale / 2, 
					topY + sprite.getTextureRect().size.height / 2 * ry);
			
			sprite.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(0, off)));
			action = CCMoveTo.action(time, pos);
			sprite.runAction(action);
			if (getChild(1107) != null)
				removeChild(1107, true);
			addChild(sprite, 3, 1107);

		//bottom background
		sprite = CCSprite.sprite("gameover_bg.png",CGRect.make(
				0, 385 - (bShort ? 1 : 0)*125, 320, (bShort ? 1 : 0)*125 + 95));
		sprite.setScale(scale);
		sprite.setPosition(CGPoint.ccp(size.width / 2, (bShort ? 1 : 0)*125*scale/2 + scale*95/2));
		if (getChild(1108) != null)
			removeChild(1108, true);
		addChild(sprite, 3, 1108);

			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m3.png"));
			sprite.setScaleX(rx);
			sprite.setScaleY(ry);
			pos = CGPoint.ccp(size.width / 2, size.height / 2 + (205 - (50*ry)) * scale);

			sprite.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(0, off)));
			action = CCMoveTo.action(time, pos);
			sprite.runAction(action);

			if (getChild(1102) != null)
				removeChild(1102, true);
			addChild(sprite, 1, 1102);

			// Each lower ice strip is placed half its scaled height below the previous strip's
			// lower edge, with a 1-pixel overlap from the -1.
			pos = CGPoint.ccpSub(pos, CGPoint.ccp(0, sprite.getTextureRect().size.height/2 * sprite.getScaleY()));
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m2.png"));
			sprite.setScaleX(rx);
			sprite.setScaleY(ry);
			pos = CGPoint.ccpSub(pos, CGPoint.ccp(0, sprite.getTextureRect().size.height/2 * sprite.getScaleY() - 1));

			sprite.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(0, off)));
			action = CCMoveTo.action(time, pos);
			sprite.runAction(action);

			if (getChild(1103) != null)
				removeChild(1103, true);
			addChild(sprite, 1, 1103);

			pos = CGPoint.ccpSub(pos, CGPoint.ccp(0, sprite.getTextureRect().size.height/2 * sprite.getScaleY()));
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
			sprite.setScaleX(rx);
			sprite.setScaleY(0.5f);
			pos = CGPoint.ccpSub(pos, CGPoint.ccp(0, sprite.getTextureRect().size.height/2 * sprite.getScaleY() - 1));

			sprite.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(0, off)));
			action = CCMoveTo.action(time, pos);
			sprite.runAction(action);
			if (getChild(1104) != null)
				removeChild(1104, true);
			addChild(sprite, 3, 1104);

			pos = CGPoint.ccpSub(pos, CGPoint.ccp(0, sprite.getTextureRect().size.height/2 * sprite.getScaleY()));
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
			sprite.setScaleX(rx);
			sprite.setScaleY(0.5f);
			pos = CGPoint.ccpSub(pos, CGPoint.ccp(0, sprite.getTextureRect().size.height/2 * sprite.getScaleY() - 1));
		
			sprite.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(0, off)));
			
			action = CCMoveTo.action(time, pos);
			sprite.runAction(action);
			
			if (getChild(1105) != null)
				removeChild(1105, true);
			addChild(sprite, 3, 1105);

		//back, play
		
		int deltaY = (int) (CCSprite
				.sprite("rank_r_fb.png").getTextureRect().size.height + scale * 3);
		// The row pitch is the rank_r_fb height plus 3*scale; the table spans 5.5 pitches in the
		// long layout and 3.5 in the short one, and the tab sits below it.
		int lenY = (int) (deltaY * (5.5f - (bShort ? 1 : 0)*2.0f));
		
		pos = CGPoint.ccp(115 * scale, topY - lenY - 26 *scale);
		
		if(bSurvivalRankingFacebook)
			sprite = CCSprite.sprite("rank_Tab_fb.png");
		else
			sprite = CCSprite.sprite("rank_Tab_gc.png");
		
		
		sprite.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(0, off)));
		action = CCMoveTo.action(time, pos);
		sprite.runAction(action);
		
		if (getChild(1111) != null)
			removeChild(1111, true);
		
		addChild(sprite, 3, 1111);
		
		//back
		{
			sprite = CCSprite.sprite("back.png");
			
			sprite.setScale(0.5f);
			sprite.setPosition(CGPoint.ccp(
					5.0f * sprite.getTextureRect().size.width * 0.5f / 9.0f, 
					5.0f * sprite.getTextureRect().size.width * 0.5f / 9.0f));
			
			sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
			
			if(getChild(8) != null)
				removeChild(8, true);
			addChild(sprite, 3, 8);

			//play

			sprite = CCSprite.sprite("play.png");

			sprite.setScale(0.5f);
			sprite.setPosition(CGPoint.ccp(
					size.width - 5.0f * sprite.getTextureRect().size.width * 0.5f / 9.0f, 
					5.0f * sprite.getTextureRect().size.width * 0.5f / 9.0f));
			
			sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
			if(getChild(12) != null)
				removeChild(12, true);
			addChild(sprite, 3, 12);
			
			// Retry (tag 10) is offered only when a saved survival distance exists and tag 1211 is
			// absent.
			if(TAG_SaveData.survivalSavedDistance > 0)
			{
				CCSprite retry = CCSprite.sprite("goal_retry.png");
				retry.setScale(0.5f);
				retry.setPosition(CGPoint.ccp(
				size.width/ 2,  
				5.0f * retry.getTextureRect().size.width * 0.5f / 9.0f));
				retry.setScaleY(retry.getScaleY() * GlovalVariable.AP_scaleY);
				if(getChild(10) != null)
					removeChild(10, true);
				if(getChild(1211) == null)
					addChild(retry, 3, 10);
			}
			
			// The play button pulses to 1.3 scale and back every 0.5 s and bobs diagonally, both
			// forever.
			CCFiniteTimeAction scaleby = CCScaleBy.action(0.5f, 1.3f);
			CCFiniteTimeAction scaleReverse = scaleby.reverse();
			CCRepeatForever scaleRepeat = CCRepeatForever.action(CCSequence.actions(
				    scaleby,scaleReverse));
			
			sprite.runAction(scaleRepeat);

			CCFiniteTimeAction moveby = CCMoveBy.action(0.5f, 
					CGPoint.ccp(
							-1.5f*(sprite.getTextureRect().size.width*0.5f/10.0f), 
							1.5f*(sprite.getTextureRect().size.width*0.5f)/10.0f));
			CCFiniteTimeAction moveby2 = moveby.reverse();
			CCRepeatForever moveRepeat = CCRepeatForever.action(CCSequence.actions(
					moveby, moveby2));
			
			sprite.runAction(moveRepeat);
			
		}
		
		layerTable = CCLayer.node();
		GlovalVariable.g_scrollViewHeight = 0;
		GlovalVariable.g_scrollViewY = 0;

		//local rank
		{
			// Row j uses tags 1142+8j+k inside layerTable: k 0 is the row, 1 the score panel, 2
			// the name, 3 the rank, 4 the score and 7 the face.
			int tag = 1100 + 42;
			sprite = CCSprite.sprite("rank_r_fb.png");

			y = (int) (y - sprite.getTextureRect().size.height / 2);

			if ((GlovalVariable.g_rankMode == 0 && GlovalVariable.g_lenUser > 0 
					&& GlovalVariable.g_scores != null) ||   
					(GlovalVariable.g_rankMode == 1 && GlovalVariable.f_lenUser > 0
						&& GlovalVariable.f_scores != null))
			{
				int count;
				if(GlovalVariable.g_rankMode == 0)
					count = GlovalVariable.g_lenUser;
				else
					count = GlovalVariable.f_lenUser;
				// The list is padded with blank rows to at least 4 (short) or 6 (long).
				if(bShort && count < 4)
					count = 4;
				
				if(!bShort && count < 6)
					count = 6;
				for (int j = 0; j < count; j++)
				{
					// If tag 1100 disappears during drawing, the partial table is cleared,
					// cancelRanking is set and the method returns.
					if(getChild(1100) == null)
					{
						if(layerTable != null)
						{
							GlovalVariable.cancelRanking = true;
							layerTable.removeAllChildren(true);
						}
						return;
					}
					
					// Only the first 4 or 6 visible rows slide in; rows past them start in place.
					int off2 = off;
					if(bShort && j >= 4)
						off2 = 0;
					
					if(!bShort && j >= 6)
						off2 = 0;
					
					if (j >= (GlovalVariable.g_rankMode == 0 ?
							GlovalVariable.g_lenUser : GlovalVariable.f_lenUser))
					{
						//blank

						sprite = CCSprite.sprite("rank_blank.png");
						CGPoint pos1 = CGPoint.ccp(size.width / 2 - scale*1, y - (sprite
								.getTextureRect().size.height + scale*3)
								* j);
						sprite.setPosition(CGPoint.ccpAdd(pos1, CGPoint.ccp(0, off2)));
						action = CCMoveTo.action(time, pos1);
						sprite.runAction(action);
						layerTable.addChild(sprite, 2, tag + j * 8 + 0);
					}
					else
					{
						//rank_r
						
						if(bSurvivalRankingFacebook)
						{
							// The row at the user's own index gets the highlighted rank_r_fb art.
							if (j == GlovalVariable.f_myIndex)
								sprite = CCSprite.sprite("rank_r_fb.png");
							else
								sprite = CCSprite.sprite("rank_k_fb.png");

						} else
						{
							if (j == GlovalVariable.g_myIndex)
								sprite = CCSprite.sprite("rank_r_fb.png");
							else
								sprite = CCSprite.sprite("rank_k.png");
						}
						CGPoint pos1 = CGPoint.ccp(47 * scale, y
								- (sprite.getTextureRect().size.height + scale*3)
								* j);
						sprite.setPosition(CGPoint.ccpAdd(pos1, CGPoint.ccp(0, off2)));
						action = CCMoveTo.action(time, pos1);
						sprite.runAction(action);
						layerTable.addChild(sprite, 2, tag + j * 8 + 0);

						//rank_g
						
						if(bSurvivalRankingFacebook)
							sprite = CCSprite.sprite("rank_g_fb.png");
						else
							sprite = CCSprite.sprite("rank_g.png");

						CGPoint pos2 =  CGPoint.ccp(
								191 * scale, 
								y - (sprite.getTextureRect().size.height * sprite.getScale() + scale*3) * j);
						sprite.setPosition(CGPoint.ccpAdd(pos2, CGPoint.ccp(0, off2)));
						action = CCMoveTo.action(time, pos2);
						sprite.runAction(action);
						layerTable.addChild(sprite, 2, tag + j * 8 + 1);

						
						if(bSurvivalRankingFacebook)
						{
							pos2 =  CGPoint.ccp(
									108 * scale, 
									y - (sprite.getTextureRect().size.height * sprite.getScale() + scale*3) * j);
							
							if(j < GlovalVariable.f_rankFace.length && GlovalVariable.f_rankFace[j] != null)
							{
								// Scales the face picture so that its width becomes 48*scale.
								GlovalVariable.f_rankFace[j].setScale(48 * scale / GlovalVariable.f_rankFace[j].getTextureRect().size.width);
								GlovalVariable.f_rankFace[j].setPosition(CGPoint.ccpAdd(pos2, CGPoint.ccp(0, off2)));
								action = CCMoveTo.action(time, pos2);
								GlovalVariable.f_rankFace[j].runAction(action);
								GlovalVariable.f_rankFace[j].setOpacity(255);
								
								layerTable.addChild(GlovalVariable.f_rankFace[j], 3, tag + j*8+7);
							}
							
						}
						//rank num label
						{
							CCLabel label;
							if(GlovalVariable.g_rankMode == 0)
								label = GlovalVariable.g_rankLable_Name[j] ;
							else
								label = GlovalVariable.f_rankLable_Name[j] ;
							// A missing label leaves that field empty instead of stopping the row.
							if(label == null)
								;
							else
							{
								CGPoint pos3;

								if(GlovalVariable.g_rankMode == 0)
								{
									pos3 = CGPoint.ccp(180 * scale, y - (sprite
											.getTextureRect().size.height * sprite.getScale() + scale*3)
											* j + 12 * scale);
									label.setColor(ccColor3B.ccBLACK);
								}
								else
								{
									pos3 = CGPoint.ccp(220 * scale, y - (sprite
											.getTextureRect().size.height * sprite.getScale() + scale*3)
											* j + 12 * scale);
									label.setColor(ccColor3B.ccWHITE);
								}
								label.setPosition(CGPoint.ccpAdd(pos3, CGPoint.ccp(0, off2)));
								action = CCMoveTo.action(time, pos3);
								label.runAction(action);
								layerTable.addChild(label, 2, tag + j * 8 + 2);
							}
						}
						//rank label
						{
							CCLabel label;
							
							if(GlovalVariable.g_rankMode == 0)
								label = GlovalVariable.g_rankLable_Rank[j] ;
							else
								label = GlovalVariable.f_rankLable_Rank[j] ;
							if(label == null)
								;
							else
							{
								CGPoint pos3;
								
								pos3 = CGPoint.ccp(38 * scale, y - (sprite
										.getTextureRect().size.height * sprite.getScale() + scale*3)
										* j);
								
								if(GlovalVariable.g_rankMode == 0)
									label.setColor(ccColor3B.ccWHITE);
								else
									label.setColor(ccColor3B.ccYELLOW);
									
								label.setPosition(CGPoint.ccpAdd(pos3, CGPoint.ccp(0, off2)));
								action = CCMoveTo.action(time, pos3);
								label.runAction(action);
								layerTable.addChild(label, 2, tag + j * 8 + 3);
							}
						}
						//rank score label
						{
							CCLabel label;
							
							if(GlovalVariable.g_rankMode == 0)
								label = GlovalVariable.g_rankLable_Score[j] ;
							else
								label = GlovalVariable.f_rankLable_Score[j] ;
							if(label == null)
								;
							else
							{
								CGPoint pos3;

								pos3 = CGPoint.ccp(220 * scale, y - (sprite
										.getTextureRect().size.height * sprite.getScale() + scale*3)
										* j - 13 * scale);
								if(GlovalVariable.g_rankMode == 0)
									label.setColor(ccColor3B.ccWHITE);
								else
									label.setColor(ccColor3B.ccYELLOW);
								
								
								label.setPosition(CGPoint.ccpAdd(pos3, CGPoint.ccp(0, off2)));
								action = CCMoveTo.action(time, pos3);
								label.runAction(action);
								layerTable.addChild(label, 2, tag + j * 8 + 4);
							}
						}
							
							
					}

				}
				if(getChild(1142) != null)
					removeChild(1142, true);
				// The finished table is attached only if no cancellation was flagged during
				// drawing; otherwise its children are dropped.
				if(GlovalVariable.cancelRanking == false)
					addChild(layerTable,2,1142);
				else
					layerTable.removeAllChildren(true);
				GlovalVariable.g_scrollViewHeight = 400;
				// The scroll rect is in 320x480 base units, y up from the bottom: the table, from its
				// bottom (topY - lenY) to its top.
				GlovalVariable.g_scrollView = CGRect.make(10, (topY - lenY)/scale,
						300, (lenY)/scale);
				
			}
			
			else
			{
				// With no list data, the method draws 4 or 6 blank rows and puts a loading sprite,
				// or an error sprite when g_netError is set, on row 1 (short) or row 2 (long).
				int count;
				if(bShort)
					count = 4;
				else
					count = 6;
				
				int mark;
				if(bShort)
					mark = 1;
				else
					mark = 2;
				
				for (int j = 0; j < count; j++)
				{
					sprite = CCSprite.sprite("rank_blank.png");
					CGPoint pos1 = CGPoint.ccp(size.width / 2 - scale*j, y - (sprite
							.getTextureRect().size.height + scale*3)
							* (j));
					
					sprite.setPosition(CGPoint.ccpAdd(pos1, CGPoint.ccp(0, off)));
					action = CCMoveTo.action(time, pos1);
					sprite.runAction(action);
					layerTable.addChild(sprite, 2, tag + j * 8 + 0);
				}

				if (!GlovalVariable.g_netError)
					sprite = CCSprite.sprite("rank_load.png");
				else
					sprite = CCSprite.sprite("rank_blank_gc1.png");

				CGPoint pos1 = CGPoint.ccp(size.width / 2 - scale*mark, y - (sprite
						.getTextureRect().size.height + scale*3)
						* mark);
				sprite.setPosition(CGPoint.ccpAdd(pos1, CGPoint.ccp(0, off)));
				action = CCMoveTo.action(time, pos1);
				sprite.runAction(action);
				layerTable.addChild(sprite, 2, tag + mark * 8 + 0);
				
				if(getChild(1142) != null)
					removeChild(1142, true);
				
				if(GlovalVariable.cancelRanking == false)
					addChild(layerTable,2,1142);
				else
					layerTable.removeAllChildren(true);
			}

		}
	}
}
}
