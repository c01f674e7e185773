// Stand-in for the KT in-app purchase base activity (com.kt.olleh.inapp.KTInAppActivity).
// No purchase is ever made: purchase() answers on the UI thread through OnInAppListener.OnError.
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class KTInAppActivity extends Activity {
	private OnInAppListener mListener;

	public void init(OnInAppListener listener) {
		mListener = listener;
	}

	public void purchase(String appId, final String productId) {
		Log.i("KTInApp", "purchase: app " + appId + ", product " + productId + " -> not paid");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.OnError("CANCEL", "Purchase of " + productId + " was not completed.");
			}
		});
	}
}
