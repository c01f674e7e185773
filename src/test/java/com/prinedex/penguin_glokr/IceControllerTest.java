/*
 * Exercises IceController directly, without the full game: survival pieces, stage rectangle strips
 * with holes placed in them, and the ice button's press, drag-off and release. @Before fixes a
 * 320x480 screen, loads the long-ice sheet and resets AD_stage and AP_scaleY. @After ends the
 * director and clears the activity so the next test starts with no running scene. Actions advance
 * only when idle moves the main looper's clock forward, so the test idles before it reads animated
 * positions.
 */
package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class IceControllerTest {
	@Before
	public void engine() {
		CCDirector.theApp = RuntimeEnvironment.getApplication();
		CCDirector.sharedDirector().setScreenSize(320, 480);
		Animation.addPlist("iceLong.plist");
		GlovalVariable.AD_stage = 0;
		GlovalVariable.AP_scaleY = 1;
	}

	@After
	public void end() {
		CCDirector.sharedDirector().end();
		GlovalVariable.AD_stage = 0;
		GlovalVariable.APactivity = null;
	}

	static void idle(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	@Test
	public void survivalRunStartsWithCirclesThenARectStrip() {
		IceController c = new IceController();
		// In the survival run each of the first 13 calls adds one circle and returns 1.
		for (int i = 0; i < 13; i++)
			assertEquals(1, c.addIce());
		for (int i = 0; i < 13; i++) {
			Ice ice = (Ice) c.ices.get(i);
			// Sprite tags step by 3 per piece: 10000, 10003, 10006 and so on.
			assertEquals(10000 + 3 * i, ice.sprite.getTag());
			// The radius stays at 100 for the first 7 pieces and may shrink to 94 after that.
			assertTrue(ice.radius <= 100 && ice.radius >= (i < 7 ? 100 : 94));
			// frozen circles (state 3) only after 9 pieces, moving ones (state 4, action tag 2) after 4
			assertTrue(ice.state == 1 || ice.state == 4 && i >= 4 || ice.state == 3 && i >= 9);
			assertEquals(ice.state == 3 ? "ice_n200.png" : "ice_n000.png", ice.sprite.name);
			assertEquals(ice.state == 4, ice.sprite.getAction(2) != null);
			// Each piece sits higher than the one before it.
			if (i > 0)
				assertTrue(ice.sprite.getPosition().y > ((Ice) c.ices.get(i - 1)).sprite.getPosition().y);
		}
		// piece 13: a strip of start, 1, seven middles and the jump end
		assertEquals(10, c.addIce());
		// 13 circles + 10 strip pieces = 23.
		assertEquals(23, c.iceCount);
		String types = "";
		for (int i = 13; i < 23; i++) {
			IceRect r = (IceRect) c.ices.get(i);
			types += r.type;
			assertEquals(10000 + 3 * i, r.getTag());
			// Only middle pieces (type 2) may carry holes, all of them icehole8.
			assertTrue(r.type == 2 || r.iceHoles.isEmpty());
			for (IceHole h : r.iceHoles)
				assertEquals("icehole8.png", h.sprite.name);
		}
		assertEquals("0122222223", types);
		assertEquals("longice_m3_jump.png", ((IceRect) c.ices.get(22)).sprite.name);
		// Strip pieces are 39 apart in y.
		assertEquals(39, ((IceRect) c.ices.get(16)).sprite.getPosition().y - ((IceRect) c.ices.get(15)).sprite.getPosition().y, 1e-3);
		// After the strip, the next call adds a circle again.
		assertEquals(1, c.addIce());
		assertTrue(c.ices.get(23) instanceof Ice);
	}

	@Test
	public void stageRectPiecesTakeHolesInTheirSpan() {
		IceController c = new IceController();
		// One circle first, so the strip's pieces start at index 1.
		c.addIce();
		// A strip of length 200 makes 7 pieces. The start is at y 300, and the piece at index 3 is
		// two steps up: 300 + 2 × 39 = 378.
		assertEquals(7, c.addIceRectData(200, CGPoint.ccp(0, 300)));
		IceRect start = (IceRect) c.ices.get(1), mid = (IceRect) c.ices.get(3);
		assertEquals(0, start.type);
		assertEquals(300, start.sprite.getPosition().y, 0);
		assertEquals(2, mid.type);
		assertEquals(378, mid.sprite.getPosition().y, 1e-3);
		// The stage strip ends on the plain end piece, not the jump end seen in survival.
		assertEquals("longice_m3.png", ((IceRect) c.ices.get(7)).sprite.name);

		// Holes at 380, 385 and 358 all land in the piece at 378. The one at 250 lies below the
		// strip and lands in no piece, leaving 3 in all.
		c.addIceRectHole(CGPoint.ccp(0, 380), false);
		c.addIceRectHole(CGPoint.ccp(-128, 385), true);
		c.addIceRectHole(CGPoint.ccp(128, 358), false);
		c.addIceRectHole(CGPoint.ccp(0, 250), false);
		int holes = 0;
		for (Object o : c.ices)
			if (o instanceof IceRect)
				holes += ((IceRect) o).iceHoles.size();
		assertEquals(3, holes);
		// x 0 gives a centre hole. x ±128 gives a side hole, frozen when the flag is true, flipped
		// for +128 and not for -128. Each hole keeps its own y.
		assertEquals("icehole8.png", mid.iceHoles.get(0).sprite.name);
		assertEquals("iceholefrozenside.png", mid.iceHoles.get(1).sprite.name);
		assertFalse(mid.iceHoles.get(1).sprite.getFlipX());
		assertEquals("icehole8side.png", mid.iceHoles.get(2).sprite.name);
		assertTrue(mid.iceHoles.get(2).sprite.getFlipX());
		assertEquals(385, mid.iceHoles.get(1).sprite.getPosition().y, 0);
	}

	@Test
	public void iceButtonPushMoveRelease() {
		// The activity, sound engine and a running scene are set up before any button is made, so
		// actions on node advance when the looper idles.
		GlovalVariable.AD_stage = 1;
		GlovalVariable.APactivity = Robolectric.buildActivity(AirPenguinActivity.class).get();
		DK_SoundEngine.InitSound();
		CCScene scene = CCScene.node();
		CCNode node = CCLayer.node();
		scene.addChild(node);
		CCDirector.sharedDirector().runWithScene(scene);
		idle(0.05f);

		IceController c = new IceController();
		// makeIceButton puts its parts under consecutive tags from the one given: sprite 1111,
		// root 1112, stream circle 1113, back 1114, label 1115.
		Ice b = c.makeIceButton("button_retry.png", 0.5f, CGPoint.ccp(160, 200), 5, 1111, node);
		assertSame(b.sprite, node.getChild(1111));
		assertSame(b.spriteRoot, node.getChild(1112));
		assertSame(b.spriteStreamCircle, node.getChild(1113));
		CCSprite back = (CCSprite) node.getChild(1114), label = (CCSprite) node.getChild(1115);
		assertEquals("button_bg.png", back.name);
		// The label's x scale is 0.55 / 0.75 ≈ 0.7333.
		assertEquals(0.55f / 0.75f, label.getScaleX(), 1e-4);

		// A push sets the flag, the pushed button and state 2, and moves the back to 197 at once.
		c.iceButtonPush(b, node);
		assertTrue(c.bIceButtonPushed);
		assertSame(b, c.icePushedButton);
		assertEquals(2, b.state);
		assertEquals(197, back.getPosition().y, 1e-3);
		// After a second the back and label have sunk to 192, the stream circle has faded to 0 and
		// the sprite shows frame 103.
		idle(1);
		assertEquals(192, back.getPosition().y, 1e-3);
		assertEquals(192, label.getPosition().y, 1e-3);
		assertEquals(0, b.spriteStreamCircle.getOpacity());
		assertEquals("ice_n103.png", b.sprite.name);

		// the press holds within 1.5 radius (50 at scale 0.5) and ends beyond it
		c.iceButtonMove(node, CGPoint.ccp(160, 260));
		// 60 above the centre is within 1.5 × 50 = 75, so the press holds; 80 is beyond it.
		assertTrue(c.bIceButtonPushed);
		c.iceButtonMove(node, CGPoint.ccp(160, 280));
		assertFalse(c.bIceButtonPushed);
		// Leaving sets state 30. After a second the back and label are at 197 again, and the
		// stream circle shows at full opacity and scale 0.5.
		assertEquals(30, b.state);
		idle(1);
		assertEquals(197, back.getPosition().y, 1e-3);
		assertEquals(197, label.getPosition().y, 1e-3);
		assertEquals(255, b.spriteStreamCircle.getOpacity());
		assertEquals(0.5f, b.spriteStreamCircle.getScaleX(), 1e-3);
		assertEquals("ice_n108.png", b.sprite.name);

		// a button made without an image has no label: its press and release move the back alone
		Ice bare = c.makeIceButton(null, 0.5f, CGPoint.ccp(60, 100), 5, 1211, node);
		// No label is made under tag 1215.
		assertEquals(null, node.getChild(1215));
		c.iceButtonPush(bare, node);
		idle(1);
		// The back under 1214 sinks from 97 to 92, the same 5 as the labelled button, and the
		// release brings it back to 97.
		assertEquals(92, node.getChild(1214).getPosition().y, 1e-3);
		c.iceButtonRelease(node);
		idle(1);
		assertEquals(97, node.getChild(1214).getPosition().y, 1e-3);
	}
}
