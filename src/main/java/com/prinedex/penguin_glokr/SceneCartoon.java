package com.prinedex.penguin_glokr;

import android.view.MotionEvent;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;

/**
 * 월드 사이의 만화 장면 (스테이지 25, 50, 75, 100, 125를 깬 뒤). 터치하면 다음 장,
 * 마지막 장 다음에는 GlovalVariable.AD_stage(다음 월드의 첫 스테이지)를 시작한다.
 */
public class SceneCartoon extends CCLayer {
	static final int PAGES = 3;
	int world, page;

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new SceneCartoon(), 0, 0);
		return scene;
	}

	protected SceneCartoon() {
		setIsTouchEnabled(true);
		GlovalVariable.APactivity.setCallBackPress(this, "onBackPress");
		// AD_stage 26, 51, 76, 101, 126 -> 월드 2..6의 만화
		world = (GlovalVariable.AD_stage - 1) / 25 + 1;
		page = 1;
		SceneTitle.button(this, "cartoon" + world + "_" + page + ".png", 160, 240, 1);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		DK_SoundEngine.PlayEffect("a00_select", false);
		if(page < PAGES) {
			page++;
			removeChild(1, true);
			SceneTitle.button(this, "cartoon" + world + "_" + page + ".png", 160, 240, 1);
		} else {
			onBackPress();
		}
		return true;
	}

	/** 뒤로가기 키는 만화를 건너뛴다. */
	public void onBackPress() {
		SceneTitle.startGame();
	}
}
