/*
 * Runs the store layer: it shows the fish count, starts fish-pack payments, and unlocks or selects
 * characters. The constructor registers the layer as GlovalVariable.g_store, and the payment
 * modules call displayTotalFish and the buyCheck methods through it. Ownership comes from
 * bPenguinMomBought and flags 46 and 43. Selection comes from a separate flag per character
 * (SELECT). Child tags: 10-15 packs, 20-23 characters, 30-33 locks, 40 the selection mark.
 */
package com.prinedex.penguin_glokr;

import android.content.Intent;
import android.view.MotionEvent;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * 상점: 물고기 수, 물고기 묶음 결제 (moneyType 0~5, 빌드의 결제 모듈),
 * 캐릭터 (물고기로 깨우기: 엄마 펭귄 200, 북극 곰 700, 검은 펭귄 1200; 가진 캐릭터는 주인공으로 선택).
 * 이 레이어가 GlovalVariable.g_store이다.
 */
public class SceneStore extends CCLayer {
	/** 캐릭터 who 0~3을 고른 저장값 (Hero가 읽는 bAchievement 자리) */
	static final int[] SELECT = {47, 48, 49, 44};
	/**
	 * Indexed by who. who 0 is always owned, so index 0 is never used to buy or to show a popup.
	 */
	static final int[] PRICE = {0, 200, 700, 1200};
	static final int[] POPUP = {0, 2006, 2005, 2007};

