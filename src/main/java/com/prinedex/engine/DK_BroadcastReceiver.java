/*
 * Pauses a running game when the low-battery broadcast arrives. isPause latches on the first such
 * intent and nothing here clears it, so this receiver instance ignores later broadcasts even if
 * the first found no game to pause.
 */
package com.prinedex.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinedex.penguin_glokr.GlovalVariable;

import org.cocos2d.nodes.CCDirector;

/**
 * 핸드폰의 배터리가 low상태일 경우 자동으로 게임을 일시정지시키는 객체
 * 
 */
public class DK_BroadcastReceiver  extends BroadcastReceiver {
	private String ACTION_BATTERY_LOW = "android.intent.action.BATTERY_LOW"; 
	boolean isPause = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_BATTERY_LOW)) {
			
			if(isPause == false){
				isPause = true;
			// 게임 진행 중(1)이고 일시정지 버튼(800)은 있고 일시정지 화면(30)은 없을 때
			if(GlovalVariable.gameLayer != null && GlovalVariable.gameLayer.gameState != null &&
					GlovalVariable.gameLayer.gameState.state == 1 &&
					GlovalVariable.gameLayer.hud.getChild(800) !=null && 
					GlovalVariable.gameLayer.hud.getChild(30) == null ){
				// The director pauses first, then state becomes 3 and pauseGame(0) runs.
				CCDirector.sharedDirector().pause();
				GlovalVariable.gameLayer.gameState.state = 3;
				GlovalVariable.gameLayer.pauseGame(0);
			}
			}

		}
	}

}
