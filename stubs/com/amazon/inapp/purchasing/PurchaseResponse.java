// Stand-in for the Amazon in-app purchasing purchase reply (com.amazon.inapp.purchasing.PurchaseResponse).
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED }

	private String requestId, userId;
	private PurchaseRequestStatus status;

	PurchaseResponse(String requestId, PurchaseRequestStatus status, String userId) {
		this.requestId = requestId;
		this.status = status;
		this.userId = userId;
	}

	public String getRequestId() { return requestId; }
	public PurchaseRequestStatus getPurchaseRequestStatus() { return status; }
	public String getUserId() { return userId; }
}
