// Stand-in for the SK in-app payment plugin's reply (com.skplanet.dodo.IapResponse): the reply text.
package com.skplanet.dodo;

public class IapResponse {
	private String mContent;

	public IapResponse(String content) {
		mContent = content;
	}

	public int getContentLength() {
		return mContent == null ? 0 : mContent.length();
	}

	public String getContentToString() {
		return mContent;
	}
}
