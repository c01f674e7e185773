// Stand-in for the Amazon in-app purchasing purchase reply (com.amazon.inapp.purchasing.PurchaseResponse).
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
	/**
	 * Lacks the library's INVALID_SKU and ALREADY_ENTITLED statuses.
	 */
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED }

	private String userId;
	private PurchaseRequestStatus status;

	PurchaseResponse(PurchaseRequestStatus status, String userId) {
		this.status = status;
		this.userId = userId;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() { return status; }
	public String getUserId() { return userId; }
}
