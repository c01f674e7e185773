// Stand-in for the SK store helper that builds a payment request (com.tstore.helper.ParamsBuilder):
// "key=value&key=value" in the order put.
package com.tstore.helper;

public class ParamsBuilder {
	private StringBuilder mBuf = new StringBuilder();

	public ParamsBuilder put(String key, String value) {
		if (mBuf.length() > 0) mBuf.append('&');
		mBuf.append(key).append('=').append(value);
		return this;
	}

	public String build() {
		return mBuf.toString();
	}
}
