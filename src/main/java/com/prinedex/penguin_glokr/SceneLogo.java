package com.prinedex.penguin_glokr;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

/**
 * 시작 로고: 로고 소리와 함께 2초 보여 주고 타이틀로 간다.
 */
public class SceneLogo extends CCLayer {

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new SceneLogo(), 0, 0);
		return scene;
	}

	protected SceneLogo() {
		// 저장 데이터는 처음 쓰이기 전에 여기서 읽는다.
		TAG_SaveData.LoadData(GlovalVariable.APactivity);
		// 옵션에서 끈 배경음/효과음 (bCBTBuy[0]/[1])은 다음 실행에도 꺼져 있다.
		DK_SoundEngine.SetBGMVolume(TAG_SaveData.bCBTBuy[0] ? 0.0f : 1.0f);
		DK_SoundEngine.SetEffectVolume(TAG_SaveData.bCBTBuy[1] ? 0.0f : 1.0f);
		SceneTitle.button(this, "logo.png", 160, 240, 0);
		DK_SoundEngine.PlayEffect("gamevil_logo", false);
		schedule("toTitle", 2.0f);
	}

	public void toTitle(float dt) {
		unschedule("toTitle");
		CCDirector.sharedDirector().replaceScene(SceneTitle.scene());
	}
}
