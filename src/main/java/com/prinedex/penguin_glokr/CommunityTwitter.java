package com.prinedex.penguin_glokr;

import android.content.Intent;
import android.net.Uri;

/**
 * 트위터에 현재 스코어 기록하기
 * 트윗 작성 웹 페이지에 스코어 문장을 넘긴다. 로그인은 그 페이지가 맡고, 결과는 AirPenguinActivity.onActivityResult(요청 코드 10)로 돌아온다.
 */
public class CommunityTwitter {
	static final String TWEET_URL = "https://twitter.com/intent/tweet?text=";

	public void login() {
		boolean isEnglish = GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0;
		String text;

		// AD_stage 0이면 서바이벌 모드, 아니면 스토리 모드
		if (GlovalVariable.AD_stage == 0)
			text = isEnglish ? "I scored " + GlovalVariable.temp_score + " in Survival Mode. Beat me!" : "서바이벌 모드에서 " + GlovalVariable.temp_score + "점을 달성 했습니다!";
		else
			text = isEnglish ? "I scored " + GlovalVariable.temp_score + " in Story Mode. Beat me!" : "스토리 모드에서 " + GlovalVariable.temp_score + "점을 달성 했습니다!";

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TWEET_URL + Uri.encode(text)));
		GlovalVariable.APactivity.startActivityForResult(intent, 10);
	}
}
