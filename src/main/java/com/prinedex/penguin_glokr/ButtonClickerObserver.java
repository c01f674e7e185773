/*
 * Receives purchasing callbacks for the activity and records the results in per-user preferences.
 * A successful user-ID response makes that ID the activity's current user. A successful purchase
 * response then sets HAS_SUBSCRIPTION in the preferences file named by that ID, so the ID response
 * must come first for the flag to reach the right file. Any other status is only logged.
 */
package com.prinedex.penguin_glokr;

import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;

/**
 * 아마존 결제 응답을 받는 옵저버 (AMA 빌드)
 * 사용자 ID를 받으면 AirPenguinActivity의 현재 사용자로 두고, 구매가 성공하면 그 사용자의 구독을 기록한다.
 */
public class ButtonClickerObserver extends BasePurchasingObserver {
	private final AirPenguinActivity baseActivity;

	public ButtonClickerObserver(AirPenguinActivity buttonClickerActivity) {
		super(buttonClickerActivity);
		baseActivity = buttonClickerActivity;
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
		Log.d("ButtonClickerObserver", "onGetUserIdResponse " + getUserIdResponse.getUserIdRequestStatus());
		if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
			baseActivity.setCurrentUser(getUserIdResponse.getUserId());
		}
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		Log.d("ButtonClickerObserver", "onPurchaseResponse " + purchaseResponse.getPurchaseRequestStatus());
		if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
			SharedPreferences.Editor editor = baseActivity.getSharedPreferences(baseActivity.getCurrentUser(), 0).edit();
			editor.putBoolean(AirPenguinActivity.HAS_SUBSCRIPTION, true);
			editor.commit();
		}
	}
}
