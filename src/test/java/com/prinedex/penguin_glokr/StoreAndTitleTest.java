/*
 * Plays the store, the title popups, the cartoon, the epilogue and the locked world from a real
 * start through Play. Most tests start with title, which marks the licence as checked in
 * preferences, boots, starts and answers the gift and news popups. popup reads which dialog the
 * game shows, and the ids seen are compared with fixed numbers. Static flags the tests change are
 * put back after each test, once Play has ended.
 */
package com.prinedex.penguin_glokr;

import static org.junit.Assert.*;
import static com.prinedex.penguin_glokr.Play.layer;

import android.app.AlertDialog;
import android.widget.ListView;

import org.cocos2d.nodes.CCLabel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Store, title popups, cartoon, epilogue and the locked world, each played from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class StoreAndTitleTest {
	/**
	 * A new Play per test; firstStartGivesFiftyFishOnce swaps it for a second one mid-test.
	 */
	Play p = new Play();

	@After
	public void reset() throws Exception {
		p.end();
		// These statics outlive a test, so they go back to what a plain start expects.
		GlovalVariable.COMPANY = "GLOKR";
		GlovalVariable.bExitToStoreFromGameover = false;
		GlovalVariable.isNewsUpdate = GlovalVariable.isNewsAlert = false;
	}

	/** The licence was checked before (this test's preferences). */
	static void profiled() {
		// Without this flag a start shows the licence refusal and closes the game.
		RuntimeEnvironment.getApplication().getSharedPreferences("AirPenguinActivity", 0).edit().putBoolean("profiled", true).commit();
	}

	/** Starts the game and answers the first-start gift and the news server's alert. */
	void title() throws Exception {
		profiled();
		p.boot();
		assertTrue(p.start());
		p.steps("wait 3", "dialog positive", "wait 1", "dialog positive", "wait 0.5");
	}

	/** The popup id the front PopupActivity shows, or -1. */
	int popup() {
		// -1 when no popup is up, which lets tests assert that nothing was shown.
		return p.front() instanceof PopupActivity && p.dialog() != null ? GlovalVariable.g_inxDialog : -1;
	}

	/** From the title, with the stage before it cleared: stage n, its own clear (the hero on the goal), then the clear board's "next". */
	void clearAndNext(int n) throws Exception {
		title();
		// Scores are zero-based, so n - 2 is the stage before n: for n = 25 index 23 marks stage
		// 24 cleared.
		TAG_SaveData.stageScore[n - 2] = 1;
		TAG_SaveData.stageNow = n;
		// Touching 280 360 in stage select opens stage n; the next assert checks that.
		p.steps("touch 160 220", "wait 1", "touch 280 360");
		assertEquals(n, GlovalVariable.AD_stage);
		p.steps("wait 3");
		((SceneGame) layer()).clear();
		// Touching 300 460 on the clear board is its "next".
		p.steps("wait 2", "touch 300 460", "wait 1");
	}

	@Test
	public void firstStartGivesFiftyFishOnce() throws Exception {
		profiled();
		p.boot();
		assertTrue(p.start());
		p.steps("wait 3");
		assertEquals(2000, popup());
		assertEquals(50, TAG_SaveData.getFish());
		// steps returns false here because the game closes: the last back and positive answer quit
		// it.
		assertFalse(p.steps("dialog positive", "wait 2", "dialog positive", "back", "dialog positive"));
		p.end();
		p = new Play(); // the next start, with the servers gone (their ports may not be free again yet)
		assertTrue(p.start());
		p.steps("wait 3");
		assertEquals(-1, popup()); // no gift popup again (and no news: its server is gone)
		assertEquals(50, TAG_SaveData.getFish());
	}

	@Test
	public void storeBuysAndChoosesACharacterWithFish() throws Exception {
		title();
		// 1000 fish cover the 200-fish character, leaving 800 as checked below.
		TAG_SaveData.setFish(1000);
		p.steps("touch 160 350", "wait 1");
		SceneStore store = (SceneStore) layer();
		assertEquals("1000", ((CCLabel) store.getChild(2)).getString());
		p.steps("touch 120 330", "wait 0.5");
		assertEquals(2006, popup());
		p.steps("dialog positive", "wait 0.5");
		assertEquals(800, TAG_SaveData.getFish());
		assertTrue(TAG_SaveData.bPenguinMomBought);
		assertEquals(800, RuntimeEnvironment.getApplication().getSharedPreferences("TAG_SaveData", 0).getInt("fish", 0));
		assertEquals("800", ((CCLabel) store.getChild(2)).getString());
		p.steps("touch 280 330", "wait 0.5");
		assertEquals(2007, popup());
		p.steps("dialog positive", "wait 0.5");
		assertEquals(2003, popup());
		// Touching the bought character again raises no popup.
		p.steps("dialog positive", "wait 0.5", "touch 120 330", "wait 0.5");
		assertEquals(-1, popup());
		assertTrue(TAG_SaveData.bAchievement[48]);
		p.steps("touch 50 440", "wait 1");
		assertTrue(layer() instanceof SceneTitle);
		p.steps("touch 160 220", "wait 1", "touch 40 120", "wait 1");
		// Hero type 1 is the character chosen in the store.
		assertEquals(1, ((SceneGame) layer()).hero.who);
	}

	@Test
	public void storeFromGameOverGoesBackToGameOver() throws Exception {
		title();
		// The side tilt makes the penguin fall in; 1100 is the game-over board.
		p.steps("touch 160 220", "wait 1", "touch 40 120", "wait 3", "tilt 8 0 5", "wait 8", "tilt 0 0 9.8");
		assertNotNull(((SceneGame) layer()).hud.getChild(1100));
		p.steps("touch 192 413", "wait 1");
		assertTrue(layer() instanceof SceneStore);
		assertTrue(GlovalVariable.bExitToStoreFromGameover);
		// Leaving the store goes back to the same stage's game-over board and clears the flag.
		p.steps("touch 50 440", "wait 1");
		assertEquals(1, GlovalVariable.AD_stage);
		assertNotNull(((SceneGame) layer()).hud.getChild(1100));
		assertFalse(GlovalVariable.bExitToStoreFromGameover);
	}

	@Test
	public void cartoonAfterStage25LeadsToStage26() throws Exception {
		clearAndNext(25);
		assertTrue(layer() instanceof SceneCartoon);
		assertEquals(26, GlovalVariable.AD_stage);
		// Two taps keep the cartoon on screen; the third starts stage 26.
		p.steps("touch 160 240", "wait 0.5", "touch 160 240", "wait 0.5");
		assertTrue(layer() instanceof SceneCartoon);
		p.steps("touch 160 240", "wait 1");
		assertEquals(26, ((SceneGame) layer()).stage.stageNum);
	}

	@Test
	public void newsPopupsOnArrivingAtTheTitle() throws Exception {
		title();
		p.steps("touch 160 220", "wait 1");
		// The flags are set while in stage select, so popups 5101 and then 5102 come only when
		// back reaches the title.
		GlovalVariable.isNewsUpdate = GlovalVariable.isNewsAlert = true;
		p.steps("back", "wait 1.2");
		assertEquals(5101, popup());
		p.steps("dialog neutral", "wait 1.2");
		assertEquals(5102, popup());
		p.steps("dialog positive", "wait 1.2");
		assertEquals(-1, popup());
	}

	@Test
	public void clearingStage150OffersTheEpilogue() throws Exception {
		// 150 is the last stage, so its "next" offers the epilogue, popup 5200, and saves the
		// flag.
		clearAndNext(150);
		assertEquals(5200, popup());
		assertTrue(TAG_SaveData.isEpilogue);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("TAG_SaveData", 0).getBoolean("isEpilogue", false));
		p.steps("dialog neutral", "wait 1");
		assertTrue(layer() instanceof SceneTitle);
	}

	@Test
	public void world5IsLockedUntilStage25() throws Exception {
		title();
		// Four touches at 290 430 page on to the world whose first button is stage 101; without
		// stage 25 cleared it gives popup 4000.
		p.steps("touch 160 220", "wait 1", "touch 290 430", "touch 290 430", "touch 290 430", "touch 290 430", "touch 40 120", "wait 0.5");
		assertEquals(4000, popup());
		p.steps("dialog positive", "wait 0.5");
		// Index 24 is stage 25, which opens that world.
		TAG_SaveData.stageScore[24] = 1;
		p.steps("touch 40 120", "wait 1");
		assertEquals(101, ((SceneGame) layer()).stage.stageNum);
	}

	@Test
	public void moviesPopupKeepsTheEpilogueLocked() throws Exception {
		title();
		p.steps("touch 60 430", "wait 0.5");
		assertEquals(5100, popup());
		ListView list = ((AlertDialog) p.dialog()).getListView();
		// Picking the list's second item and confirming gives popup 11 instead of the epilogue.
		list.performItemClick(list.getChildAt(1), 1, 1);
		p.steps("dialog positive", "wait 0.5");
		assertEquals(11, popup());
	}
}
