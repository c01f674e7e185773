/*
 * Checks, under Robolectric, that each sea creature picks its sprite frame from its state and
 * elapsed time, that the hero and seals rebuild their sprite when an animation runs, and that the
 * buoy, wave and fish layers place their children. The @Before method loads the creature sheets
 * into the shared frame cache and clears the saved achievement flags, the mom flag and the ad
 * stage. Hero reads these statics when it is built, so values left by another test would change
 * the character chosen. The helper at sets a creature's clock by hand, then checks changeSprite's
 * result and the frame now shown.
 */
package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameObjectsTest {
	@Before
	public void assets() {
		// The director is given the test application before any sheet below is loaded.
		CCDirector.theApp = RuntimeEnvironment.getApplication();
		// the sheets SceneGame loads for the creatures
		for (String p : new String[] { "turtleBoard", "turtleSwim", "sharkAttack", "whale", "whaleSpray", "starfish",
				"starfishSteped", "swordfish", "fish@2x", "fishboneAni", "blowfish", "crab" })
			Animation.addPlist(p + ".plist");
		// Hero's character choice reads these three statics, as the hero test shows, so each test
		// starts them from the same values.
		Arrays.fill(TAG_SaveData.bAchievement, false);
		TAG_SaveData.bPenguinMomBought = false;
		GlovalVariable.AD_stage = 0;
	}

	static String name(SpriteForAnimation s) {
		return s.sprite.name;
	}

	/**
	 * The clock is set directly instead of ticked. changed false with the same name means the time
	 * still falls in the current frame.
	 */
	static void at(SpriteForAnimation s, float t, boolean changed, String frame) {
		s.t = t;
		assertEquals(changed, s.changeSprite());
		assertEquals(frame, name(s));
	}

	@Test
	public void creatureSpritesFollowStateAndTime() {
		Turtle turtle = new Turtle();
		turtle.state = 1;
		assertEquals("turtle_swim01.png", turtle.initSprite().name);
		// The position is set on the swim sprite so a later check can show it is carried onto the
		// board sprite.
		turtle.sprite.setPosition(CGPoint.ccp(5, 6));
		// Half a second into swimming is still frame 01, so changeSprite reports no change.
		at(turtle, 0.5f, false, "turtle_swim01.png");
		turtle.state = 2;
		// initSprite after a state change builds a new sprite rather than reframing the old one.
		CCSprite old = turtle.sprite;
		assertEquals("turtle_board01.png", turtle.initSprite().name);
		assertNotSame(old, turtle.sprite);
		at(turtle, 0.55f, true, "turtle_board06.png");
		// Boarding runs forward in time and holds on its last frame, 10: the call at 5 s changes
		// to it, and the call at 6 s reports no change.
		at(turtle, 5, true, "turtle_board10.png");
		at(turtle, 6, false, "turtle_board10.png");
		// The y of 6 set before the switch is still on the new sprite.
		assertEquals(6, turtle.sprite.getPosition().y, 0);

		Shark shark = new Shark();
		shark.state = 1;
		assertEquals("shark00.png", shark.initSprite().name);
		shark.state = 2;
		// State 2 runs from frame 01 at 0 s to 13 by 0.74 s; state 5 at 0.75 s shows frame 07.
		at(shark, 0, true, "shark01.png");
		at(shark, 0.74f, true, "shark13.png");
		shark.state = 5;
		at(shark, 0.75f, true, "shark07.png");
		shark.state = 4;
		assertEquals("sharkdrunken01.png", shark.initSprite().name);

		Whale whale = new Whale();
		whale.state = 1;
		whale.initSprite();
		// In state 1 the windpipe alternates: frame 02 at 0.3 s, back to 01 at 0.9 s.
		at(whale, 0.3f, true, "whale_windpipe02.png");
		at(whale, 0.9f, true, "whale_windpipe01.png");
		whale.state = 2;
		// The clock is zeroed before the spray sprite is built, so it starts on its own frame 01
		// and reaches 06 at 2 s.
		whale.t = 0;
		assertEquals("whale_spray01.png", whale.initSprite().name);
		at(whale, 2, true, "whale_spray06.png");

		Starfish starfish = new Starfish();
		starfish.state = 1;
		assertEquals("starfish09.png", starfish.initSprite().name);
		at(starfish, 0.1f, false, "starfish09.png");
		// Starfish.STEP marks a point in the cycle: 0.69 s before it the frame is 01 (spriteFrame
		// 1), at it 05, and 0.8 s after it back to 09.
		at(starfish, Starfish.STEP - 0.69f, true, "starfish01.png");
		assertEquals(1, starfish.spriteFrame);
		at(starfish, Starfish.STEP, true, "starfish05.png");
		at(starfish, Starfish.STEP + 0.8f, true, "starfish09.png");
		starfish.state = 2;
		assertEquals("starfishSteped01.png", starfish.initSprite().name);
		at(starfish, Starfish.STEP, true, "starfishSteped08.png");
		starfish.state = 4;
		assertEquals("starfish05.png", starfish.initSprite().name);

		Swordfish swordfish = new Swordfish();
		// The constructor may give either sign, so the direction is fixed at -1 to make the flip
		// and path checks repeatable.
		assertTrue(swordfish.direct == 1 || swordfish.direct == -1);
		swordfish.direct = -1;
		swordfish.state = 1;
		assertTrue(swordfish.initSprite().getFlipX());
		swordfish.position0 = CGPoint.ccp(-100, 50);
		swordfish.dPosition = CGPoint.ccp(200, 0);
		// The path is linear from position0 by dPosition over DURATION: halfway, x is -100 + 200 /
		// 2 = 0 and y stays 50. The name shows frame 05 while spriteFrame reads 13.
		at(swordfish, Swordfish.DURATION / 2, true, "swordfish05.png");
		assertEquals(13, swordfish.spriteFrame);
		assertEquals(0, swordfish.sprite.getPosition().x, 0.01);
		assertEquals(50, swordfish.sprite.getPosition().y, 0);
		assertTrue(swordfish.sprite.getFlipX());
		swordfish.state = 3; // 낙하산은 1.5배 느리다
		// At DURATION * 3 / 2 the fish reaches the far end of its path, x = -100 + 200 = 100.
		at(swordfish, Swordfish.DURATION * 3 / 2, true, "swordfish09.png");
		assertEquals(100, swordfish.sprite.getPosition().x, 0.01);

		Blowfish blowfish = new Blowfish();
		blowfish.state = 2;
		blowfish.initSprite();
		// States 2, 4 and 3 use the start, sink and swim sheets; state 5 at 0.2 s leaves swim01 in
		// place.
		at(blowfish, 0.5f, true, "blowfish_start07.png");
		blowfish.state = 4;
		at(blowfish, 0.35f, true, "blowfish_sink03.png");
		blowfish.state = 3;
		at(blowfish, 0.45f, true, "blowfish_swim01.png");
		blowfish.state = 5;
		at(blowfish, 0.2f, false, "blowfish_swim01.png");

		Crab crab = new Crab();
		crab.state = 1;
		assertEquals("crab_run01.png", crab.initSprite().name);
		crab.state = 5;
		// State 5 uses the run sheet: frame 03 at 0.12 s.
		at(crab, 0.12f, true, "crab_run03.png");
		crab.state = 8;
		// State 8 starts on start06 and counts down to start01 by 0.3 s; state 3 at 0.35 s shows
		// start04.
		assertEquals("crab_start06.png", crab.initSprite().name);
		at(crab, 0.3f, true, "crab_start01.png");
		crab.state = 3;
		at(crab, 0.35f, true, "crab_start04.png");
	}

	@Test
	public void heroRunAnimationReplacesSprite() {
		Hero hero = new Hero();
		assertEquals(0, hero.who);
		assertEquals(100, hero.textureRectSize.width, 0);
		// The character is fixed at construction, so a new Hero is built after flag 49 is set.
		TAG_SaveData.bAchievement[49] = true;
		hero = new Hero();
		assertEquals(2, hero.who);
		// The sprite is set by hand from a cached frame so there is a position and scale for
		// runAnimation to carry over.
		hero.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_land06.png"));
		hero.sprite.setPosition(CGPoint.ccp(10, 20));
		hero.sprite.setScale(0.5f);
		CCSprite old = hero.sprite;
		// runAnimation replaces hero.sprite with a new sprite on the animation's first frame,
		// copies position and scale, and starts an action found under tag -1.
		CCSprite s = hero.runAnimation("somersault");
		assertSame(s, hero.sprite);
		assertNotSame(old, s);
		assertEquals("bear_somersault01.png", s.name);
		assertEquals(10, s.getPosition().x, 0);
		assertEquals(20, s.getPosition().y, 0);
		assertEquals(0.5f, s.getScale(), 0);
		assertNotNull(s.getAction(-1));
		assertEquals(1, hero.somersaultCount);
		assertEquals("bear_die001.png", hero.runAnimation("die").name);
		// The slide frame follows the first argument: -0.6 gives 01, 0 gives 03 and 0.6 gives 05,
		// and y stays at 20.
		assertEquals("bear_slide01.png", hero.setSpriteSlide(-0.6f, 0).name);
		assertEquals("bear_slide03.png", hero.setSpriteSlide(0, 0).name);
		assertEquals("bear_slide05.png", hero.setSpriteSlide(0.6f, 0).name);
		assertEquals(20, hero.sprite.getPosition().y, 0);

		// every animation of every character has its frames
		TAG_SaveData.bAchievement[49] = false;
		// The flag set for character index who, in order 0 to 3.
		int[] flags = { 47, 48, 49, 44 };
		for (int who = 0; who < 4; who++) {
			TAG_SaveData.bAchievement[flags[who]] = true;
			hero = new Hero();
			assertEquals(who, hero.who);
			// Each animation's first frame is CHARACTER_FRAME01.png, except the last entry in
			// NAMES, which numbers its frames with three digits.
			for (int i = 0; i < Hero.NAMES.length; i++)
				assertEquals(Hero.CHARACTERS[who] + "_" + Hero.FRAMES[i] + (i == Hero.NAMES.length - 1 ? "001" : "01") + ".png",
						hero.runAnimation(Hero.NAMES[i]).name);
			// Cleared each round so only one flag is set when the next Hero is built.
			Arrays.fill(TAG_SaveData.bAchievement, false);
		}
		// With no flags set, character 1 comes from the mom purchase together with AD_stage 101.
		GlovalVariable.AD_stage = 101;
		TAG_SaveData.bPenguinMomBought = true;
		assertEquals(1, new Hero().who);
	}

	@Test
	public void sealRunAnimationReplacesSprite() {
		SealController controller = new SealController();
		// addSealData appends to this list, so it is set first.
		controller.seals = new ArrayList<Seal>();
		// Type 0 gives a sleeping seal in state 1. Tags count up from 100000, one per seal added.
		Seal sleeping = controller.addSealData(0, CGPoint.ccp(1, 2));
		assertEquals(1, sleeping.state);
		assertTrue(sleeping.bSlept);
		assertEquals("seal_sleep.png", sleeping.sprite.name);
		assertEquals(100000, sleeping.sprite.getTag());
		// Type 10 gives a small seal in state 0 at scale 0.75. The count and the list both reach
		// 2.
		Seal small = controller.addSealData(10, CGPoint.ccp(3, 4));
		assertEquals(0, small.state);
		assertTrue(small.bSmall);
		assertEquals(0.75f, small.sprite.getScale(), 0);
		assertEquals(100001, small.sprite.getTag());
		assertEquals(2, controller.sealCount);
		assertSame(small, controller.seals.get(1));

		CCSprite old = small.sprite;
		// pushedRight builds a new sprite flipped in x that keeps the seal's x of 3 and its scale
		// of 0.75; crawlFast is not flipped.
		CCSprite s = small.runAnimation("pushedRight");
		assertSame(s, small.sprite);
		assertNotSame(old, s);
		assertEquals("seal_pushed01.png", s.name);
		assertTrue(s.getFlipX());
		assertEquals(3, s.getPosition().x, 0);
		assertEquals(0.75f, s.getScale(), 0);
		assertFalse(small.runAnimation("crawlFast").getFlipX());
		// changeSprite with a name swaps to that single image.
		assertEquals("seal_wake.png", small.changeSprite("wake").name);
		for (int k = 0; k < small.animations.size(); k++)
			assertNotNull(small.runAnimation(small.animations.get(k).name()));
	}

	@Test
	public void buoyShowsNumberAndLayersWrap() {
		Buoy buoy = new Buoy();
		buoy.sprite = CCSprite.sprite("buoy1.png");
		// setNumber adds one digit sprite per decimal digit, tagged by position: 340 puts 3 under
		// tag 0 and 0 under tag 2.
		buoy.setNumber(340);
		assertEquals("num_on_ice3.png", ((CCSprite) buoy.sprite.getChild(0)).name);
		assertEquals("num_on_ice0.png", ((CCSprite) buoy.sprite.getChild(2)).name);
		// A new number replaces the old digits; for 1 only tag 0 remains.
		buoy.setNumber(1);
		assertEquals("num_on_ice1.png", ((CCSprite) buoy.sprite.getChild(0)).name);
		assertNull(buoy.sprite.getChild(1));

		Wave wave = new Wave(); // 320x480: rows at 0, 240, 480, 720
		// At y -300 the row at 0 is wrapped above the top row: 0 + 4 × 240 = 960. The row at 240
		// stays.
		wave.setPosition(CGPoint.ccp(0, -300));
		wave.rearrangeSprite();
		assertEquals(960, wave.getChild(0).getPosition().y, 0);
		assertEquals(240, wave.getChild(1).getPosition().y, 0);
		// At y +300 the top row wraps down: 720 - 4 × 240 = -240.
		wave.setPosition(CGPoint.ccp(0, 300));
		wave.rearrangeSprite();
		assertEquals(-240, wave.getChild(3).getPosition().y, 0);
		// reset puts every row back at its first place, 0 to 720.
		wave.reset();
		assertEquals(0, wave.getChild(0).getPosition().y, 0);
		assertEquals(720, wave.getChild(3).getPosition().y, 0);

		Fishes fishes = new Fishes(); // every 160
		// Six fish rows; child 1 is drawn at opacity 128.
		assertEquals(6, fishes.getChildren().size());
		assertEquals(128, ((CCSprite) fishes.getChild(1)).getOpacity());
		// At y -200 the first row wraps up by 6 × 160 = 960, while the row at 160 stays.
		fishes.setPosition(CGPoint.ccp(0, -200));
		fishes.rearrangeSprite();
		assertEquals(960, fishes.getChild(0).getPosition().y, 0);
		assertEquals(160, fishes.getChild(1).getPosition().y, 0);
		fishes.reset();
		assertEquals(0, fishes.getChild(0).getPosition().y, 0);
	}
}
