/*
 * Runs an in-app purchase through IabHelper and, if it succeeds, grants the item that
 * GlovalVariable.moneyType names. The constructor starts helper setup. requestPurchase opens the
 * purchase flow under RC_REQUEST, and mPurchaseFinishedListener receives the result. moneyType 6,
 * 7 and 8 go to the store's character checks. Values 0..5 index a fish table chosen by COMPANY.
 * The save data is then written and a server report task runs. moneyType must be set before
 * requestPurchase and must keep its value until the listener runs.
 */
package com.prinedex.penguin_glokr;

import android.app.Activity;
import android.util.Log;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;

/**
 * 구글 플레이 인앱결제 (GLO, GLOKR 빌드)
 * requestPurchase로 결제 화면을 띄우고, 결과는 AirPenguinActivity.onActivityResult에서 mHelper로 넘어온다.
 * 결제되면 물고기나 캐릭터를 지급하고 서버에 알린다. 취소나 오류면 아무것도 지급하지 않는다.
 */
public class BillingService {
	static final String BASE64_PUBLIC_KEY = "PLAY_BILLING_PUBLIC_KEY";
	static final int RC_REQUEST = 10001;

	// moneyType 1~5에 지급하는 물고기 수 (GLO: RankingModule, GLOKR: NetworkModule의 상품명과 같음)
	static final int[] FISH = {0, 100, 350, 650, 1500, 10000};
	/**
	 * Every COMPANY other than "GLO" uses FISH_KR, and index 0 grants nothing.
	 */
	static final int[] FISH_KR = {0, 200, 650, 1250, 3000, 10000};

	public IabHelper mHelper;
	private Activity mActivity;

	public BillingService(Activity activity) {
		mActivity = activity;
		mHelper = new IabHelper(activity, BASE64_PUBLIC_KEY);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("BillingService", "setup " + result);
			}
		});
	}

	public void requestPurchase(String sku, String payload) {
		mHelper.launchPurchaseFlow(mActivity, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
	}

	/**
	 * A failed or cancelled result returns before anything is granted or saved. For example,
	 * COMPANY "GLOKR" with moneyType 3 adds FISH_KR[3] = 1250 fish.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("BillingService", "purchase finished " + result);
			if (result.isFailure()) {
				return;
			}

			if (GlovalVariable.moneyType == 6) {
				GlovalVariable.g_store.buyCheckMom();
			} else if (GlovalVariable.moneyType == 7) {
				GlovalVariable.g_store.buyCheckBear();
			} else if (GlovalVariable.moneyType == 8) {
				GlovalVariable.g_store.buyCheckBlack();
			} else {
				TAG_SaveData.setFish(TAG_SaveData.getFish() + (GlovalVariable.COMPANY.compareTo("GLO") == 0 ? FISH : FISH_KR)[GlovalVariable.moneyType]);
			}
			TAG_SaveData.SaveData();
			if (GlovalVariable.moneyType < 6) {
				GlovalVariable.g_store.displayTotalFish();
			}

			if (GlovalVariable.COMPANY.compareTo("GLO") == 0) {
				new RankingModule().execute("BILL");
			} else {
				new NetworkModule().execute("GLOKR_RESULT");
			}
		}
	};
}
