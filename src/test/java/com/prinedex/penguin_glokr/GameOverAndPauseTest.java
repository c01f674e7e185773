package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.prinedex.penguin_glokr.Play.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.prinedex.engine.DK_Admob;

/** Game over (retry, continue, items, store, back), the pause menu and option tray, interruptions, review popup and ad banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class GameOverAndPauseTest {
	private final Play p = new Play();

	@Before
	public void boot() throws Exception {
		p.boot();
	}

	@After
	public void end() throws Exception {
		p.end();
		GlovalVariable.COMPANY = "GLOKR";
		GlovalVariable.showReviewPopup = false;
		GlovalVariable.bExitToStoreFromGameover = false;
	}

	/**
	 * Starts the game with fish and the first stages cleared, passes the news alert and enters stage 1-(cleared+1) from
	 * story, the phone held at 45 degrees.
	 */
	private SceneGame play(int fish, int cleared) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("AirPenguinActivity", 0).edit().putBoolean("profiled", true).commit();
		SharedPreferences.Editor save = app.getSharedPreferences("TAG_SaveData", 0).edit().putInt("fish", fish).putBoolean("bFirstGift", true);
		save.putString("stageScore", String.join(",", Collections.nCopies(cleared, "1"))).commit();
		assertTrue(p.start());
		p.steps("wait 3");
		while (p.dialog() != null)
			p.steps("dialog positive", "wait 0.5");
		p.steps("tilt 0 7 7", "touch 160 220", "wait 1", "touch " + (40 + cleared % 5 * 60) + " " + (120 + cleared / 5 * 60), "wait 2");
		assertEquals(cleared + 1, GlovalVariable.gameLayer.stage.stageNum);
		assertEquals(1, GlovalVariable.gameLayer.gameState.state);
		return GlovalVariable.gameLayer;
	}

	/** Tilted hard to the side the penguin falls in; the tilt is then set as held before. */
	private void die(SceneGame g) throws Exception {
		p.steps("tilt 8 0 5");
		until(() -> g.hud.getChild(1100) != null && g.hud.iceButtonStore != null && g.hud.iceButtonStore.sprite.getOpacity() == 255, 10);
		p.steps("tilt 0 7 7", "wait 0.5");
	}

	private void until(BooleanSupplier ok, double seconds) throws Exception {
		for (double t = 0; !ok.getAsBoolean(); t += 0.1) {
			assertTrue("still waiting after " + seconds + " s", t < seconds);
			p.steps("wait 0.1");
		}
	}

	@Test
	public void gameOverRetryContinueItemsStoreAndBack() throws Exception {
		SceneGame g = play(60, 5);
		die(g);
		assertEquals(2, g.gameState.state);
		assertTrue(g.stage.recommendedItems.size() > 0);
		assertNotNull(g.hud.iceButton1);
		assertNotNull(g.hud.getChild(1305)); // its price
		// continue: ticked for 50 of the 60 fish, retry then revives the penguin where it fell
		p.steps("touch 100 355");
		assertTrue(g.bStoryContinue);
		p.steps("wait 0.2"); // the fish total counts down in its top row
		assertTrue(g.hud.getChild(550).getPosition().y >= 464);
		p.steps("touch 235 340");
		until(() -> g.gameState.state == 1, 5);
		assertEquals(10, TAG_SaveData.getFish());
		// with 10 fish the box stays empty and the store button blinks
		die(g);
		p.steps("touch 100 355", "wait 0.1");
		assertFalse(g.bStoryContinue);
		assertTrue(g.hud.iceButtonStore.sprite.getOpacity() < 255);
		// the store, and back from it to this game over
		p.steps("wait 0.5", "touch 192 413", "wait 1");
		assertTrue(layer() instanceof SceneStore);
		p.steps("back", "wait 1");
		SceneGame again = GlovalVariable.gameLayer;
		assertEquals(2, again.gameState.state);
		assertNotNull(again.hud.getChild(1100));
		// retry: the stage from its start, playing
		p.steps("wait 1", "touch 235 340", "wait 2");
		assertEquals(1, again.gameState.state);
		assertEquals(10, TAG_SaveData.getFish());
		// back: to stage select
		die(again);
		p.steps("touch 24 457", "wait 1");
		assertTrue(layer() instanceof SceneStageSelect);
	}

	@Test
	public void pauseMenuOptionTrayResumeResetTiltQuit() throws Exception {
		SceneGame g = play(0, 0);
		p.steps("wait 1", "touch 300 460"); // after the start's ready countdown
		assertEquals(3, g.gameState.state);
		assertTrue(CCDirector.sharedDirector().isPaused());
		assertNotNull(g.hud.getChild(810));
		// the option tray: sound off, music off, the tilt slider dragged up; closing it saves them
		p.steps("touch 296 456", "touch 206 456", "touch 161 456", "touch 251 456");
		assertTrue(TAG_SaveData.bCBTBuy[0] && TAG_SaveData.bCBTBuy[1]);
		assertNotNull(g.hud.getChild(308));
		p.steps("drag 242 341 242 291", "touch 296 456");
		assertTrue(TAG_SaveData.tiltToPixel > 60);
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("TAG_SaveData", 0);
		assertEquals(TAG_SaveData.tiltToPixel, saved.getInt("tiltToPixel", 0));
		assertEquals("1,1", saved.getString("bCBTBuy", ""));
		// reset tilt: the tilt held now is the new level
		p.steps("tilt 0 6 8", "touch 241 199", "wait 0.1");
		assertEquals(1, g.gameState.state);
		assertEquals(-0.6, g.initAccels[1], 1e-6);
		// resume: a 3-2-1 countdown, then play
		p.steps("touch 300 460", "touch 107 229", "wait 1");
		assertEquals(3, g.gameState.state);
		assertNotNull(g.hud.getChild(4));
		p.steps("wait 1.1");
		assertEquals(1, g.gameState.state);
		assertNull(g.hud.getChild(4));
		assertNotNull(g.hud.getChild(800));
		// the countdown does not come back over play
		for (int i = 0; i < 10; i++) {
			p.steps("wait 0.5");
			assertNull(g.hud.getChild(4));
		}
		// quit: to stage select
		p.steps("touch 300 460", "touch 203 284", "wait 0.5");
		assertTrue(layer() instanceof SceneStageSelect);
	}

	@Test
	public void interruptionsPausePlay() throws Exception {
		SceneGame g = play(0, 0);
		// the window loses focus
		p.front().onWindowFocusChanged(false);
		assertEquals(3, g.gameState.state);
		assertNotNull(g.hud.getChild(810));
		p.front().onWindowFocusChanged(true);
		p.steps("touch 107 229", "wait 2.1");
		assertEquals(1, g.gameState.state);
		// an incoming call: the call screen comes over the game and goes; the pause menu shows
		p.steps("ring");
		assertEquals(3, g.gameState.state);
		assertNotNull(g.hud.getChild(810));
		p.steps("touch 107 229", "wait 2.1");
		assertEquals(1, g.gameState.state);
		// low battery
		p.steps("broadcast android.intent.action.BATTERY_LOW");
		assertEquals(3, g.gameState.state);
		assertTrue(CCDirector.sharedDirector().isPaused());
		assertNotNull(g.hud.getChild(810));
	}

	@Test
	public void reviewPopupAndAdBannerInTheGlobalBuild() throws Exception {
		GlovalVariable.COMPANY = "GLO";
		RuntimeEnvironment.getApplication().getSharedPreferences("TAG_SaveData", 0).edit().putString("name", "Pengo").commit();
		SceneGame g = play(0, 0);
		assertEquals(View.VISIBLE, DK_Admob.adView.getVisibility());
		die(g);
		assertTrue(g.bRateMessageDone);
		assertNotNull(g.sprReviewPopup);
		// its close button
		p.steps("touch 210 380");
		assertFalse(g.bRateMessageDone);
		assertNull(g.sprReviewPopup);
		assertEquals(2, TAG_SaveData.bRateMessageOn);
		// survival: the banner shows in play and hides at its game over
		p.steps("touch 24 457", "wait 1", "back", "wait 1", "touch 160 285", "wait 2");
		while (p.dialog() != null)
			p.steps("dialog positive", "wait 2");
		p.steps("touch 287 447", "wait 4");
		g = GlovalVariable.gameLayer;
		assertEquals(0, g.stage.stageNum);
		assertEquals(View.VISIBLE, DK_Admob.adView.getVisibility());
		p.steps("tilt 8 0 5");
		until(() -> GlovalVariable.gameLayer.hud.getChild(1100) != null, 10);
		p.steps("wait 0.1");
		assertEquals(View.INVISIBLE, DK_Admob.adView.getVisibility());
	}
}
