/*
 * Runs the game through the Play harness against scripted server data, and drives RankingModule
 * against a local socket server. start writes the scripted lines to a temporary file and points
 * system properties at it before boot. end clears those properties and the GlovalVariable ranking
 * and network statics, which persist between tests in one process. rank starts a server thread
 * that answers each length-prefixed request with the next canned reply, runs doInBackground on the
 * test thread and returns the command codes the server received.
 */
package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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

/** Rules of the game-server jobs: the purchase server's refusal reasons, the friends' ranking without a network, the ranking server's replies. */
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
		// The news folder is new and empty.
		System.setProperty("play.news", tmp.newFolder().getPath());
		System.setProperty("play.profiled", "true");
		p.boot();
		assertTrue(p.start());
		// The waits and one positive answer get past the opening dialog.
		p.steps("wait 4", "dialog positive", "wait 1");
	}

	@Test
	public void dailyPurchaseLimitSaysTomorrow() throws Exception {
		start("refuse 01012345678 -7");
		p.steps("touch 160 350", "wait 1", "touch 85 110", "wait 2");
		// p.message() returns the text shown, compared here character for character.
		assertEquals("고객님은 일 구매한도로 인해 현재 사용이 불가하니, 내일 다시 이용하시기 바랍니다.", p.message());
	}

	@Test
	public void friendsRankingWithoutNetworkShowsTheErrorRow() throws Exception {
		// A signed-in user and one friend, read from the folder named by facebook.data.
		File fb = tmp.newFolder("facebook");
		Files.write(new File(fb, "me.json").toPath(), "{\"id\": \"100001\", \"name\": \"Me Penguin\"}".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(fb, "me_friends.json").toPath(), "{\"data\": [{\"id\": \"100002\", \"name\": \"Ice Pal\"}]}".getBytes(StandardCharsets.UTF_8));
		System.setProperty("facebook.data", fb.getPath());
		// The scripted player carries the friend's id, 100002.
		start("player 01000000002 300 100002 Ice Pal");
		p.steps("touch 160 285", "wait 0.5", "type Pengo", "dialog positive", "wait 2");
		// No active network is set after the name is entered, so the next ranking request sees no
		// connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// In rank mode 1, g_netError is set and the blank row image shows instead of the loading
		// one.
		p.steps("touch 60 376", "wait 3");
		assertEquals(1, GlovalVariable.g_rankMode);
		assertTrue(GlovalVariable.g_netError);
		List<String> shown = images(CCDirector.sharedDirector().getRunningScene(), new ArrayList<>());
		assertTrue(shown.contains("rank_blank_gc1.png") && !shown.contains("rank_load.png"));
	}

	/** The ranking server's replies as a real one could send them: a port of 32768 or above (as the code's own), a refused connect, a long reply in pieces. */
	@Test
	public void rankingServerRepliesAreReadAsSent() throws Exception {
		start("player 01000000002 300 0 Ice Pal");
		p.steps("touch 160 285", "wait 0.5", "type Pengo", "dialog positive", "wait 2");
		// Port 0 lets the system choose a free port on loopback.
		try (ServerSocket s = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			// A port of 32768 or above does not fit a signed short: 40000, for example, is stored
			// as -25536, so the reader must take it as unsigned.
			assertTrue(s.getLocalPort() >= 32768);
			// The address as text, padded with zeros to 16 bytes.
			byte[] ip = Arrays.copyOf("127.0.0.1".getBytes(), 16);
			// encrypted build: the server info's ack is an int and the port follows the address; the connect is refused
			Field enc = RankingModule.class.getDeclaredField("isEnc");
			enc.setAccessible(true);
			enc.set(null, true);
			try {
				// The 24 bytes are 2 + 4 + 16 + 2: command, int ack, address and port.
				assertEquals(Arrays.asList(262, 1536), rank(s, frame(24).putShort((short) 263).putInt(1).put(ip).putShort((short) s.getLocalPort()).array(), new byte[] { 1, 6, -1 }));
			} finally {
				enc.set(null, false);
			}
			// The 21 bytes are 2 + 1 + 16 + 2, with a one-byte ack.
			byte[] info = frame(21).putShort((short) 257).put((byte) 1).put(ip).putShort((short) s.getLocalPort()).array();
			GlovalVariable.g_lenUser = 0;
			GlovalVariable.g_netError = false;
			rank(s, info, new byte[] { 3, 1, -2 }); // connect refused: ACK_DB_ERROR
			assertTrue(GlovalVariable.g_netError && images(CCDirector.sharedDirector().getRunningScene(), new ArrayList<>()).contains("rank_blank_gc1.png"));
			// 393 = 13 header bytes + 10 × (2 + 32 + 4) bytes per entry.
			ByteBuffer top = frame(393).putShort((short) 1025).put((byte) 1).putInt(3).putInt(800).putShort((short) 10);
			for (int i = 1; i <= 10; i++)
				top.putShort((short) i).put(Arrays.copyOf(("P" + i).getBytes(), 32)).putInt(1100 - i * 100);
			// At over 64 bytes, this reply arrives in two writes 100 ms apart, which the reader
			// must join.
			rank(s, info, new byte[] { 3, 1, 1 }, top.array());
			assertEquals(Arrays.asList("P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8", "P9", "P10"), Arrays.asList(GlovalVariable.g_names));
		}
	}

	static ByteBuffer frame(int size) {
		// Little-endian, matching the low-byte-first lengths the server reads.
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** Runs the global ranking on this thread against the test's own server, which answers each request, over every connection, with the next reply (one over 64 bytes in two pieces); gives the commands asked. */
	static List<Integer> rank(ServerSocket s, byte[]... replies) throws Exception {
		List<Integer> asked = new ArrayList<>();
		Thread t = new Thread(() -> {
			try {
				// n rises only per answered request, so new connections are accepted until every
				// reply is sent.
				for (int n = 0; n < replies.length; ) {
					try (Socket c = s.accept()) {
						DataInputStream in = new DataInputStream(c.getInputStream());
						// The two-byte length counts itself. End of stream gives -1 | -1 << 8 =
						// -1, which is not above 0, and ends this connection.
						for (int len; n < replies.length && (len = in.read() | in.read() << 8) > 0; n++) {
							byte[] q = new byte[len - 2];
							in.readFully(q);
							// The first two body bytes, little-endian, are the command code.
							asked.add(q[0] & 0xff | (q[1] & 0xff) << 8);
							byte[] r = frame(replies[n].length + 2).putShort((short) (replies[n].length + 2)).put(replies[n]).array();
							// At most 64 bytes go first and the rest after 100 ms; for a short
							// reply the second write is empty.
							int cut = Math.min(r.length, 64);
							c.getOutputStream().write(r, 0, cut);
							Thread.sleep(100);
							c.getOutputStream().write(r, cut, r.length - cut);
						}
					}
				}
			} catch (Exception e) {
				// the test's socket is closed
			}
		});
		t.start();
		RankingModule m = new RankingModule();
		// Points RankingModule at the local server and runs its background work on this thread.
		GlovalVariable.real_server_ip = "127.0.0.1";
		GlovalVariable.real_port = s.getLocalPort();
		m.doInBackground("0");
		// Waits up to 5 s for the server thread. If it is still waiting in accept, join returns
		// anyway with what was asked so far.
		t.join(5000);
		return asked;
	}

	/**
	 * Sprite names are collected depth-first, each parent before its children.
	 */
	static List<String> images(CCNode n, List<String> l) {
		if (n instanceof CCSprite)
			l.add(((CCSprite) n).name);
		for (CCNode c : n.getChildren())
			images(c, l);
		return l;
	}
}
