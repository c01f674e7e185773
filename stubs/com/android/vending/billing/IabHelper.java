// Stand-in for the Play in-app billing helper (IabHelper) used by the project's BillingService.
// Setup succeeds. No purchase is ever made: launchPurchaseFlow remembers its request and, on the
// main looper, the purchase screen "closes" unpaid, as if the activity got RESULT_CANCELED for
// requestCode; that goes through handleActivityResult like a real result, which answers the
// listener with IABHELPER_USER_CANCELLED and no Purchase. handleActivityResult returns false for
// a request it did not start (so a second call with the same code, e.g. from the activity's
// onActivityResult, is ignored).
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private int mRequestCode;
	private String mSku;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, final int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		Log.i("IabHelper", "purchase " + sku + " (" + extraData + ") -> cancelled");
		mRequestCode = requestCode;
		mSku = sku;
		mPurchaseListener = listener;
		mHandler.post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (resultCode == Activity.RESULT_CANCELED)
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled purchase of " + mSku + "."), null);
		else
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data for " + mSku + "."), null);
		return true;
	}
}
