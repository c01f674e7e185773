package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules of the game-server jobs: the purchase server's refusal reasons, the friends' ranking without a network. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class NetworkRulesTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Play p = new Play();

	@After
	public void end() throws Exception {
		p.end();
		for (String k : new String[] { "play.profiled", "play.gifts", "play.news", "facebook.data" })
			System.clearProperty(k);
		GlovalVariable.g_lenUser = GlovalVariable.f_lenUser = GlovalVariable.g_rankMode = 0;
		GlovalVariable.isFaceBookFeed = GlovalVariable.g_netError = false;
		GlovalVariable.facebook = null;
		GlovalVariable.networkFeature = 0;
	}

	void start(String... serverLines) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), String.join("\n", serverLines).getBytes(StandardCharsets.UTF_8));
		System.setProperty("play.gifts", f.getPath());
		System.setProperty("play.news", tmp.newFolder().getPath());
		System.setProperty("play.profiled", "true");
		p.boot();
		assertTrue(p.start());
		p.steps("wait 4", "dialog positive", "wait 1");
	}

	@Test
	public void dailyPurchaseLimitSaysTomorrow() throws Exception {
		start("refuse 01012345678 -7");
		p.steps("touch 160 350", "wait 1", "touch 85 110", "wait 2");
		assertEquals("고객님은 일 구매한도로 인해 현재 사용이 불가하니, 내일 다시 이용하시기 바랍니다.", p.message());
	}

	@Test
	public void friendsRankingWithoutNetworkShowsTheErrorRow() throws Exception {
		File fb = tmp.newFolder("facebook");
		Files.write(new File(fb, "me.json").toPath(), "{\"id\": \"100001\", \"name\": \"Me Penguin\"}".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(fb, "me_friends.json").toPath(), "{\"data\": [{\"id\": \"100002\", \"name\": \"Ice Pal\"}]}".getBytes(StandardCharsets.UTF_8));
		System.setProperty("facebook.data", fb.getPath());
		start("player 01000000002 300 100002 Ice Pal");
		p.steps("touch 160 285", "wait 0.5", "type Pengo", "dialog positive", "wait 2");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		p.steps("touch 60 376", "wait 3");
		assertEquals(1, GlovalVariable.g_rankMode);
		assertTrue(GlovalVariable.g_netError);
		List<String> shown = images(CCDirector.sharedDirector().getRunningScene(), new ArrayList<>());
		assertTrue(shown.contains("rank_blank_gc1.png") && !shown.contains("rank_load.png"));
	}

	static List<String> images(CCNode n, List<String> l) {
		if (n instanceof CCSprite)
			l.add(((CCSprite) n).name);
		for (CCNode c : n.getChildren())
			images(c, l);
		return l;
	}
}
