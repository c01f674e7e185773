package com.prinedex.penguin_glokr;

/**
 * Nexus2.0 패킷 본문의 Base64 인코딩
 */
public class Base64Nexus2 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
