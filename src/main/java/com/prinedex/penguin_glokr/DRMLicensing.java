package com.prinedex.penguin_glokr;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.lgt.arm.ArmManager;

/**
 * 통신사 라이선스(ARM) 확인 화면
 * 확인되면 AirPenguinActivity의 환경설정에 "profiled"를 저장하고, 거부되면 게임을 닫는 1428 알림을 띄운다.
 * 어느 쪽이든 결과를 받으면 스스로 닫힌다.
 */
public class DRMLicensing extends Activity implements ArmManager.Listener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drmview);

		ArmManager.check(this, getPackageName(), this);
	}

	@Override
	public void onArmResult(boolean licensed, String message) {
		Log.d("DRMLicensing", "ARM " + licensed + " : " + message);

		if (licensed) {
			// AirPenguinActivity의 getPreferences(0)와 같은 파일
			SharedPreferences.Editor prefEditor = getSharedPreferences("AirPenguinActivity", 0).edit();
			prefEditor.putBoolean("profiled", true);
			prefEditor.commit();
		} else {
			GlovalVariable.APactivity.m_handler.post(new Runnable() {
				@Override
				public void run() {
					GlovalVariable.APactivity.showDialog(1428);
				}
			});
		}
		finish();
	}
}
