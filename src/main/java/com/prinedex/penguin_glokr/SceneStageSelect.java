/*
 * Shows one world of 25 stage buttons and starts the touched stage if it is open. displayWorld
 * rebuilds the title, the stage buttons and the number labels for the current world. A touch
 * changes the world, goes back or picks a stage. Child tags link the parts: 1 is the title, 2-4
 * the arrows and back button, 5 the locked notice, 100+i the buttons and 200+i the labels.
 */
package com.prinedex.penguin_glokr;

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
 * 스테이지 선택: 6개 월드 x 25 스테이지, 한 페이지에 한 월드 (5x5 버튼, 좌우 화살표로 넘김).
 * 1-1과 깬 스테이지의 다음 스테이지가 열린다. 5-1은 1-25를 깨면 열린다 (팝업 4000).
 */
public class SceneStageSelect extends CCLayer {
	int world;
	CCSprite btnLeft, btnRight, btnBack;

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new SceneStageSelect(), 0, 0);
		return scene;
	}

	protected SceneStageSelect() {
		setIsTouchEnabled(true);
		GlovalVariable.APactivity.setCallBackPress(this, "onBackPress");
		SceneTitle.button(this, "stage_bg.png", 160, 240, 0);
		btnLeft = SceneTitle.button(this, "stage_left.png", 30, 50, 2);
		btnRight = SceneTitle.button(this, "stage_right.png", 290, 50, 3);
		btnBack = SceneTitle.button(this, "stage_back.png", 160, 50, 4);
		// 마지막으로 진행한 스테이지의 월드부터 보여 준다.
		world = (Math.max(TAG_SaveData.stageNow, 1) - 1) / 25;
		displayWorld();
	}

	/** stage: 1..150 */
	static boolean isOpen(int stage) {
		// A stage is open when the previous stage has a score above zero. Stage 101 also opens
		// from stage 25's score. For example, stage 27 checks stageScore[25], which belongs to
		// stage 26.
		return stage == 1 || TAG_SaveData.stageScore[stage - 2] > 0 || stage == 101 && TAG_SaveData.stageScore[24] > 0;
	}

	void displayWorld() {
		for(int i = 0; i < 25; i++) {
			// Clears the previous world's nodes first so that redrawing doesn't stack sprites
			// under the same tags. Locked stages have no 200+i label.
			removeChild(100 + i, true);
			removeChild(200 + i, true);
		}
		removeChild(1, true);
		removeChild(5, true);

		CCLabel title = CCLabel.makeLabel("WORLD " + (world + 1), CGSize.make(200, 30), CCLabel.TextAlignment.CENTER, "DroidSans", 24);
		title.setPosition(CGPoint.ccp(160, 440));
		addChild(title, 1, 1);
		for(int i = 0; i < 25; i++) {
			int stage = world * 25 + i + 1;
			boolean open = isOpen(stage);
			// A stage with a score shows the clear image whether or not isOpen allows it.
			String img = TAG_SaveData.stageScore[stage - 1] > 0 ? "stage_clear.png" : open ? "stage_open.png" : "stage_lock.png";
			SceneTitle.button(this, img, 40 + i % 5 * 60, 360 - i / 5 * 60, 100 + i);
			if(open) {
				CCLabel num = CCLabel.makeLabel((world + 1) + "-" + (i + 1), CGSize.make(50, 20), CCLabel.TextAlignment.CENTER, "DroidSans", 16);
				num.setPosition(CGPoint.ccp(40 + i % 5 * 60, 360 - i / 5 * 60));
				addChild(num, 2, 200 + i);
			}
		}
		// 첫 스테이지가 닫힌 월드는 잠겨 있다고 알린다.
		if(!isOpen(world * 25 + 1))
			SceneTitle.button(this, "stage_locked.png", 160, 240, 5);
		btnLeft.setVisible(world > 0);
		btnRight.setVisible(world < 5);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint pt = SceneTitle.touchPoint(event);
		if(world > 0 && SceneTitle.hit(btnLeft, pt)) {
			DK_SoundEngine.PlayEffect("a00_select", false);
			world--;
			displayWorld();
		} else if(world < 5 && SceneTitle.hit(btnRight, pt)) {
			DK_SoundEngine.PlayEffect("a00_select", false);
			world++;
			displayWorld();
		} else if(SceneTitle.hit(btnBack, pt)) {
			onBackPress();
		} else {
			for(int i = 0; i < 25; i++) {
				if(!SceneTitle.hit((CCSprite) getChild(100 + i), pt)) continue;
				int stage = world * 25 + i + 1;
				// World index 4 shows popup 4000 until stage 25 has a score. break stops after the
				// first button that was hit.
				if(world == 4 && TAG_SaveData.stageScore[24] == 0) {
					SceneTitle.popup(4000);
				} else if(isOpen(stage)) {
					DK_SoundEngine.PlayEffect("a00_select", false);
					GlovalVariable.AD_stage = stage;
					SceneTitle.startGame();
				}
				break;
			}
		}
		return true;
	}

	public void onBackPress() {
		DK_SoundEngine.PlayEffect("a00_select", false);
		CCDirector.sharedDirector().replaceScene(SceneTitle.scene());
	}
}
