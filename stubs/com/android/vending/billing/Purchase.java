// Stand-in for the Play in-app billing helper's purchase record (Purchase); never produced here,
// since no purchase is ever made.
package com.android.vending.billing;

public class Purchase {
	private String mSku, mDeveloperPayload;

	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
}
