/*
 * Two callback interfaces: login success or failure with an error message, and logout start and
 * finish.
 */
package com.prinedex.penguin_glokr;

/**
 * 페이스북 로그인/로그아웃 이벤트를 받는 리스너
 */
public class SessionEvents {

	public interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public interface LogoutListener {
		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
