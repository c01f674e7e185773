package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Intent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Name entry and the global ranking, the Facebook friends' ranking, and sharing the score, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class RankingAndShareTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * JUnit builds a new instance for each test, so each test gets its own Play.
	 */
	Play p = new Play();

	@Before
	public void reset() {
		// Clearing this property at start brings up the licence refusal dialog (see
		// StartAndStoryTest), so setting it lets start go straight on to the title.
		System.setProperty("play.profiled", "true");
		// Chained assignment: all three are zeroed, and rank mode 0 is the global tab that the
		// Facebook test later sees switch to 1.
		GlovalVariable.g_lenUser = GlovalVariable.f_lenUser = GlovalVariable.g_rankMode = 0;
		GlovalVariable.isFaceBookFeed = false;
		GlovalVariable.facebook = null;
		GlovalVariable.g_myName = null;
	}

	@After
	public void end() throws Exception {
		p.end();
		// These are the properties that reset and boot set.
		for (String k : new String[] { "play.profiled", "play.gifts", "facebook.data" })
			System.clearProperty(k);
		reset();
	}

	/** The game server's start file holds these players; the Facebook stand-in's folder these replies. */
	void boot(String... players) throws Exception {
		// newFile fails if the name already exists in the folder, so boot can run only once per
		// test.
		File f = tmp.newFile("players.txt");
		// One player per line: "player", a number, the record, a Facebook id (0 for none) and a
		// name that may hold spaces; "player 01000000001 5000 0 Floe Hopper" shows as Floe Hopper
		// with 5000.
		Files.write(f.toPath(), Arrays.asList(players), StandardCharsets.UTF_8);
		System.setProperty("play.gifts", f.getPath());
		File fb = tmp.newFolder("facebook");
		// me.json gives the player's own Facebook name, which the friends' tab shows as "Me
		// Penguin".
		Files.write(new File(fb, "me.json").toPath(), "{\"id\": \"100001\", \"name\": \"Me Penguin\"}".getBytes(StandardCharsets.UTF_8));
		// The friend ids 100002 and 100003 match the Facebook ids in the players lines of
		// facebookTabShowsTheFriendsRecords, which is how those players are picked for the
		// friends' tab.
		Files.write(new File(fb, "me_friends.json").toPath(), "{\"data\": [{\"id\": \"100002\", \"name\": \"Ice Pal\"}, {\"id\": \"100003\", \"name\": \"Snow Pal\"}]}".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(fb, "me_feed.json").toPath(), "{\"id\": \"100001_1\"}".getBytes(StandardCharsets.UTF_8));
		System.setProperty("facebook.data", fb.getPath());
		p.boot();
		assertTrue(p.start());
	}

	/** Title popups (welcome gift, news alert) answered, then survival. */
	void survival() throws Exception {
		// Touching 160 285 on the title opens survival, as in SurvivalTest.
		p.steps("wait 3", "dialog positive", "wait 1", "dialog positive", "wait 0.5", "touch 160 285", "wait 0.5");
	}

	/** The ranking board's labels, row by row: name, rank, record. */
	static List<String> board() {
		List<String> l = new ArrayList<>();
		// Every CCLabel in the scene is collected, so the expected lists hold nothing but the
		// board's labels.
		labels(CCDirector.sharedDirector().getRunningScene(), l);
		return l;
	}

	/**
	 * Depth-first: a node's own label comes before its children's, in getChildren order, which
	 * gives the name, rank, record order of each row.
	 */
	static void labels(CCNode n, List<String> l) {
		if (n instanceof CCLabel)
			l.add(((CCLabel) n).getString());
		for (CCNode c : n.getChildren())
			labels(c, l);
	}

	@Test
	public void nameEntryFillsTheBoardAndANewBestShowsOnTheNext() throws Exception {
		boot("player 01000000001 5000 0 Floe Hopper", "player 01000000002 20 0 Seal Pup");
		survival();
		assertTrue(p.message().startsWith("랭킹에 사용할 이름"));
		p.steps("type Pengo", "dialog positive", "wait 2");
		assertEquals("Pengo", TAG_SaveData.name);
		assertEquals("Pengo", RuntimeEnvironment.getApplication().getSharedPreferences("TAG_SaveData", 0).getString("name", null));
		// Pengo has no record yet, so with 0 it comes third under 5000 and 20.
		assertEquals(Arrays.asList("Floe Hopper", "1", "5000", "Seal Pup", "2", "20", "Pengo", "3", "0"), board());
		// play until the penguin falls in: the new best goes to the server and the board shows it
		p.steps("touch 287 447", "wait 4", "tilt 8 0 5", "wait 6");
		int best = TAG_SaveData.bestRecord;
		// The bounds put the new best between the two other players, so Pengo must move to second
		// place on the board.
		assertTrue(best > 20 && best < 5000);
		assertEquals(Arrays.asList("Floe Hopper", "1", "5000", "Pengo", "2", "" + best, "Seal Pup", "3", "20"), board());
		// The own row's index counts from zero, so 1 is the second row.
		assertEquals(1, GlovalVariable.g_myIndex);
	}

	@Test
	public void savedNameShowsOnTheBoardOutsideTheTopTen() throws Exception {
		// A saved name skips the name entry, and a best of 7 is below every other player's record.
		RuntimeEnvironment.getApplication().getSharedPreferences("TAG_SaveData", 0).edit().putString("name", "Pengo").putInt("bestRecord", 7).commit();
		String[] players = new String[11];
		// Since 7 and 11 share no factor, (i * 7) % 11 runs over 0..10 once each: i = 1 gives 8,
		// so P8 with 800, and i = 2 gives 3, so P4 with 400.
		for (int i = 0; i < 11; i++) // records 100, 200, ... 1100 in no order
			players[i] = "player 0100000010" + i + " " + ((i * 7) % 11 + 1) * 100 + " 0 P" + ((i * 7) % 11 + 1);
		boot(players);
		survival();
		List<String> rows = new ArrayList<>();
		// Only nine rows are listed: for r = 1 the row is P11, 1, 1100, down to P3, 9, 300 for r =
		// 9, so P2 and P1 are not on the board.
		for (int r = 1; r <= 9; r++)
			rows.addAll(Arrays.asList("P" + (12 - r), "" + r, "" + (12 - r) * 100));
		// Eleven players are ahead, so the own row shows rank 12 below the nine top rows.
		rows.addAll(Arrays.asList("Pengo", "12", "7"));
		assertEquals(rows, board());
		assertEquals(9, GlovalVariable.g_myIndex);
		assertTrue(Play.game().hud.getChild(1111).getPosition().y < 120); // the board keeps its long form
	}

	@Test
	public void facebookTabShowsTheFriendsRecords() throws Exception {
		// Stranger's Facebook id 100004 is not in the friend list, so the friends' tab leaves it
		// out and shows the two friends and the player.
		boot("player 01000000001 300 100002 Ice Pal", "player 01000000002 900 100003 Snow Pal", "player 01000000003 5000 100004 Stranger");
		survival();
		p.steps("type Pengo", "dialog positive", "wait 2", "touch 60 376", "wait 3");
		assertEquals(1, GlovalVariable.g_rankMode);
		assertEquals(Arrays.asList("Snow Pal", "1", "900", "Ice Pal", "2", "300", "Me Penguin", "3", "0"), board());
		for (int i = 0; i < 3; i++) // pictures from the news server's folder
			assertTrue(GlovalVariable.f_rankFace[i] != null);
	}

	/** An error reply to the friend list, then no reply at all: each time the spinner goes, the game is back and the next tap asks again. */
	@Test
	public void failedFriendsRequestEndsTheLoading() throws Exception {
		boot("player 01000000001 300 100002 Ice Pal");
		survival();
		File friends = new File(System.getProperty("facebook.data"), "me_friends.json");
		// The friend-list reply becomes an error after boot, so the first tab request is the one
		// that meets it.
		Files.write(friends.toPath(), "{\"error\": {\"message\": \"Session has expired\"}}".getBytes(StandardCharsets.UTF_8));
		p.steps("type Pengo", "dialog positive", "wait 2", "touch 60 376", "wait 3");
		assertTrue(p.front() instanceof AirPenguinActivity && !GlovalVariable.APactivity.mSpinner.isShowing() && GlovalVariable.g_netError);
		// With the file gone, the second request gets no reply at all.
		assertTrue(friends.delete());
		p.steps("touch 160 376", "wait 1", "touch 60 376", "wait 3");
		assertTrue(p.front() instanceof AirPenguinActivity && !GlovalVariable.APactivity.mSpinner.isShowing() && GlovalVariable.g_netError);
	}

	@Test
	public void stageClearSharesTheScoreOnFacebookAndTwitter() throws Exception {
		boot();
		// The same steps as StartAndStoryTest: STORY, stage 1, then tilts held until the stage is
		// cleared.
		p.steps("wait 3", "dialog positive", "wait 1", "dialog positive", "wait 0.5", "touch 160 220", "wait 1", "touch 40 120",
				"wait 1", "tilt 0 6.9 6.9", "wait 3", "tilt 0 5.9 6.9", "wait 13");
		// Index 0 holds stage 1's score.
		int score = TAG_SaveData.stageScore[0];
		assertTrue(score > 0);
		p.steps("touch 225 233", "wait 1");
		assertEquals("페이스북에 현재 스코어를 기록하시겠습니까?", p.message());
		p.steps("dialog positive", "wait 2");
		assertEquals("페이스북에 현재 스코어를 기록했습니다.", p.message());
		boolean posted = false;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Facebook"))
			posted |= l.msg.startsWith("POST me/feed") && l.msg.contains("Story Mode") && l.msg.contains(" " + score + " ");
		assertTrue(posted);
		p.steps("dialog positive", "wait 1", "touch 268 233", "wait 1");
		assertEquals("트위터에 현재 스코어를 기록하시겠습니까?", p.message());
		p.steps("dialog positive", "wait 1");
		// Twitter is opened with startActivityForResult on the game activity, with request code 10
		// and a VIEW intent whose text parameter carries the score.
		ShadowActivity.IntentForResult tweet = shadowOf(GlovalVariable.APactivity).getNextStartedActivityForResult();
		assertEquals(10, tweet.requestCode);
		assertEquals(Intent.ACTION_VIEW, tweet.intent.getAction());
		assertTrue(tweet.intent.getData().getQueryParameter("text").contains(score + "점"));
	}
}
