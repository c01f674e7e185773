// Stand-in for the SK store payment reply (com.tstore.pdu.Response).
package com.tstore.pdu;

public class Response {
	public static class Result {
		public String code;
		public String message;
	}

	public String identifier;
	public String method;
	public Result result;

	public String toString() {
		return "identifier=" + identifier + ", method=" + method
				+ (result == null ? "" : ", code=" + result.code + ", message=" + result.message);
	}
}
