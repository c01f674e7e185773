package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules of play on a survival run the tests tick themselves: which ice the penguin is over, the turtles, the creatures and the friends' corpses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class CreatureRulesTest {
	final Play p = new Play();

	@After
	public void end() throws Exception {
		p.end();
		GlovalVariable.f_lenUser = 0;
	}

	/** A named player's survival run, just started. */
	SceneGame survival() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("AirPenguinActivity", 0).edit().putBoolean("profiled", true).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences(TAG_SaveData.PREFS, 0).edit().putString("name", "Pengo").putBoolean("bFirstGift", true).commit();
		p.boot();
		assertTrue(p.start());
		p.steps("wait 3");
		while (p.dialog() != null)
			p.steps("dialog positive", "wait 0.5");
		p.steps("touch 160 285", "wait 0.5", "touch 300 460", "tilt 0 0 9.8", "wait 0.5");
		SceneGame g = Play.game();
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

	@Test
	public void theBearKnocksASwordfishAwayWithNoTurtleAbout() throws Exception {
		SceneGame g = survival();
		g.turtle = null;
		g.hero.who = 2;
		g.hero.state = 1;
		g.hero.z = 0;
		g.hero.t = 0.05f; // still in the air
		Swordfish f = new Swordfish();
		f.state = 1;
		f.direct = 1;
		f.t = 0.1f;
		g.addChild(f.initSprite(), 6, 3000);
		f.sprite.setPosition(CGPoint.ccp(g.hero.nowPosition.x + g.hero.textureRectSize.width * 2 / 3, g.hero.nowPosition.y - f.sprite.getTextureRect().size.height / 8));
		g.swordfishes = new ArrayList<Swordfish>(Arrays.asList(f));
		g.tickSwordfish(0.01f);
		assertEquals(5, f.state);
		assertEquals(1, g.hero.state);
	}

	@Test
	public void aSwordfishWithoutAParachuteWhileItem10IsOn() throws Exception {
		SceneGame g = survival();
		g.itemSlot.insert(10);
		g.turtle = null;
		g.hero.who = 2;
		g.hero.state = 1;
		g.hero.z = 0;
		g.hero.t = 0.05f;
		Swordfish f = new Swordfish();
		f.state = 3; // started before the item was on: no parachute at tag 3500
		f.direct = 1;
		f.t = 0.1f;
		g.addChild(f.initSprite(), 6, 3000);
		g.swordfishes = new ArrayList<Swordfish>(Arrays.asList(f));
		// flying by, a screen half to the side
		f.sprite.setPosition(CGPoint.ccp(g.hero.nowPosition.x + 160, g.hero.nowPosition.y + 100));
		g.tickSwordfish(0.01f);
		assertEquals(3, f.state);
		// hitting the bear, which knocks it away
		f.sprite.setPosition(CGPoint.ccp(g.hero.nowPosition.x + g.hero.textureRectSize.width * 2 / 3, g.hero.nowPosition.y - f.sprite.getTextureRect().size.height / 8));
		g.tickSwordfish(0.01f);
		assertEquals(5, f.state);
	}

	@Test
	public void aCrabWakesASleepingSealThatKeepsItsTag() throws Exception {
		SceneGame g = survival();
		CGPoint at = CGPoint.ccp(-100, g.hero.nowPosition.y + 300);
		Crab crab = new Crab();
		crab.state = 5;
		crab.direct = 1;
		g.addChild(crab.initSprite(), 5, 6500);
		crab.sprite.setPosition(at);
		g.crabs = new ArrayList<Crab>(Arrays.asList(crab));
		if (g.sealController.seals == null)
			g.sealController.seals = new ArrayList<Seal>();
		Seal seal = g.sealController.addSealData(0, at);
		int tag = seal.sprite.getTag();
		g.addChild(seal.sprite, 6, tag);
		g.tickCrab(0.01f);
		assertEquals(8, seal.state);
		assertEquals(-1, crab.direct);
		assertEquals(tag, seal.sprite.getTag());
		assertSame(seal.sprite, g.getChild(tag));
	}

	/** A friend 2 rows into a long ice that starts at y 1000 (ices 40 high, 39 apart), with the hero at 500. */
	CCSprite friendCorpse(SceneGame g, Object... ices) {
		g.iceController.ices.clear();
		g.iceController.ices.addAll(Arrays.asList(ices));
		((Ice) ices[0]).sprite.setPosition(CGPoint.ccp(0, 0));
		for (int i = 1; i < ices.length; i++)
			sprite(ices[i]).setPosition(CGPoint.ccp(0, 1000 + 39 * (i - 1) + (ices[i] instanceof Ice ? 150 : 0)));
		return friend(g);
	}

	/** The friend's corpse at y 1010, with the hero at 500 on the first ice. */
	CCSprite friend(SceneGame g) {
		g.iceIndexOfHero = 0;
		g.hero.state = 0;
		g.hero.nowPosition = CGPoint.ccp(0, 500);
		g.removeChild(9000, true);
		g.removeChild(9001, true);
		GlovalVariable.f_lenUser = 1;
		GlovalVariable.f_scores = new int[] { 202 }; // y 1010
		GlovalVariable.f_names = new String[] { "Friend" };
		g.scoreIndexOfFriendsFacebook = 0;
		g.tickFriends(0.03f);
		return (CCSprite) g.getChild(9000);
	}

	@Test
	public void aFriendAboveTheTenIcesLookedAtFloatsByTheTenth() throws Exception {
		SceneGame g = survival();
		// the list ends just past the ten ices looked at, all below the friend
		g.iceController.ices.subList(10, g.iceController.ices.size()).clear();
		for (int i = 0; i < 10; i++)
			sprite(g.iceController.ices.get(i)).setPosition(CGPoint.ccp(0, 50 * i));
		assertEquals(1010, friend(g).getPosition().y, 0);
	}

	@Test
	public void friendsLieOnTheLongIceOutsideItsHoles() throws Exception {
		SceneGame g = survival();
		ArrayList<Object> ices = new ArrayList<Object>(g.iceController.ices);
		Ice ice = (Ice) ices.get(0), above = (Ice) ices.get(1);
		IceRect rect = (IceRect) ices.get(13), rect2 = (IceRect) ices.get(14);
		// a friend on the top row of a long ice, a round ice above: on the ice, not in the water
		CCSprite corpse = friendCorpse(g, ice, rect, above);
		assertTrue(corpse.name, corpse.name.endsWith("_corpse_ice.png"));
		assertEquals(249, corpse.getOpacity());
		// two holes cover three quarters of its width at that height: it is laid beside them
		rect.iceHoles.clear();
		rect2.iceHoles.clear();
		for (int x : new int[] { -62, 20 }) {
			IceHole hole = new IceHole();
			hole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("icehole8.png"));
			hole.sprite.setPosition(CGPoint.ccp(x, 950));
			rect.iceHoles.add(hole);
		}
		for (int n = 0; n < 6; n++) {
			corpse = friendCorpse(g, ice, rect, rect2);
			assertEquals(249, corpse.getOpacity());
			for (IceHole hole : rect.iceHoles)
				assertFalse(corpse.getPosition().x + " in a hole", CGRect.containsPoint(CGRect.make(hole.sprite.getPosition().x - 70.8f, 950, 118, 77), corpse.getPosition()));
		}
	}
}
