package com.prinedex.penguin_glokr;

import android.content.Intent;
import android.view.MotionEvent;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * 타이틀 메뉴: 스토리(스테이지 선택), 서바이벌, 상점, 동영상(팝업 5100), 선물 확인.
 * 처음 실행하면 물고기 50마리(팝업 2000), 공지가 오면 팝업 5101/5102를 띄운다.
 * 다른 메뉴 장면들이 쓰는 버튼, 터치, 팝업 도우미도 여기 있다.
 */
public class SceneTitle extends CCLayer {
	CCSprite btnStory, btnSurvival, btnStore, btnMovie, btnGift;

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new SceneTitle(), 0, 0);
		return scene;
	}

	protected SceneTitle() {
		setIsTouchEnabled(true);
		// 타이틀에서는 뒤로가기 키가 종료 확인창(다이얼로그 0)을 띄운다.
		GlovalVariable.APactivity.setCallBackPress(null, null);
		button(this, "title_bg.png", 160, 240, 0);
		btnStory = button(this, "title_story.png", 160, 260, 1);
		btnSurvival = button(this, "title_survival.png", 160, 195, 2);
		btnStore = button(this, "title_store.png", 160, 130, 3);
		btnMovie = button(this, "title_movie.png", 60, 50, 4);
		btnGift = button(this, "title_gift.png", 260, 50, 5);
		if(DK_SoundEngine.GetNowBGM() == null)
			DK_SoundEngine.PlayBGM("new_title", true);
		// 팝업은 하나씩: 게임 화면이 앞에 있을 때만 다음 것을 띄운다.
		schedule("checkPopup", 1.0f);
	}

	public void checkPopup(float dt) {
		if(!GlovalVariable.isEnableGame) return;
		if(!TAG_SaveData.bFirstGift) {
			// 첫 실행 선물: 물고기는 여기서 주고 팝업 2000은 인사만 한다.
			TAG_SaveData.bFirstGift = true;
			TAG_SaveData.setFish(TAG_SaveData.getFish() + 50);
			TAG_SaveData.SaveData();
			popup(2000);
		} else if(GlovalVariable.isNewsUpdate) {
			GlovalVariable.isNewsUpdate = false;
			popup(5101);
		} else if(GlovalVariable.isNewsAlert) {
			GlovalVariable.isNewsAlert = false;
			popup(5102);
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint pt = touchPoint(event);
		if(hit(btnStory, pt)) {
			DK_SoundEngine.PlayEffect("a00_select", false);
			CCDirector.sharedDirector().replaceScene(SceneStageSelect.scene());
		} else if(hit(btnSurvival, pt)) {
			DK_SoundEngine.PlayEffect("a00_select", false);
			GlovalVariable.AD_stage = 0;
			startGame();
		} else if(hit(btnStore, pt)) {
			DK_SoundEngine.PlayEffect("a00_select", false);
			CCDirector.sharedDirector().replaceScene(SceneStore.scene());
		} else if(hit(btnMovie, pt)) {
			DK_SoundEngine.PlayEffect("a00_select", false);
			popup(5100);
		} else if(hit(btnGift, pt)) {
			DK_SoundEngine.PlayEffect("a00_select", false);
			// NetworkModule가 선물을 받아 팝업 5000으로 보여주고 networkFeature를 0으로 돌린다.
			GlovalVariable.networkFeature = 1;
			GlovalVariable.APactivity.startActivity(new Intent(GlovalVariable.APactivity, NetworkActivity.class));
		}
		return true;
	}

	/** GlovalVariable.AD_stage의 게임 장면으로 간다 (0: 서바이벌). */
	static void startGame() {
		CCDirector.sharedDirector().replaceScene(SceneGame.scene());
	}

	/** PopupActivity로 다이얼로그 id를 띄운다. */
	static void popup(int id) {
		GlovalVariable.g_inxDialog = id;
		GlovalVariable.APactivity.startActivity(new Intent(GlovalVariable.APactivity, PopupActivity.class));
	}

	static CCSprite button(CCNode layer, String img, float x, float y, int tag) {
		CCSprite sprite = CCSprite.sprite(img);
		sprite.setPosition(CGPoint.ccp(x, y));
		layer.addChild(sprite, tag == 0 ? 0 : 1, tag);
		return sprite;
	}

	/** 터치 위치 (GL 좌표: 왼쪽 아래가 원점) */
	static CGPoint touchPoint(MotionEvent event) {
		return CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
	}

	static boolean hit(CCSprite sprite, CGPoint pt) {
		CGSize s = sprite.getTextureRect().size;
		return Math.abs(pt.x - sprite.getPosition().x) <= s.width * sprite.getScaleX() / 2
				&& Math.abs(pt.y - sprite.getPosition().y) <= s.height * sprite.getScaleY() / 2;
	}
}
