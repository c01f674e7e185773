package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.prinedex.penguin_glokr.Play.game;
import static com.prinedex.penguin_glokr.Play.layer;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.prinedex.engine.DK_SoundEngine;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start, the way into a story stage, a stage played by tilt to its goal, the back key and achievements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class StartAndStoryTest {
	/** Phone held at about 45 degrees (the calibrated neutral), and tipped a little forward. */
	static final String HOLD = "tilt 0 6.9 6.9", FORWARD = "tilt 0 5.9 6.9";
	Play p = new Play();

	@Before
	public void boot() throws Exception {
		DK_SoundEngine.StopBGM(); // a process of its own would start with no music
		System.setProperty("play.profiled", "true");
		p.boot();
	}

	@After
	public void end() throws Exception {
		p.end();
		System.clearProperty("play.profiled");
	}

	/** From the start to the title, with the first-run gift and the news alert answered. */
	void toTitle() throws Exception {
		assertTrue(p.start());
		assertTrue(p.steps("wait 3", "dialog positive", "wait 1", "dialog positive", "wait 0.5"));
		assertTrue(layer() instanceof SceneTitle);
	}

	/** Title, STORY, then stage 1's button (1-1 at the top left of the grid). */
	void toStage1(String... before) throws Exception {
		toTitle();
		assertTrue(p.steps(before));
		assertTrue(p.steps("touch 160 220", "wait 1", "touch 40 120", "wait 0.5"));
	}

	@Test
	public void startShowsLogoThenTitle() throws Exception {
		assertTrue(p.start());
		assertTrue(layer() instanceof SceneLogo);
		assertEquals(R.raw.gamevil_logo, SoundEngine.sharedEngine().getLastEffect());
		assertTrue(p.steps("wait 2.5"));
		assertTrue(layer() instanceof SceneTitle);
		assertEquals("new_title", DK_SoundEngine.GetNowBGM());
	}

	@Test
	public void refusedLicenceClosesTheGame() throws Exception {
		System.clearProperty("play.profiled");
		assertTrue(p.start());
		AlertDialog d = (AlertDialog) p.dialog();
		assertEquals("License is invalid", shadowOf(d).getMessage());
		assertFalse(p.steps("dialog positive"));
		assertTrue(p.closed());
	}

	@Test
	public void storyStartsStageOne() throws Exception {
		toStage1();
		assertEquals(1, GlovalVariable.AD_stage);
		SceneGame g = game();
		assertEquals(1, g.stage.stageNum);
		assertEquals(1, g.gameState.state);
		// held flat, the tilt guide asks for the phone to be raised; held up, it goes
		assertTrue(p.steps("wait 1"));
		assertNotNull(g.hud.getChild(30));
		assertTrue(p.steps(HOLD, "wait 0.5"));
		assertNull(g.hud.getChild(30));
		assertEquals(0, g.hero.state);
		// after 3 s the penguin takes off and the tilt is calibrated
		assertTrue(p.steps("wait 2"));
		assertEquals(1, g.hero.state);
		assertEquals(-0.69, g.initAccels[1], 0.01);
		assertEquals(1, g.gameState.state);
	}

	@Test
	public void stageOnePlayedByTiltToItsGoal() throws Exception {
		toStage1(HOLD);
		assertTrue(p.steps("wait 3.5", FORWARD, "wait 14"));
		SceneGame g = game();
		assertEquals(4, g.gameState.state);
		assertNotNull(g.hud.getChild(40)); // stage clear
		assertNotNull(g.hud.getChild(906)); // the score board
		assertTrue(TAG_SaveData.stageScore[0] > 0);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(TAG_SaveData.PREFS, 0)
				.getString("stageScore", "").matches("[1-9].*"));
		// "next" builds stage 2 on the goal; quitting it from the pause menu shows 1-2 open
		assertTrue(p.steps(HOLD, "touch 288 448", "wait 1"));
		assertEquals(2, g.stage.stageNum);
		assertEquals(1, g.gameState.state);
		assertTrue(p.steps("wait 3", "back", "touch 203 284", "wait 0.5"));
		assertTrue(layer() instanceof SceneStageSelect);
		assertEquals("stage_clear.png", ((CCSprite) layer().getChild(100)).name);
		assertEquals("stage_open.png", ((CCSprite) layer().getChild(101)).name);
		assertEquals("stage_lock.png", ((CCSprite) layer().getChild(102)).name);
	}

	@Test
	public void backKeyPausesQuitsAndReturns() throws Exception {
		toTitle();
		assertTrue(p.steps("back"));
		assertEquals("종료", shadowOf((AlertDialog) p.dialog()).getTitle());
		assertTrue(p.steps("dialog neutral", "touch 160 220", "wait 1"));
		assertTrue(layer() instanceof SceneStageSelect);
		assertTrue(p.steps("back", "wait 0.5"));
		assertTrue(layer() instanceof SceneTitle);
		assertTrue(p.steps(HOLD, "touch 160 220", "wait 1", "touch 40 120", "wait 4", "back"));
		SceneGame g = game();
		assertEquals(3, g.gameState.state);
		assertNotNull(g.hud.getChild(810)); // the pause menu's resume button
		assertTrue(p.steps("back", "wait 2.5")); // resumes after the countdown
		assertEquals(1, g.gameState.state);
		assertNull(g.hud.getChild(810));
	}

	@Test
	public void achievementRecordedOnce() throws Exception {
		// held still, the penguin hops on the first floe: five hops there make StableJumper
		toStage1(HOLD);
		assertTrue(p.steps("wait 12"));
		SceneGame g = game();
		int i = Arrays.asList(SceneGame.ACHIEVEMENTS).indexOf("StableJumper");
		assertTrue(TAG_SaveData.bAchievement[i]);
		g.reportAchievementIdentifier("StableJumper");
		assertEquals(1, Collections.frequency(GlovalVariable.achievementsDoneNow, "StableJumper"));
		TAG_SaveData.LoadData(RuntimeEnvironment.getApplication());
		assertTrue(TAG_SaveData.bAchievement[i]);
	}
}
