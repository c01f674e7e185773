/*
 * Keeps the game's saved progress, settings and counters in static fields backed by one private
 * SharedPreferences file. LoadData must run first: it stores the context that SaveData later
 * writes through, and fills each field with its stored value or a default. SaveData writes every
 * field and commits them together. Arrays are stored as comma-separated text: the join overloads
 * flatten them, and readInts and readBools parse them back, tolerating missing or short strings.
 */
package com.prinedex.penguin_glokr;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 저장 데이터. LoadData로 읽고 SaveData로 SharedPreferences에 저장한다.
 * 배열은 쉼표로 이은 문자열로 저장한다.
 */
public class TAG_SaveData {
	static final String PREFS = "TAG_SaveData";
	static Context context;

	private static int fish;

	// 플레이어
	public static String name = "UNKNOWN";
	public static int bestRecord;
	public static int survivalSavedDistance;

	// 스토리 (150 스테이지)
	public static int stageNow;
	public static int[] stageScore = new int[150];
	public static int[] stageFishes = new int[150];
	public static boolean isEpilogue;

	// 업적, 캐릭터
	public static boolean[] bAchievement = new boolean[50];
	public static boolean bPenguinMomBought;
	public static int numberOfIcesSteped;
	public static int numberOfMovingIcesSteped;
	public static int numberOfSealsPushedOff;

	// 설정 (bCBTBuy[0] 배경음 끔, [1] 효과음 끔; tiltToPixel 20..75)
	public static boolean[] bCBTBuy = new boolean[2];
	public static int tiltToPixel = 47;

	// 평가 팝업, 결제
	public static boolean bRate;
	public static int bRateMessageOn = 3;
	public static int lastBuyItem;
	// 첫 실행 선물 (물고기 50마리)을 받았는지
	public static boolean bFirstGift;

	public static int getFish() {
		return fish;
	}

	public static void setFish(int _fish) {
		fish = _fish;
	}

	/**
	 * Reads the saved values; it must run before anything reads them, and SaveData writes
	 * through the context given here.
	 */
	public static void LoadData(Context c) {
		context = c.getApplicationContext();
		SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		fish = p.getInt("fish", 0);
		name = p.getString("name", "UNKNOWN");
		bestRecord = p.getInt("bestRecord", 0);
		survivalSavedDistance = p.getInt("survivalSavedDistance", 0);
		stageNow = p.getInt("stageNow", 0);
		// A missing key gives "", which splits to one empty piece, so readInts sets every score to
		// 0.
		readInts(p.getString("stageScore", ""), stageScore);
		readInts(p.getString("stageFishes", ""), stageFishes);
		isEpilogue = p.getBoolean("isEpilogue", false);
		readBools(p.getString("bAchievement", ""), bAchievement);
		bPenguinMomBought = p.getBoolean("bPenguinMomBought", false);
		numberOfIcesSteped = p.getInt("numberOfIcesSteped", 0);
		numberOfMovingIcesSteped = p.getInt("numberOfMovingIcesSteped", 0);
		numberOfSealsPushedOff = p.getInt("numberOfSealsPushedOff", 0);
		readBools(p.getString("bCBTBuy", ""), bCBTBuy);
		tiltToPixel = p.getInt("tiltToPixel", 47);
		bRate = p.getBoolean("bRate", false);
		bRateMessageOn = p.getInt("bRateMessageOn", 3);
		lastBuyItem = p.getInt("lastBuyItem", 0);
		bFirstGift = p.getBoolean("bFirstGift", false);
	}

	public static void SaveData() {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		e.putInt("fish", fish);
		e.putString("name", name);
		e.putInt("bestRecord", bestRecord);
		e.putInt("survivalSavedDistance", survivalSavedDistance);
		e.putInt("stageNow", stageNow);
		e.putString("stageScore", join(stageScore));
		e.putString("stageFishes", join(stageFishes));
		e.putBoolean("isEpilogue", isEpilogue);
		e.putString("bAchievement", join(bAchievement));
		e.putBoolean("bPenguinMomBought", bPenguinMomBought);
		e.putInt("numberOfIcesSteped", numberOfIcesSteped);
		e.putInt("numberOfMovingIcesSteped", numberOfMovingIcesSteped);
		e.putInt("numberOfSealsPushedOff", numberOfSealsPushedOff);
		e.putString("bCBTBuy", join(bCBTBuy));
		e.putInt("tiltToPixel", tiltToPixel);
		e.putBoolean("bRate", bRate);
		e.putInt("bRateMessageOn", bRateMessageOn);
		e.putInt("lastBuyItem", lastBuyItem);
		e.putBoolean("bFirstGift", bFirstGift);
		// commit writes synchronously before returning.
		e.commit();
	}

	static String join(int[] a) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.length; i++)
			s.append(i > 0 ? "," : "").append(a[i]);
		return s.toString();
	}

	static String join(boolean[] a) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.length; i++)
			s.append(i > 0 ? "," : "").append(a[i] ? 1 : 0);
		return s.toString();
	}

	static void readInts(String s, int[] a) {
		// split drops trailing empty pieces. "5,,2" gives 5, 0, 2, and any slots past the pieces
		// stay 0. Pieces beyond the array length are ignored. A piece that is not a number throws
		// NumberFormatException.
		String[] v = s.split(",");
		for (int i = 0; i < a.length; i++)
			a[i] = i < v.length && v[i].length() > 0 ? Integer.parseInt(v[i]) : 0;
	}

	static void readBools(String s, boolean[] a) {
		String[] v = s.split(",");
		// Only the exact text "1" reads true. An empty, missing or other piece such as "true"
		// reads false.
		for (int i = 0; i < a.length; i++)
			a[i] = i < v.length && v[i].equals("1");
	}
}
