/*
 * Plain JUnit checks, without Robolectric, of ItemSlot's ordering and of the price and image that
 * Item.setIType picks from the type, the company code and the saved hero flags. Those are statics,
 * so reset restores them after each test.
 */
package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class ItemTest {
	/**
	 * The seven item types used both to fill a slot and to read prices.
	 */
	static final int[] TYPES = { 1, 3, 4, 6, 8, 9, 10 };

	@After
	public void reset() {
		GlovalVariable.COMPANY = "GLOKR";
		GlovalVariable.AD_stage = 0;
		Arrays.fill(TAG_SaveData.bAchievement, false);
		TAG_SaveData.bPenguinMomBought = false;
	}

	@Test
	public void slotFillsFirstEmptyAndShiftsOnRemove() {
		ItemSlot s = new ItemSlot();
		s.insert(4);
		s.insert(9);
		s.insert(1);
		// Removing 4 shifts 9 and 1 down one place and leaves index 2 empty (0). Removing 6, which
		// is absent, changes nothing.
		s.remove(4);
		s.remove(6);
		assertEquals(9, s.getItemType(0));
		assertEquals(1, s.getItemType(1));
		assertEquals(0, s.getItemType(2));
		assertFalse(s.isUseful(4));
		assertTrue(s.isUseful(1));
		// Insert fills the first empty index, 2.
		s.insert(6);
		assertEquals(6, s.getItemType(2));
		// all seven slots full: the last one empties when an item leaves
		ItemSlot full = new ItemSlot();
		for (int t : TYPES)
			full.insert(t);
		// Removing the first item shifts 10 from index 6 to 5.
		full.remove(1);
		assertEquals(10, full.getItemType(5));
		assertEquals(0, full.getItemType(6));
	}

	@Test
	public void pricesPerCompany() {
		assertEquals("[40, 50, 70, 50, 70, 50, 50]", Arrays.toString(prices()));
		GlovalVariable.COMPANY = "GLO";
		// GLO and AMA share the lower prices; GLOKR and SKT share the higher ones.
		assertEquals("[20, 30, 40, 30, 40, 30, 30]", Arrays.toString(prices()));
		GlovalVariable.COMPANY = "AMA";
		assertEquals("[20, 30, 40, 30, 40, 30, 30]", Arrays.toString(prices()));
		GlovalVariable.COMPANY = "SKT";
		assertEquals("[40, 50, 70, 50, 70, 50, 50]", Arrays.toString(prices()));
		assertEquals("item_swordfish.png", item(10).imgName);
		// Type 2, not in TYPES, has price 0.
		assertEquals(0, item(2).price);
	}

	@Test
	public void rebirthImageFollowsAchievementsAndMom() {
		assertEquals("item_rebirth.png", item(1).imgName);
		TAG_SaveData.bPenguinMomBought = true;
		// The mom image needs AD_stage 101; 100 is not enough.
		GlovalVariable.AD_stage = 100;
		assertEquals("item_rebirth.png", item(1).imgName);
		GlovalVariable.AD_stage = 101;
		assertEquals("item_rebirth2.png", item(1).imgName);
		// Then the flags that choose the hero take over: 47 gives the plain image even with the
		// mom bought, 48 gives 2, 49 gives 3 and 44 gives 4.
		TAG_SaveData.bAchievement[47] = true;
		assertEquals("item_rebirth.png", item(1).imgName);
		TAG_SaveData.bAchievement[48] = true;
		assertEquals("item_rebirth2.png", item(1).imgName);
		TAG_SaveData.bAchievement[49] = true;
		assertEquals("item_rebirth3.png", item(1).imgName);
		TAG_SaveData.bAchievement[44] = true;
		assertEquals("item_rebirth4.png", item(1).imgName);
	}

	static Item item(int type) {
		Item i = new Item();
		i.setIType(type);
		return i;
	}

	static int[] prices() {
		int[] p = new int[TYPES.length];
		for (int i = 0; i < p.length; i++)
			p[i] = item(TYPES[i]).price;
		return p;
	}
}
