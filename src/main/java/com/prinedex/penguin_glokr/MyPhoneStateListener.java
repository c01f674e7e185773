/*
 * Pauses background music when a call rings and resumes it once the phone is idle again. The
 * off-hook state matches neither branch, so music stays paused for the whole call.
 */
package com.prinedex.penguin_glokr;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.prinedex.engine.DK_SoundEngine;

class MyPhoneStateListener extends PhoneStateListener {
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			DK_SoundEngine.ResumeBGM();
		}
		else if (state == TelephonyManager.CALL_STATE_RINGING){
			DK_SoundEngine.PauseBGM();
		}
	}	
}
