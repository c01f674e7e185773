package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2d.nodes.CCLabel;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/** The game server and news server jobs, from the title: buying fish (LG U+), gifts, news, and no network. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class OnlineTest {
	/**
	 * Same number Play sets as the phone's line number by default; the server keys purchases,
	 * gifts and refusals by it.
	 */
	static final String PHONE = "01012345678";
	/**
	 * Gives each test a fresh gifts file and news folder.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Kept so reset can end the run even when a test fails midway; quit sets it null so reset does
	 * not end it twice.
	 */
	Play p;

	@After
	public void reset() throws Exception {
		if (p != null)
			p.end();
		// These statics are set by network jobs and news checks; resetting them keeps one test's
		// state from reaching the next.
		GlovalVariable.networkFeature = 0;
		GlovalVariable.isNewsUpdate = GlovalVariable.isNewsAlert = false;
		System.clearProperty("play.gifts");
		System.clearProperty("play.news");
	}

	/** Starts the game with these game-server start lines and news folder, and lets the title come. */
	Play start(String gifts, File news) throws Exception {
		// Written even for an empty string, so boot finds a file and the server starts with
		// nothing held.
		File g = tmp.newFile();
		Files.write(g.toPath(), gifts.getBytes(StandardCharsets.UTF_8));
		System.setProperty("play.gifts", g.getPath());
		System.setProperty("play.news", news.getPath());
		// Play.start turns this into the saved "profiled" preference, so the game starts as if its
		// licence were already checked.
		System.setProperty("play.profiled", "true");
		p = new Play();
		p.boot();
		// False would mean the game closed while starting.
		assertTrue(p.start());
		p.steps("wait 4");
		return p;
	}

	/**
	 * An empty news folder: the news server has no stamp or profile to give.
	 */
	Play start(String gifts) throws Exception {
		return start(gifts, tmp.newFolder());
	}

	String storeFish() {
		// Play.layer is the running scene's child 0; the store keeps its fish label as that
		// layer's child 2.
		return ((CCLabel) Play.layer().getChild(2)).getString();
	}

	@Test
	public void buyingFishIsAnsweredUnpaidAndReported() throws Exception {
		start("");
		p.steps("dialog positive", "wait 1", "touch 160 350", "wait 1", "touch 85 110", "wait 2");
		// getShownDialogs keeps every dialog once shown, so this proves the spinner appeared even
		// though no dialog is left at the end.
		assertTrue(ShadowDialog.getShownDialogs().contains(NetworkActivity.myActivity.mSpinner));
		GameServer.Purchase q = p.server().purchases.get(0);
		assertEquals(1, p.server().purchases.size());
		// Joined into one string so a mismatch shows all four fields at once.
		assertEquals(PHONE + " 1302005/0 0 -9998", q.phone + " " + q.item + " " + q.result + " " + q.errCode);
		// The purchase is not paid, so the count stays at the starting 50 in both the save data
		// and the label.
		assertEquals(50, TAG_SaveData.getFish());
		assertEquals("50", storeFish());
		assertTrue(p.front() instanceof AirPenguinActivity);
		assertNull(p.dialog());
	}

	@Test
	public void refusedPurchaseShowsTheServersReason() throws Exception {
		start("refuse " + PHONE + " -6\n");
		p.steps("dialog positive", "wait 1", "touch 160 350", "wait 1", "touch 85 110", "wait 2");
		assertEquals(11, GlovalVariable.g_inxDialog);
		assertTrue(p.message().startsWith("고객님은 월 구매한도로"));
		// The map is read on each request, so the next try gets -20 without a restart.
		p.server().refused.put(PHONE, -20); // below -10 the reason comes from the server
		p.steps("dialog positive", "wait 1", "touch 85 110", "wait 2");
		assertEquals("요청을 처리하지 못했습니다. (-20)", p.message());
		p.steps("dialog positive", "wait 1");
		// Refusals are not recorded as purchases.
		assertTrue(p.server().purchases.isEmpty());
		assertEquals("50", storeFish());
	}

	@Test
	public void giftCheckGivesTheHeldGiftThenNone() throws Exception {
		// One held gift of kind 0, 100 fish; 50 + 100 gives the 150 checked below.
		start("gift " + PHONE + " 0 100\n");
		p.steps("dialog positive", "wait 1", "touch 260 430", "wait 2");
		assertEquals("물고기 100마리를 받았습니다.", p.message());
		p.steps("dialog positive", "wait 1");
		assertNull(p.dialog());
		// Reloading from storage shows the gift was saved, not only held in memory.
		TAG_SaveData.LoadData(RuntimeEnvironment.getApplication());
		assertEquals(150, TAG_SaveData.getFish());
		// No dialog is open, so the gift button is touched straight away; the server gave the gift
		// only once.
		p.steps("touch 260 430", "wait 2");
		assertEquals("선물이 없어요.", p.message());
		assertEquals(0, GlovalVariable.networkFeature);
	}

	@Test
	public void severalGiftsEachShownAndGiven() throws Exception {
		// Kind 1 gifts are items (1 and 2 are checked as owned below); the last line is for
		// another phone and must stay on the server. Fish: 50 + 30 = 80.
		start("gift " + PHONE + " 0 30\ngift " + PHONE + " 1 1\ngift " + PHONE + " 1 2\ngift 01099999999 0 5\n");
		p.steps("dialog positive", "wait 1", "touch 260 430", "wait 2");
		assertEquals("축하해요! 북극 곰을 선물 받으셨습니다.", p.message());
		p.steps("dialog positive", "wait 1");
		assertEquals("축하해요! 엄마 펭귄을 선물 받으셨습니다.", p.message());
		p.steps("dialog positive", "wait 1");
		assertEquals("물고기 30마리를 받았습니다.", p.message());
		p.steps("dialog positive", "wait 1");
		assertNull(p.dialog());
		TAG_SaveData.LoadData(RuntimeEnvironment.getApplication());
		assertEquals(80, TAG_SaveData.getFish());
		assertTrue(TAG_SaveData.bPenguinMomBought && TAG_SaveData.bAchievement[46]);
		assertTrue(SceneStore.isOwned(1) && SceneStore.isOwned(2) && !SceneStore.isOwned(3));
		assertEquals(1, p.server().gifts.get("01099999999").size());
	}

	/**
	 * Read once at class load; the profile's banner, event and market links all point here.
	 */
	static final String HOST = "http://" + System.getProperty("server.host", "127.0.0.1") + ":28080";

	/** The news server's stamp and profile (one for this package, with an alarm shown once). */
	static void news(File folder, String stamp, String type, String version, String alarm, String title) throws Exception {
		new File(folder, "preload").mkdirs();
		Files.write(new File(folder, "preload/ad_time.php").toPath(), stamp.getBytes());
		// Encoded as euc-kr, as the XML declares, so the Korean title survives the game's parsing.
		Files.write(new File(folder, "preload/ad.php").toPath(), ("<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<profiles><profile"
				+ " profile_package=\"com.prinedex.penguin_glokr\" profile_carrier=\"LGT\" profile_type=\"" + type + "\" profile_version=\"" + version
				+ "\"><newsBanner_url>" + HOST + "/banner.png</newsBanner_url><callback_url>" + HOST + "/event</callback_url><alarm_type>" + alarm
				+ "</alarm_type><alarm_repeat>1</alarm_repeat><alarm_title>" + title + "</alarm_title><alarm_message>새 소식</alarm_message>"
				+ "<alarm_callback_url>" + HOST + "/market</alarm_callback_url><refresh_time>0</refresh_time></profile></profiles>").getBytes("euc-kr"));
	}

	/** Quits from the title (the process ends), as the phone's user would before starting again. */
	void quit() throws Exception {
		// back then confirm closes the game, so steps returns false; end and null let the next
		// start build a fresh Play.
		assertFalse(p.steps("back", "dialog positive"));
		p.end();
		p = null;
	}

	@Test
	public void newsBannerUpdateAndAlertFollowTheStamp() throws Exception {
		File folder = tmp.newFolder();
		Files.copy(Paths.get("play/news/preload/banner.png"), new File(folder, "banner.png").toPath()); // the news frame shows it
		news(folder, "1", "NEWS", "9.0", "UPDATE", "업데이트");
		start("", folder);
		p.steps("dialog positive", "wait 1.5");
		// Version 9.0 in the profile is newer than the app's, so the UPDATE alarm is shown.
		assertEquals("업데이트", shadowOf((AlertDialog) p.dialog()).getTitle());
		p.steps("dialog neutral", "wait 1");
		assertEquals(1, GlovalVariable.APactivity.newsFrame.getChildCount());
		// The banner at the top of the screen opens the event link; Play.open records intents that
		// leave the game in left.
		p.steps("touch 160 20");
		Intent view = p.left.get(p.left.size() - 1);
		assertEquals(Intent.ACTION_VIEW + " " + HOST + "/event", view.getAction() + " " + view.getDataString());
		quit();
		// same stamp: the changed profile is not fetched, nothing is shown again
		news(folder, "1", "NEWS", "9.0", "ALERT", "알림");
		start("", folder);
		p.steps("wait 2");
		assertNull(p.dialog());
		assertFalse(GlovalVariable.isNewsAlert);
		// With the stamp unchanged the game keeps the first profile's title and does not fetch the
		// changed one.
		assertEquals("업데이트", GlovalVariable.alarm_title);
		assertEquals(1, GlovalVariable.APactivity.newsFrame.getChildCount());
		quit();
		// a new stamp: the alert profile is fetched and shown once
		news(folder, "2", "NEWS", "9.0", "ALERT", "알림");
		start("", folder);
		assertEquals("알림", shadowOf((AlertDialog) p.dialog()).getTitle());
	}

	@Test
	public void profileLostAfterTheStampIsFetchedAgain() throws Exception {
		File folder = tmp.newFolder();
		news(folder, "1", "NEWS", "1.0", "ALERT", "알림");
		// The stamp can be read but the profile fetch fails, so nothing is shown.
		new File(folder, "preload/ad.php").delete(); // the stamp is read, the profile is not there
		start("", folder);
		p.steps("dialog positive", "wait 1.5");
		assertNull(p.dialog());
		quit();
		// Same stamp as before, yet the profile is fetched because the first fetch never
		// succeeded.
		news(folder, "1", "NEWS", "1.0", "ALERT", "알림");
		start("", folder);
		assertEquals("알림", shadowOf((AlertDialog) p.dialog()).getTitle());
	}

	@Test
	public void updateFromOneNineToOneTenIsNewer() throws Exception {
		File folder = tmp.newFolder();
		news(folder, "1", "NEWS", "1.10", "UPDATE", "업데이트");
		// Compared part by part as numbers, 10 > 9 makes 1.10 newer; compared as text "1.10" would
		// sort before "1.9".
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.prinedex.penguin_glokr").versionName = "1.9";
		start("", folder);
		p.steps("dialog positive", "wait 1.5");
		assertEquals("업데이트", shadowOf((AlertDialog) p.dialog()).getTitle());
	}

	@Test
	public void checkerWithoutContextLoadsTheGamesNewsAndIsReleasedWhileRunning() throws Exception {
		File folder = tmp.newFolder();
		news(folder, "1", "NEWS", "1.0", "ALERT", "알림");
		start("", folder);
		GlovalVariable.alarm_title = null;
		// Built without a context, it still loads the game's stored news into alarm_title.
		NexusXmlChecker checker = new NexusXmlChecker();
		assertEquals("알림", GlovalVariable.alarm_title);
		checker.execute("http://www.publisher.example/preload/ad.php?area=en", "http://www.publisher.example/preload/ad_time.php?area=en");
		checker.releaseAll();
		// The game still runs and its alert can be answered after the checker is released.
		assertTrue(p.steps("dialog positive", "wait 1"));
	}

	@Test
	public void withoutServersEachJobSaysSoAndTheGameGoesOn() throws Exception {
		System.setProperty("server.host", "127.0.0.1");
		System.setProperty("play.profiled", "true");
		// Without boot no server listens, so every request fails to connect.
		p = new Play(); // no boot: nothing listens
		assertTrue(p.start());
		p.steps("wait 4", "dialog positive", "wait 1", "touch 260 430", "wait 2");
		assertEquals("네트워크 에러.\n네트워크 연결 상태 확인 후 다시 실행하여 주세요", p.message());
		p.steps("dialog positive", "wait 1", "touch 160 350", "wait 1", "touch 85 110", "wait 2");
		assertEquals("네트워크 에러.\n네트워크 연결 상태 확인 후 다시 실행하여 주세요", p.message());
		// No active network at all gives a different message than a failed connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		p.steps("dialog positive", "wait 1", "touch 85 110", "wait 2");
		assertEquals("네트웍 접속 차단 상태입니다.\nWi-Fi 또는 3G 허용 여부를 확인바랍니다.", p.message());
		p.steps("dialog positive", "wait 1", "touch 50 440", "wait 1", "touch 160 220", "wait 1");
		assertTrue(Play.layer() instanceof SceneStageSelect);
		// No banner was fetched, so the news frame stays empty while the game goes on to stage
		// select.
		assertEquals(0, GlovalVariable.APactivity.newsFrame.getChildCount());
	}
}
