// Stand-in for the Samsung store's in-app purchase client (com.samsungapps.plasma.Plasma).
// No purchase is ever made: requestPurchaseItem answers on the main looper through
// PlasmaListener.onPurchaseItemFinished with status 100 (cancelled by the user) and no item.
package com.samsungapps.plasma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Plasma {
	public static final int STATUS_CODE_USER_CANCELED = 100;

	private PlasmaListener mListener;

	public Plasma(String itemGroupId, Context ctx) {
	}

	public void setPlasmaListener(PlasmaListener listener) {
		mListener = listener;
	}

	public void setDeveloperFlag(int flag) {
	}

	public boolean requestPurchaseItem(final int transactionId, String itemId) {
		Log.i("Plasma", "purchase " + transactionId + ": item " + itemId + " -> cancelled");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onPurchaseItemFinished(transactionId, STATUS_CODE_USER_CANCELED, null);
			}
		});
		return true;
	}
}
