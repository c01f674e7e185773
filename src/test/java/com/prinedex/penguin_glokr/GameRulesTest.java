/*
 * Each test seeds saved preferences or system properties, boots the Play harness, and scripts
 * touches, tilts, waits and dialog answers to reach the scene under test, then reads live
 * SceneGame fields. System properties and the GlovalVariable ranking counters are process-wide
 * statics. reset therefore sets them before each test and clears them again after the harness
 * ends.
 */
package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.prinedex.penguin_glokr.Play.game;

import com.prinedex.engine.DK_SoundEngine;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules the jobs rest on: the pushed penguin's shadow, the clear board's total, the saved mute, the ranking board's scroll. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class GameRulesTest {
	/**
	 * A fresh folder per test holds the scripted player list passed to the harness.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Play p = new Play();

	@Before
	public void reset() {
		System.setProperty("play.profiled", "true");
		// The chained assignment zeroes all three ranking counters at once.
		GlovalVariable.g_lenUser = GlovalVariable.f_lenUser = GlovalVariable.g_rankMode = 0;
	}

	@After
	public void end() throws Exception {
		p.end();
		System.clearProperty("play.profiled");
		System.clearProperty("play.gifts");
		// The @Before body runs again so the next test finds the counters at zero.
		reset();
	}

	/** From the start (gift and news answered) into story stage 1, the phone held up. */
	private SceneGame stage1() throws Exception {
		p.boot();
		assertTrue(p.start());
		// Two positive answers pass the opening dialogs. The tilt is set as held before the
		// touches that enter story stage 1.
		p.steps("wait 3", "dialog positive", "wait 1", "dialog positive", "wait 0.5", "tilt 0 6.9 6.9", "touch 160 220", "wait 1", "touch 40 120", "wait 3");
		return game();
	}

	@Test
	public void shadowFollowsThePenguinPushedEitherWay() throws Exception {
		SceneGame g = stage1();
		for (int state = 6; state <= 7; state++) { // pushed left, pushed right (by a seal or a crab)
			g.hero.state = state;
			// The shadow takes its x from prePosition in both pushed states: 60 for state 6, 70
			// for state 7, each at opacity 64.
			g.hero.prePosition = CGPoint.ccp(state * 10, 100);
			g.tickStreakAndShadow();
			assertEquals(state * 10, g.heroShadow.getPosition().x, 0.01);
			assertEquals(64, g.heroShadow.getOpacity());
		}
	}

	@Test
	public void clearBoardTotalCountsEveryStage() throws Exception {
		// All 150 scores are saved with only the last one nonzero. The total after clearing stage
		// 1 must then be stage 1's new score plus 5000, which holds only if the sum reaches the
		// last entry.
		List<String> scores = new ArrayList<>(Collections.nCopies(150, "0"));
		scores.set(149, "5000"); // the last stage cleared before
		RuntimeEnvironment.getApplication().getSharedPreferences("TAG_SaveData", 0).edit().putString("stageScore", String.join(",", scores)).commit();
		SceneGame g = stage1();
		// clear() is called directly instead of playing the stage, and the eight-second wait lets
		// the board finish counting.
		g.clear();
		p.steps("wait 8");
		assertTrue(TAG_SaveData.stageScore[0] > 0);
		assertEquals(TAG_SaveData.stageScore[0] + 5000, g.hud.scoreTotal);
	}

	@Test
	public void savedMuteHoldsAfterARestart() throws Exception {
		// "1,1" is the value the pause test saves after sound and music are turned off. Preloaded
		// here, both volumes start at 0.
		RuntimeEnvironment.getApplication().getSharedPreferences("TAG_SaveData", 0).edit().putString("bCBTBuy", "1,1").commit();
		SceneGame g = stage1();
		assertEquals(0, DK_SoundEngine.GetBGMVolume(), 0);
		assertEquals(0, DK_SoundEngine.GetEffectVolume(), 0);
		p.steps("touch 300 460", "touch 296 456"); // pause, the option tray
		// The hud child under tag 302 shows the music state: off first, then on with the BGM
		// volume at 1 after one press.
		assertEquals("title14_option_music_off.png", ((CCSprite) g.hud.getChild(302)).name);
		p.steps("touch 161 456"); // one press: music on
		assertEquals(1, DK_SoundEngine.GetBGMVolume(), 0);
		assertEquals("title14_option_music.png", ((CCSprite) g.hud.getChild(302)).name);
	}

	@Test
	public void rankingBoardScrollsWhereItIsTouched() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("TAG_SaveData", 0).edit().putString("name", "Pengo").commit();
		List<String> players = new ArrayList<>();
		// Eleven scripted players with scores from 100 to 1100 give the board more rows than it
		// shows.
		for (int i = 1; i <= 11; i++)
			players.add("player 010000001" + (10 + i) + " " + i * 100 + " 0 P" + i);
		File f = tmp.newFile("players.txt");
		Files.write(f.toPath(), players);
		// The path is set before boot.
		System.setProperty("play.gifts", f.getPath());
		p.boot();
		assertTrue(p.start());
		p.steps("wait 3", "dialog positive", "wait 1", "dialog positive", "wait 0.5", "touch 160 285", "wait 1");
		// The touch at 160 285 leads to game state 6, where the ranking board shows.
		assertEquals(6, game().gameState.state);
		p.steps("drag 160 100 160 50"); // on the board's top rows, up
		// The table ends at y 50 after a 50-pixel drag, within half a pixel.
		assertEquals(50, game().hud.layerTable.getPosition().y, 0.5);
	}
}
