// Stand-in for the old Facebook SDK's error reported by the graph (com.facebook.android.FacebookError).
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
