// Stand-in for the Amazon in-app purchasing manager (com.amazon.inapp.purchasing.PurchasingManager).
// Answers go to the registered BasePurchasingObserver on the main looper: a user-id request succeeds
// with the one local user "local_user"; a purchase request always fails (nothing is bought). Each
// request returns its request id.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PurchasingManager {
	static final String USER_ID = "local_user";

	private static BasePurchasingObserver sObserver;
	private static int sNextId = 1;
	private static Handler sHandler = new Handler(Looper.getMainLooper());

	public static void registerObserver(BasePurchasingObserver observer) {
		sObserver = observer;
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = "request" + sNextId++;
		sHandler.post(new Runnable() {
			public void run() {
				if (sObserver != null)
					sObserver.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		final String requestId = "request" + sNextId++;
		Log.i("PurchasingManager", requestId + " purchase " + sku + " -> failed");
		sHandler.post(new Runnable() {
			public void run() {
				if (sObserver != null)
					sObserver.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, USER_ID));
			}
		});
		return requestId;
	}
}