	/** SAM 결제 중 (SAM_IAP가 끝나면 false로 돌린다) */
	public boolean isBuying = false;
	CCLabel labelFish;
	CCSprite btnBack;

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new SceneStore(), 0, 0);
		return scene;
	}

	protected SceneStore() {
		setIsTouchEnabled(true);
		GlovalVariable.g_store = this;
		GlovalVariable.APactivity.setCallBackPress(this, "onBackPress");
		SceneTitle.button(this, "store_bg.png", 160, 240, 0);
		SceneTitle.button(this, "store_fishicon.png", 120, 440, 1);
		labelFish = CCLabel.makeLabel("", CGSize.make(100, 30), CCLabel.TextAlignment.LEFT, "DroidSans", 24);
		labelFish.setPosition(CGPoint.ccp(200, 440));
		addChild(labelFish, 1, 2);
		btnBack = SceneTitle.button(this, "store_back.png", 50, 40, 3);
		for(int i = 0; i < 6; i++)
			SceneTitle.button(this, "store_pack" + i + ".png", 85 + i % 2 * 150, 370 - i / 2 * 60, 10 + i);
		for(int i = 0; i < 4; i++)
			SceneTitle.button(this, "store_char" + i + ".png", 40 + i * 80, 150, 20 + i);
		displayTotalFish();
		displayCharacters();
	}

	public void displayTotalFish() {
		labelFish.setString("" + TAG_SaveData.getFish());
	}

	static boolean isOwned(int who) {
		// who 0 is always owned. Any value outside 0..3 returns false.
		return who == 0 || who == 1 && TAG_SaveData.bPenguinMomBought || who == 2 && TAG_SaveData.bAchievement[46] || who == 3 && TAG_SaveData.bAchievement[43];
	}

	/** 못 가진 캐릭터에는 자물쇠, 고른 캐릭터 아래에는 표시를 붙인다. */
	void displayCharacters() {
		// With no selection flag set, the mark goes under who 0. If flags 48 and 44 are both set,
		// chosen ends as 3, because a later index overwrites an earlier one.
		int chosen = 0;
		for(int i = 0; i < 4; i++) {
			removeChild(30 + i, true);
			if(!isOwned(i))
				SceneTitle.button(this, "store_lock.png", 40 + i * 80, 150, 30 + i);
			// Hero와 같은 순서: 뒤쪽 캐릭터의 값이 앞선다.
			if(TAG_SaveData.bAchievement[SELECT[i]])
				chosen = i;
		}
		removeChild(40, true);
		SceneTitle.button(this, "store_selected.png", 40 + chosen * 80, 105, 40);
	}

	public void buyCheckMom() {
		buyCheck(1);
	}

	public void buyCheckBear() {
		buyCheck(2);
	}

	public void buyCheckBlack() {
		buyCheck(3);
	}

	/** 물고기가 충분하면 값을 치르고 캐릭터를 깨운다. 모자라면 팝업 2003. */
	void buyCheck(int who) {
		// For example, 650 fish for the bear (700) shows popup 2003 and changes nothing. With 1500
		// fish, 800 remain after the bear is unlocked.
		if(TAG_SaveData.getFish() < PRICE[who]) {
			SceneTitle.popup(2003);
			return;
		}
		TAG_SaveData.setFish(TAG_SaveData.getFish() - PRICE[who]);
		if(who == 1) TAG_SaveData.bPenguinMomBought = true;
		else if(who == 2) TAG_SaveData.bAchievement[46] = true;
		else TAG_SaveData.bAchievement[43] = true;
		TAG_SaveData.SaveData();
		DK_SoundEngine.PlayEffect("money", false);
		displayTotalFish();
		displayCharacters();
	}

	/** 물고기 묶음 결제: COMPANY의 결제 경로를 연다. 결과는 각 모듈이 물고기를 주고 displayTotalFish를 부른다. */
	void buy(int type) {
		// Stored first because the result arrives later, and the payment module reads it to choose
		// the grant. For GLO the BillingService is created once and then reused. GLO, or any
		// COMPANY not listed, leaves c null and starts no activity.
		GlovalVariable.moneyType = type;
		String company = GlovalVariable.COMPANY;
		Class<?> c = null;
		if(company.compareTo("GLOKR") == 0) {
			GlovalVariable.networkFeature = 0;
			c = NetworkActivity.class;
		} else if(company.compareTo("GLO") == 0) {
			if(GlovalVariable._billingService == null)
				GlovalVariable._billingService = new BillingService(GlovalVariable.APactivity);
			new BillingModule();
		} else if(company.compareTo("SKT") == 0) c = SKT_IAP.class;
		else if(company.compareTo("KTF") == 0) c = KTF_IAP.class;
		else if(company.compareTo("LGT") == 0) c = LGT_IAP.class;
		else if(company.compareTo("SAM") == 0) {
			isBuying = true;
			c = SAM_IAP.class;
		} else if(company.compareTo("JST") == 0) c = JST_IAP.class;
		if(c != null)
			GlovalVariable.APactivity.startActivity(new Intent(GlovalVariable.APactivity, c));
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint pt = SceneTitle.touchPoint(event);
		if(SceneTitle.hit(btnBack, pt)) {
			onBackPress();
			return true;
		}
		for(int i = 0; i < 6; i++) {
			// Pack touches are ignored while isBuying is true. The back and character buttons
			// still respond.
			if(!isBuying && SceneTitle.hit((CCSprite) getChild(10 + i), pt)) {
				DK_SoundEngine.PlayEffect("a00_select", false);
				buy(i);
				return true;
			}
		}
		for(int i = 0; i < 4; i++) {
			if(!SceneTitle.hit((CCSprite) getChild(20 + i), pt)) continue;
			DK_SoundEngine.PlayEffect("a00_select", false);
			if(!isOwned(i)) {
				SceneTitle.popup(POPUP[i]);
			} else {
				// Sets only the touched character's flag and clears the other three, so exactly
				// one selection flag is set afterward.
				for(int j = 0; j < 4; j++)
					TAG_SaveData.bAchievement[SELECT[j]] = j == i;
				TAG_SaveData.SaveData();
				displayCharacters();
			}
			return true;
		}
		// The touch is consumed even when no button was hit.
		return true;
	}

	/** 게임오버에서 왔으면 그 게임오버 화면으로 (SceneGame이 bExitToStoreFromGameover로 다시 만든다), 아니면 타이틀로 */
	public void onBackPress() {
		DK_SoundEngine.PlayEffect("a00_select", false);
		if(GlovalVariable.bExitToStoreFromGameover)
			SceneTitle.startGame();
		else
			CCDirector.sharedDirector().replaceScene(SceneTitle.scene());
	}
}
