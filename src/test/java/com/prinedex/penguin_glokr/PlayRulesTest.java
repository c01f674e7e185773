package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules of play the survival run rests on: which ice the penguin is over, and the turtles that come along. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class PlayRulesTest {
	final Play p = new Play();

	@After
	public void end() throws Exception {
		p.end();
		System.clearProperty("play.profiled");
	}

	/** A named player past the first-run gift, in a survival run under way. */
	SceneGame survival() throws Exception {
		System.setProperty("play.profiled", "true");
		RuntimeEnvironment.getApplication().getSharedPreferences(TAG_SaveData.PREFS, 0).edit()
				.putString("name", "Pengo").putBoolean("bFirstGift", true).commit();
		p.boot();
		assertTrue(p.start());
		p.steps("wait 3");
		if (p.dialog() != null) // the news server's alert
			p.steps("dialog positive", "wait 0.5");
		p.steps("touch 160 285", "wait 0.5", "touch 300 460", "tilt 0 0 9.8", "wait 1");
		SceneGame g = (SceneGame) CCDirector.sharedDirector().getRunningScene().getChild(0);
		assertEquals(1, g.gameState.state);
		return g;
	}

	static CCSprite sprite(Object ice) {
		return ice instanceof Ice ? ((Ice) ice).sprite : ((IceRect) ice).sprite;
	}

	@Test
	public void aHopPastOneMidpointStepsOneIce() throws Exception {
		SceneGame g = survival();
		int k = g.iceIndexOfHero;
		float y = sprite(g.iceController.ices.get(k)).getPosition().y;
		// the next two ices close together: the hop crosses the line between k and k+1 only
		sprite(g.iceController.ices.get(k + 1)).setPosition(CGPoint.ccp(0, y + 200));
		sprite(g.iceController.ices.get(k + 2)).setPosition(CGPoint.ccp(0, y + 220));
		g.hero.prePosition = CGPoint.ccp(0, y + 99);
		g.hero.nowPosition = CGPoint.ccp(0, y + 115);
		g.tickIce(1 / 30f);
		assertEquals(k + 1, g.iceIndexOfHero);
	}

	@Test
	public void aTurtleThatLeftIsFollowedByAnother() throws Exception {
		SceneGame g = survival();
		g.iceController.iceCount = 75;
		if (!(g.iceController.ices.get(g.iceController.ices.size() - 1) instanceof Ice))
			g.iceController.addIceCircle();
		Turtle gone = new Turtle();
		gone.state = 0; // what a turtle that left the screen keeps
		g.turtle = gone;
		g.hero.nowPosition = CGPoint.ccp(0, 29);
		for (int i = 0; i < 300 && g.turtle == gone; i++)
			g.tickTurtle(1 / 30f);
		assertNotSame(gone, g.turtle);
		assertEquals(1, g.turtle.state);
	}
}
