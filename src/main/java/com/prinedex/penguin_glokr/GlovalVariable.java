/*
 * Holds the mutable static state that the activity, the scenes, the payment modules and the
 * network tasks share. The class neither synchronizes nor resets anything. Each field keeps
 * whatever its last writer left, so a reader depends on the activity, store or game scene having
 * set the field first.
 */
package com.prinedex.penguin_glokr;

import java.util.ArrayList;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

import com.facebook.android.Facebook;

/**
 * 게임 전체에서 공유하는 전역 변수
 * 
 */
public class GlovalVariable {
	// 빌드 (GLO, GLOKR, SKT, KTF, LGT, SAM, JST, AMA)
	public static String COMPANY = "GLOKR";

	// 액티비티, 화면
	public static AirPenguinActivity APactivity;
	public static float AP_scaleY = 1.0f;
	public static int ad_height;
	public static boolean isEnableGame = true;

	// 게임 진행
	public static SceneGame gameLayer;
	public static HUD g_hud;
	public static CCScene AD_scene;
	/**
	 * The stage to play, 1..150 when chosen in SceneStageSelect. CommunityTwitter treats 0 as
	 * survival mode, and SceneCartoon derives the world from it.
	 */
	public static int AD_stage;
	public static int stageY0;
	/**
	 * When true, leaving the store calls SceneTitle.startGame instead of returning to the title
	 * scene.
	 */
	public static boolean bExitToStoreFromGameover;
	public static boolean bCheatAchievement;
	public static ArrayList<String> achievementsDoneNow = new ArrayList<String>();
	public static boolean showReviewPopup;
	public static int temp_score;
	public static CGPoint tiltPot = CGPoint.ccp(0, 0);

	// 결제 (g_store: 상점 레이어)
	public static SceneStore g_store;
	public static BillingService _billingService;
	/**
	 * SceneStore.buy sets this to the pack index 0..5 before a payment starts. BillingService
	 * reads it when the result arrives, and there 6, 7 and 8 mean the mom, bear and black penguin
	 * character checks.
	 */
	public static int moneyType;
	public static int buycode;
	public static byte skIAP_result;
	public static int skIAP_err_code;
	public static int skIAP_sub_err_code;
	public static boolean lg_purchaseResult;

	// 서버
	public static String real_server_ip;
	public static int real_port;
	/**
	 * SceneStore.buy sets this to 0 before opening NetworkActivity in the GLOKR build.
	 */
	public static int networkFeature;

	// 랭킹 (g_: 전체, f_: 페이스북 친구)
	public static boolean cancelRanking;
	public static boolean isFacebookRank;
	public static int g_rankMode;
	public static boolean g_netError;
	public static String g_myName;
	public static int g_myRank;
	public static int g_myScore;
	public static int g_lenUser;
	public static int g_myIndex;
	public static int[] g_ranks;
	public static String[] g_names;
	public static int[] g_scores;
	public static CCLabel[] g_rankLable_Name;
	public static CCLabel[] g_rankLable_Rank;
	public static CCLabel[] g_rankLable_Score;
	public static long[] g_GamevilID;
	public static String f_myName;
	public static int f_lenUser;
	public static int f_myIndex;
	public static int[] f_ranks;
	public static String[] f_names;
	public static int[] f_scores;
	public static long[] f_ids;
	public static CCLabel[] f_rankLable_Name;
	public static CCLabel[] f_rankLable_Rank;
	public static CCLabel[] f_rankLable_Score;
	public static CCSprite[] f_rankFace;

	// 랭킹 스크롤
	public static CGRect g_scrollView;
	public static float g_scrollViewHeight;
	public static float g_scrollViewY;
	public static float g_scrollViewStartY;
	public static boolean g_touchScrollView;

	// 페이스북, 트위터
	public static Facebook facebook;
	public static CommunityTwitter commTwit;
	public static boolean isFaceBookFeed;
	public static long g_myFacebookID;
	public static long[] g_FacebookID;
	public static String[] g_FacebookName;

	// 팝업, 공지, 선물
	public static int g_inxDialog;
	public static String g_popupMessage;
	public static String alarm_title;
	public static String alarm_message;
	public static int alarm_repeat;
	public static String alarm_callback_url;
	public static boolean isNewsUpdate;
	public static boolean isNewsAlert;
	public static int g_lenGift;
	public static int[] g_lenGiftType;
	public static int[] g_lenGiftValue;
}
