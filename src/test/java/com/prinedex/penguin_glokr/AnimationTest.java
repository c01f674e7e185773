/*
 * Robolectric tests of the frame-animation helpers. Before each test the engine gets a 320x480
 * screen and the octopus.plist frames, and after each test the director is ended. One test checks
 * that addAnimation counts frames downward when the end number is lower, and that spriteAnimate
 * and spriteAnimateSequence advance the shown frame as the main looper idles. The others check
 * Octopus's sprite choice per state and its non-repeating attack frames.
 */
package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	@Before
	public void engine() {
		CCDirector.theApp = RuntimeEnvironment.getApplication();
		CCDirector.sharedDirector().setScreenSize(320, 480);
		Animation.addPlist("octopus.plist");
	}

	@After
	public void end() {
		CCDirector.sharedDirector().end();
	}

	/**
	 * Turns each frame into a sprite and reads its name, so a whole animation can be compared with
	 * one literal string.
	 */
	static String names(CCAnimation a) {
		ArrayList<String> n = new ArrayList<String>();
		for (CCSpriteFrame f : a.frames())
			n.add(CCSprite.sprite(f).name);
		return n.toString();
	}

	@Test
	public void framesCountDownWhenTheSecondNumberIsLower() {
		AnimationSprite a = new AnimationSprite();
		a.addAnimation("down", "octopus", "octo%02d.png", 3, 1);
		a.addAnimation("up", "octopus", "octo%02d.png", 4, 6);
		a.addAnimation("one", "octopus", "octo%02d.png", 5, 5);
		assertEquals("[octo03.png, octo02.png, octo01.png]", names(a.animations.get(0)));
		assertEquals("[octo04.png, octo05.png, octo06.png]", names(a.animations.get(1)));
		assertEquals("[octo05.png]", names(a.animations.get(2)));

		// Scale 2 must show up on the returned sprite, which must also be the one stored in
		// a.sprite.
		CCSprite s = a.spriteAnimate("octo01.png", "up", 2, 0.3f, false);
		assertSame(s, a.sprite);
		assertEquals(2, s.getScaleX(), 0);
		CCScene scene = CCScene.node();
		scene.addChild(s);
		CCDirector.sharedDirector().runWithScene(scene);
		// Idling 500 ms lets the 0.3 s non-repeating animation run past its end, so it rests on
		// its last frame, octo06.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("octo06.png", s.name);
		// Runs "down" and then "one" for 0.1 s each, so the same sprite ends on the single octo05
		// frame.
		a.spriteAnimateSequence("octo01.png", "down", "one", 1, 0.1f, 0.1f, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("octo05.png", s.name);
	}

	@Test
	public void octopusSpritePerState() {
		Octopus o = new Octopus();
		o.state = 1;
		assertEquals("octo00.png", o.initSprite().name);
		o.sprite.setPosition(CGPoint.ccp(10, 20));
		o.state = 3;
		CCSprite s = o.initSprite();
		assertEquals("octo_tied.png", s.name);
		assertEquals(10, s.getPosition().x, 0);
		assertEquals(20, s.getPosition().y, 0);
		o.state = 2;
		assertEquals("octo01.png", o.initSprite().name);
		assertEquals(1, o.spriteFrame);
	}

	@Test
	public void octopusAttackStepsFramesOnceThrough() {
		Octopus o = new Octopus();
		o.state = 2;
		o.initSprite().setPosition(CGPoint.ccp(5, 6));
		// At t 0.07 the first call moves to frame 3 and keeps the position. A second call at the
		// same t returns false because the frame is unchanged.
		o.t = 0.07f;
		assertTrue(o.changeSprite());
		assertEquals("octo03.png", o.sprite.name);
		assertEquals(3, o.spriteFrame);
		assertEquals(6, o.sprite.getPosition().y, 0);
		assertFalse(o.changeSprite());
		o.t = 0.19f;
		assertTrue(o.changeSprite());
		assertEquals("octo06.png", o.sprite.name);
		// no repeat: after frame 6 it stays
		o.t = 0.21f;
		assertFalse(o.changeSprite());
		assertEquals(6, o.spriteFrame);
		// Back in state 1, changeSprite reports no change.
		o.state = 1;
		o.spriteFrame = 1;
		assertFalse(o.changeSprite());
	}
}
