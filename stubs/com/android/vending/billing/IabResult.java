// Stand-in for the Play in-app billing helper's result (IabResult): a response code and a message.
package com.android.vending.billing;

public class IabResult {
	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }

	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
