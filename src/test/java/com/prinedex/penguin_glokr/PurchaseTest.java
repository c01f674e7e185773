package com.prinedex.penguin_glokr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.cocos2d.nodes.CCLabel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Buying fish in the store through each build's billing: every stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class PurchaseTest {
	/** COMPANY, the purchase activity the store opens (null: none), the stand-in's log tag, the button that closes its answer */
	static final Object[][] PATHS = {
		{ "GLO", null, "IabHelper", null },
		{ "SKT", SKT_IAP.class, "IapPlugin", null },
		{ "KTF", KTF_IAP.class, "KTInApp", "neutral" },
		{ "LGT", LGT_IAP.class, "LguIAPLib", null },
		{ "SAM", SAM_IAP.class, "Plasma", null },
		{ "JST", JST_IAP.class, "IABLibrary", null },
		{ "AMA", null, null, null }, // the store has no Amazon purchase
	};

	@After
	public void reset() {
		GlovalVariable.COMPANY = "GLOKR";
	}

	@Test
	public void fishPackUnpaid() throws Exception {
		for (Object[] path : PATHS) {
			String company = (String) path[0];
			// a SAM build closes at start (its licence is refused, see samLicenceRefused): its store is reached from a started game
			GlovalVariable.COMPANY = company.equals("SAM") ? "GLOKR" : company;
			Play p = new Play();
			p.boot();
			try {
				RuntimeEnvironment.getApplication().getSharedPreferences("AirPenguinActivity", 0).edit().putBoolean("profiled", true).commit();
				assertTrue(company, p.start());
				p.steps("wait 3");
				while (p.dialog() != null)
					p.steps("dialog positive", "wait 1");
				GlovalVariable.COMPANY = company;
				p.steps("touch 160 350", "wait 1");
				int fish = TAG_SaveData.getFish();
				int before = p.opened.size();
				p.steps("touch 235 110", "wait 1");
				if (path[3] != null)
					p.steps("dialog " + path[3], "wait 0.5");
				assertEquals(company, path[1] == null ? before : before + 1, p.opened.size());
				if (path[1] != null)
					assertSame(company, path[1], p.opened.get(p.opened.size() - 1).getClass());
				assertEquals(company, path[2] == null ? 0 : 1, answers((String) path[2]));
				assertTrue(company, p.front() instanceof AirPenguinActivity);
				assertFalse(company, GlovalVariable.g_store.isBuying);
				assertEquals(company, fish, TAG_SaveData.getFish());
				assertEquals(company, "" + fish, ((CCLabel) GlovalVariable.g_store.getChild(2)).getString());
				assertSame(GlovalVariable.g_store, Play.layer());
			} finally {
				p.end();
			}
		}
	}

	@Test
	public void samLicenceRefused() throws Exception {
		GlovalVariable.COMPANY = "SAM";
		Play p = new Play();
		p.boot();
		try {
			assertTrue(p.start());
			p.steps("wait 3");
			// the welcome popups first; then the licence refusal's dialog 1428 over the game
			while (p.front() != GlovalVariable.APactivity)
				p.steps("dialog positive", "wait 1");
			assertEquals("License is invalid", shadowOf((AlertDialog) p.dialog()).getMessage());
			assertFalse(p.steps("dialog positive"));
			assertTrue(p.closed());
		} finally {
			p.end();
		}
	}

	/** How many purchase requests the stand-in logged it answered */
	static int answers(String tag) {
		int n = 0;
		if (tag != null)
			for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag))
				if (l.msg.contains(" -> "))
					n++;
		return n;
	}
}
