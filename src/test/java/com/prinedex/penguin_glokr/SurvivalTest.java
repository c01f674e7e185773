package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.prinedex.penguin_glokr.Play.game;

import android.content.SharedPreferences;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Survival: the start screen, play by tilt, distance and best record, continue and checkpoint. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class SurvivalTest {
	// the board's play (12), retry from the start (10), and its continue (1122) and checkpoint (1112) ices
	static final String PLAY = "touch 300 460", RETRY = "touch 160 460", CONTINUE = "touch 96 336", CHECKPOINT = "touch 224 336";
	final Play p = new Play();

	@After
	public void reset() throws Exception {
		p.end();
		System.clearProperty("play.profiled");
		GlovalVariable.bExitToStoreFromGameover = false;
	}

	/** A player with the given name, fish and checkpoint, past the first-run gift: the title, then SURVIVAL. */
	SceneGame survival(String name, int fish, int saved) throws Exception {
		System.setProperty("play.profiled", "true");
		SharedPreferences.Editor e = prefs().edit();
		if (name != null)
			e.putString("name", name);
		e.putInt("fish", fish).putInt("survivalSavedDistance", saved).putBoolean("bFirstGift", true).commit();
		p.boot();
		assertTrue(p.start());
		p.steps("wait 3");
		if (p.dialog() != null) // the news server's alert
			p.steps("dialog positive", "wait 0.5");
		p.steps("touch 160 285", "wait 0.5");
		return game();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(TAG_SaveData.PREFS, 0);
	}

	/** Tilts hard to the side for a moment: the penguin misses the next ice; the board is up 5 s later. */
	void die(SceneGame g) throws Exception {
		p.steps("tilt 8 0 5", "wait 0.2", "tilt 0 0 9.8", "wait 5");
		assertEquals(2, g.gameState.state);
		assertNotNull(g.hud.getChild(1100));
	}

	static String image(SceneGame g, int tag) {
		return ((CCSprite) g.hud.getChild(tag)).name;
	}

	/** The number a HUD row of digit sprites shows, read back from the frames of its number font. */
	static int shown(CCSprite[] row, CCSprite[] font) {
		int n = 0;
		for (int i = row.length - 1; i >= 0; i--)
			for (int d = 0; d < 10 && row[i].getVisible(); d++)
				if (row[i].getTextureRect().origin.x == font[d].getTextureRect().origin.x && row[i].getTextureRect().origin.y == font[d].getTextureRect().origin.y)
					n = n * 10 + d;
		return n;
	}

	static int distance(SceneGame g) {
		return (int) (g.hero.nowPosition.y / 5);
	}

	@Test
	public void survivalRunSetsTheBestRecord() throws Exception {
		survival(null, 0, 0);
		assertEquals(1111, GlovalVariable.g_inxDialog); // no name yet: the name entry
		p.steps("type Pengo", "dialog positive", "wait 2");
		assertEquals("Pengo", TAG_SaveData.name);
		SceneGame g = game();
		assertEquals(0, GlovalVariable.AD_stage);
		assertEquals(6, g.gameState.state);
		assertNotNull(g.hud.getChild(12));
		assertNull(g.hud.getChild(10)); // no checkpoint to go back to

		p.steps(PLAY, "tilt 0 0 9.8", "wait 4");
		assertEquals(1, g.gameState.state);
		int d = distance(g);
		p.steps("wait 1");
		assertTrue(distance(g) > d && d > 0);
		assertEquals(distance(g), shown(g.hud.sprDistNumber, g.hud.sprYellowNumber));

		die(g);
		assertEquals(distance(g), TAG_SaveData.bestRecord);
		assertTrue(TAG_SaveData.bestRecord > d);
		assertEquals(TAG_SaveData.bestRecord, prefs().getInt("bestRecord", 0));
		assertEquals(TAG_SaveData.bestRecord, shown(g.hud.sprHighDistNumber, g.hud.sprWhiteNumber));
		assertEquals(TAG_SaveData.bestRecord, shown(g.hud.sprDistNumber, g.hud.sprYellowNumber));
		assertEquals("item_price50.png", image(g, 1127));
		assertNull(g.hud.getChild(1112)); // no checkpoint under 5000
		p.steps("touch 135 398", "wait 1"); // the board's Facebook share (34) offers the best record
		assertEquals(3000, GlovalVariable.g_inxDialog);
		assertEquals(TAG_SaveData.bestRecord, GlovalVariable.temp_score);
	}

	@Test
	public void theJumpHintWaitsForATiltForward() throws Exception {
		SceneGame g = survival("Pengo", 0, 0);
		p.steps(PLAY, "tilt 0 0 9.8", "wait 2");
		for (Object ice : g.iceController.ices) // a safe way: no breaking ices, no holes in the long ice
			if (ice instanceof IceRect)
				((IceRect) ice).iceHoles.clear();
			else if (((Ice) ice).state == 3)
				((Ice) ice).state = 1;
		for (int i = 0; i < 150 && g.gameState.state == 1; i++)
			p.steps("wait 0.1");
		assertEquals(5, g.gameState.state);
		int d = distance(g);
		p.steps("wait 1");
		assertEquals(5, g.gameState.state);
		assertNotNull(g.hud.getChild(3));

		p.steps("tilt 0 5 9.8", "wait 0.1");
		assertEquals(1, g.gameState.state);
		assertEquals(3, g.hero.state); // flying
		assertNull(g.hud.getChild(3));
		p.steps("tilt 0 0 9.8", "wait 2");
		assertTrue(distance(g) > d + 100);
	}

	@Test
	public void continueTakesFishAndPlayGoesOnFromWhereItEnded() throws Exception {
		SceneGame g = survival("Pengo", 120, 0);
		assertEquals(6, g.gameState.state); // a named player goes straight to the board
		p.steps(PLAY, "tilt 0 0 9.8", "wait 4");
		die(g);
		int fish = TAG_SaveData.getFish(), end = distance(g);
		assertEquals("button_check_off@2x.png", image(g, 1128));
		p.steps(CONTINUE, "wait 0.5");
		assertEquals("button_check@2x.png", image(g, 1128));
		p.steps(CONTINUE, "wait 0.5");
		assertEquals("button_check_off@2x.png", image(g, 1128));
		p.steps(CONTINUE, "wait 0.5", PLAY);
		assertEquals(fish - 50, TAG_SaveData.getFish());

		// the penguin comes up where it went down, and is steered back over the ices
		for (int i = 0; i < 50 && g.gameState.state != 1; i++)
			p.steps("wait 0.1");
		assertEquals(1, g.gameState.state);
		assertEquals(end, distance(g), 5);
		p.steps("tilt -8 0 5", "wait 0.2", "tilt 0 0 9.8", "wait 2");
		assertEquals(1, g.gameState.state);
		assertTrue(distance(g) > end + 100);
	}

	@Test
	public void checkpointIsBoughtAndTheNextRunStartsThere() throws Exception {
		SceneGame g = survival("Pengo", 200, 0);
		p.steps(PLAY, "tilt 0 0 9.8", "wait 4");
		g.hero.sprite.setPosition(CGPoint.ccp(0, 5100 * 5)); // far ahead, over open water
		p.steps("wait 5");
		assertEquals(2, g.gameState.state);
		assertTrue(TAG_SaveData.bestRecord >= 5100);
		int fish = TAG_SaveData.getFish();
		assertEquals("item_price100.png", image(g, 1117));
		assertEquals("button_check_off@2x.png", image(g, 1118));
		p.steps(CHECKPOINT, "wait 0.5");
		assertEquals("button_check@2x.png", image(g, 1118));
		p.steps(PLAY, "wait 1");
		assertEquals(5000, TAG_SaveData.survivalSavedDistance);
		assertEquals(fish - 100, TAG_SaveData.getFish());
		assertEquals(5000, distance(g));

		// the next board keeps it, offers no checkpoint below the next 5000, and can go back to the start
		p.steps("tilt 0 0 9.8", "wait 3");
		die(g);
		assertEquals(5000, prefs().getInt("survivalSavedDistance", 0));
		assertNull(g.hud.getChild(1112));
		assertNotNull(g.hud.getChild(10));
		p.steps(RETRY, "wait 1");
		assertEquals(1, g.gameState.state);
		assertTrue(distance(g) < 100);
	}

	@Test
	public void aSavedCheckpointStartsTheRunAndTooFewFishBringTheStore() throws Exception {
		prefs().edit().putInt("bestRecord", 9000).commit();
		SceneGame g = survival("Pengo", 30, 5000);
		assertNotNull(g.hud.getChild(10));
		p.steps(PLAY, "tilt 0 0 9.8", "wait 1");
		assertEquals(5000, distance(g));
		p.steps("wait 3");
		die(g);
		assertEquals(9000, TAG_SaveData.bestRecord); // not beaten: kept, and no new-record banner
		assertNull(g.hud.getChild(1101));
		int fish = TAG_SaveData.getFish(), end = distance(g);
		p.steps(CONTINUE, "wait 0.5");
		assertEquals("button_check_off@2x.png", image(g, 1128));
		assertNotNull(g.hud.getChild(1211)); // the store, where the retry button was
		assertNull(g.hud.getChild(10));

		// the store, back from it to this board, and from there to the title
		p.steps("touch 138 435", "wait 1");
		assertTrue(Play.layer() instanceof SceneStore);
		p.steps("back", "wait 2");
		g = GlovalVariable.gameLayer;
		assertEquals(2, g.gameState.state);
		assertEquals(end, distance(g));
		assertNotNull(g.hud.getChild(1122));
		p.steps("touch 20 460", "wait 1", "touch 160 285", "wait 1");
		g = game();
		assertEquals(6, g.gameState.state); // the start screen again, not that board
		p.steps(PLAY, "wait 1");
		assertEquals(1, g.gameState.state);
		assertEquals(5000, distance(g));
		assertEquals(fish, TAG_SaveData.getFish());
	}
}
