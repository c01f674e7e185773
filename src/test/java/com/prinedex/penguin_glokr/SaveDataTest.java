/*
 * Round-trips TAG_SaveData's static fields through its preferences file: defaults after a first
 * load, values written by SaveData, wiped in memory, then brought back only by LoadData.
 */
package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {
	@After
	public void defaults() {
		// Clearing the file and loading again sets the static fields back to their defaults, so
		// later tests in the same process do not see the saved values.
		RuntimeEnvironment.getApplication().getSharedPreferences(TAG_SaveData.PREFS, 0).edit().clear().commit();
		TAG_SaveData.LoadData(RuntimeEnvironment.getApplication());
	}

	@Test
	public void savedValuesComeBackOnLoad() {
		TAG_SaveData.LoadData(RuntimeEnvironment.getApplication());
		assertEquals("UNKNOWN", TAG_SaveData.name);
		assertEquals(150, TAG_SaveData.stageScore.length);
		assertEquals(47, TAG_SaveData.tiltToPixel);

		TAG_SaveData.name = "PENGU";
		TAG_SaveData.setFish(350);
		TAG_SaveData.bestRecord = 12345;
		TAG_SaveData.stageScore[149] = 900;
		TAG_SaveData.bAchievement[46] = true;
		TAG_SaveData.bCBTBuy[1] = true;
		TAG_SaveData.SaveData();

		// Every saved field is changed in memory, so the asserts below can pass only through
		// LoadData.
		TAG_SaveData.name = "X";
		TAG_SaveData.setFish(0);
		TAG_SaveData.bestRecord = 0;
		TAG_SaveData.stageScore[149] = 0;
		TAG_SaveData.bAchievement[46] = false;
		TAG_SaveData.bCBTBuy[1] = false;
		TAG_SaveData.LoadData(RuntimeEnvironment.getApplication());

		assertEquals("PENGU", TAG_SaveData.name);
		assertEquals(350, TAG_SaveData.getFish());
		assertEquals(12345, TAG_SaveData.bestRecord);
		assertEquals(900, TAG_SaveData.stageScore[149]);
		// Entries that were never set stay at their defaults, so a load does not spread one saved
		// value over a whole array.
		assertEquals(0, TAG_SaveData.stageScore[0]);
		assertTrue(TAG_SaveData.bAchievement[46]);
		assertFalse(TAG_SaveData.bAchievement[43]);
		assertTrue(TAG_SaveData.bCBTBuy[1]);
	}
}
