// Stand-in for the Amazon in-app purchasing user-id reply (com.amazon.inapp.purchasing.GetUserIdResponse).
package com.amazon.inapp.purchasing;

/**
 * Lacks the library's getRequestId accessor.
 */
public class GetUserIdResponse {
	public enum GetUserIdRequestStatus { SUCCESSFUL, FAILED }

	private String userId;
	private GetUserIdRequestStatus status;

	GetUserIdResponse(GetUserIdRequestStatus status, String userId) {
		this.status = status;
		this.userId = userId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() { return status; }
	public String getUserId() { return userId; }
}
