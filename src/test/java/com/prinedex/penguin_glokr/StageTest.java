/*
 * Checks Stage.read against the stage files under a bare activity's assets: that one stage is
 * placed from its y0 and that each of the 150 stages runs from start ice to goal.
 */
package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StageTest {
	@Before
	public void activity() {
		// attached (assets reachable) but not created
		GlovalVariable.APactivity = Robolectric.buildActivity(AirPenguinActivity.class).get();
	}

	@Test
	public void readPlacesStageFromY0() {
		Stage stage = new Stage();
		stage.stageNum = 1;
		// A y0 of 500 and an index of 7 show that read resets the index and adds y0: the start ice
		// lies at 500, the next object at 700 and the goal at 1900.
		stage.y0 = 500;
		stage.readArrayIndex = 7;
		stage.read();
		assertEquals(0, stage.readArrayIndex);
		assertEquals(12, stage.stageArray.size());
		StageObject start = stage.stageArray.get(0);
		assertEquals(0, start.iType);
		assertEquals(0, start.pos.x, 0);
		assertEquals(500, start.pos.y, 0);
		assertEquals(1, stage.stageArray.get(1).iType);
		assertEquals(700, stage.stageArray.get(1).pos.y, 0);
		StageObject goal = stage.stageArray.get(11);
		assertEquals(13, goal.iType);
		assertEquals(1900, goal.getPosition().y, 0);
	}

	@Test
	public void everyStageRunsFromStartIceToGoal() {
		Stage stage = new Stage();
		// The stageNum field is itself the loop counter, so read sees each stage from 1 to 150.
		for (stage.stageNum = 1; stage.stageNum <= 150; stage.stageNum++) {
			stage.read();
			int n = stage.stageArray.size();
			assertEquals(0, stage.stageArray.get(0).iType);
			assertEquals(13, stage.stageArray.get(n - 1).iType);
			// -1 is below any position, so the first checked object always passes.
			float y = -1;
			for (StageObject so : stage.stageArray) {
				// blowfish and crab sheets are loaded only above stage 100
				assertTrue(stage.stageNum > 100 || so.iType != 25 && so.iType != 26);
				// Only types up to 11 and from 27 up must come in order of height; types 12 to 26
				// may lie anywhere.
				if (so.iType <= 11 || so.iType >= 27) {
					assertTrue(so.pos.y >= y);
					y = so.pos.y;
				}
			}
		}
	}
}
