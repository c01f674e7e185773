// Stand-in for the Amazon in-app purchasing observer base class
// (com.amazon.inapp.purchasing.BasePurchasingObserver): every callback does nothing until overridden.
package com.amazon.inapp.purchasing;

import android.content.Context;

public class BasePurchasingObserver {
	public BasePurchasingObserver(Context context) {
	}

	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
	}

	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
	}
}
