// Stand-in for the old Facebook SDK session object (com.facebook.android.Facebook).
// Signing in always succeeds at once: authorize() gives the session a fresh access token and
// answers DialogListener.onComplete on the main looper; no login screen is shown, so
// authorizeCallback has nothing left to do.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	private String mAppId;
	private String mAccessToken;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public boolean isSessionValid() {
		return mAccessToken != null;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		mAccessToken = UUID.randomUUID().toString();
		Log.i("Facebook", "authorize " + mAppId + " -> signed in");
		final Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
