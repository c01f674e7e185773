// Stand-in for the carrier's application-rights licence service (ARM), which a carrier build asks
// whether this device may run the application. It always refuses: check() answers on the main
// looper through Listener.onArmResult(false, <reason>).
package com.lgt.arm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ArmManager {

	public interface Listener {
		void onArmResult(boolean licensed, String message);
	}

	public static void check(Context context, final String appId, final Listener listener) {
		Log.i("ArmManager", "check " + appId + " -> refused");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onArmResult(false, "No right to run " + appId + " on this device.");
			}
		});
	}
}
