// Stand-in for the game's TCP servers: the carrier billing server of NetworkModule (server-info
// redirect, purchase request and result, gift check, exception message) and the ranking server of
// RankingModule (server info, connect, total ranking, Facebook friend list and ranking, billing
// reports). It listens on 127.0.0.1 on the ports the code dials and speaks their plain frames:
// [u16 LE total length, itself included][u16 LE command][payload], integers little-endian, strings
// fixed-width and NUL-padded. The server info it gives is its own address and port. State lives in
// memory while it runs.
//
// Start file (optional), one entry a line, '#' starts a comment:
//   gift PHONE TYPE VALUE           a gift held for that phone until its next gift check
//                                   (TYPE 0: VALUE fish; TYPE 1: VALUE 1 Mommy Penguin, 2 and 3 achievements)
//   player PHONE BEST FACEBOOK_ID NAME   a player already known (FACEBOOK_ID 0: none; NAME is the rest of the line)
//   refuse PHONE ACK                purchase requests from that phone are refused with ACK (-1 to -10: the
//                                   code's own reasons, e.g. -6 monthly limit; below -10: the reason follows
//                                   as an exception message)
package standin;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameServer {
	/** First ports the code dials: NetworkModule 28021; RankingModule 43003 (GLOKR, SKT, LGT) and 43063 (GLO, SAM, JST, AMA); billing hosts 43007 (AMA) and 44000 (SAM). */
	public static final int[] PORTS = { 28021, 43003, 43063, 43007, 44000 };

	public static class Player {
		public String phone, name;
		public int best;
		public long facebookId;
	}

	public static class Purchase {
		public String phone, model, item;
		public int buycode, price;
		/** -1 until a result is reported, else the reported result (1 paid, 0 not). */
		public int result = -1, errCode, subErrCode;
	}

	/** Players by phone key, in the order they first came. */
	public final Map<String, Player> players = new LinkedHashMap<String, Player>();
	/** Friend lists by Facebook id. */
	public final Map<Long, Set<Long>> friends = new HashMap<Long, Set<Long>>();
	public final List<Purchase> purchases = new ArrayList<Purchase>();
	/** Gifts held by phone, each {type, value}. */
	public final Map<String, List<int[]>> gifts = new HashMap<String, List<int[]>>();
	/** Phones whose purchase requests are refused, with the ack they get. */
	public final Map<String, Integer> refused = new HashMap<String, Integer>();

	private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
	private final List<Thread> acceptors = new ArrayList<Thread>();
	private final Set<Socket> clients = new HashSet<Socket>();
	private int lastBuycode = 0;

	/** Starts listening on 127.0.0.1 on the given ports (none given: PORTS); startFile may be null. */
	public static GameServer start(File startFile, int... ports) throws IOException {
		final GameServer s = new GameServer();
		if (startFile != null) {
			for (String line : Files.readAllLines(startFile.toPath(), StandardCharsets.UTF_8)) {
				String[] w = line.replaceAll("#.*", "").trim().split("\\s+", 5);
				if (w[0].equals("gift")) {
					s.gifts.computeIfAbsent(w[1], k -> new ArrayList<int[]>()).add(new int[] { Integer.parseInt(w[2]), Integer.parseInt(w[3]) });
				} else if (w[0].equals("player")) {
					Player p = s.player(w[1]);
					p.best = Integer.parseInt(w[2]);
					p.facebookId = Long.parseLong(w[3]);
					p.name = w[4];
				} else if (w[0].equals("refuse")) {
					s.refused.put(w[1], Integer.parseInt(w[2]));
				}
			}
		}
		for (int port : ports.length == 0 ? PORTS : ports) {
			final ServerSocket ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
			s.listeners.add(ss);
			Thread t = new Thread(() -> s.accept(ss), "GameServer:" + port);
			t.setDaemon(true);
			t.start();
			s.acceptors.add(t);
		}
		return s;
	}

	/** Stops listening and drops every open connection. */
	public void close() {
		for (ServerSocket ss : listeners) {
			try { ss.close(); } catch (IOException e) { }
		}
		// a socket closed while accept() waits is let go by the accepting thread: wait for it, so the port is free again
		for (Thread t : acceptors) {
			try { t.join(1000); } catch (InterruptedException e) { }
		}
		synchronized (clients) {
			for (Socket c : clients) {
				try { c.close(); } catch (IOException e) { }
			}
		}
	}

	private void accept(ServerSocket ss) {
		try {
			while (true) {
				final Socket c = ss.accept();
				synchronized (clients) { clients.add(c); }
				Thread t = new Thread(() -> serve(c), "GameServer client");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket c) {
		try {
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			Player me = null; // set by the ranking server's connect on this connection
			int b;
			while ((b = in.read()) >= 0) {
				byte[] d = new byte[Math.max((b | in.readUnsignedByte() << 8) - 2, 0)];
				in.readFully(d);
				ByteBuffer p = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
				int cmd = d.length >= 2 ? p.getShort() & 0xffff : 0;
				ByteBuffer r = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN);
				r.putShort((short) 0).putShort((short) (cmd + 1));
				synchronized (this) {
					switch (cmd) {
					case 0x0108: // server info (billing server) and 0x0100 (ranking server): this server
					case 0x0100:
						r.put((byte) 1);
						putString(r, c.getLocalAddress().getHostAddress(), 16);
						r.putShort((short) c.getLocalPort());
						break;
					case 0x0102: // connect: phone, model, version, name
						me = player(string(p, 56));
						string(p, 20);
						string(p, 10);
						me.name = string(p, 32);
						r.put((byte) 1);
						break;
					case 0x0400: // total ranking: best record
						if (me == null) {
							r.put((byte) -1);
							break;
						}
						me.best = Math.max(me.best, p.getInt());
						rank(r, new ArrayList<Player>(players.values()), me, false);
						break;
					case 0x0304: // Facebook friend list of the given id
						long id = p.getLong();
						if (me != null)
							me.facebookId = id;
						Set<Long> list = friends(id);
						r.put((byte) 1).putShort((short) list.size());
						for (long f : list)
							r.putLong(f);
						break;
					case 0x0300:
						if (me != null) { // ranking server: friend list changes, {0 added | 1 removed, id}
							Set<Long> mine = friends(p.getLong());
							for (int n = p.get() & 0xff; n > 0; n--) {
								if (p.get() == 0)
									mine.add(p.getLong());
								else
									mine.remove(p.getLong());
							}
							r.put((byte) 1);
						} else { // billing server: gift check
							List<int[]> held = gifts.remove(string(p, 64));
							if (held == null || held.isEmpty()) {
								r.put((byte) -3);
								break;
							}
							r.put((byte) 1).putInt(held.size());
							for (int[] g : held)
								r.putInt(g[0]).putInt(g[1]);
						}
						break;
					case 0x0302: // Facebook ranking: the player and the friends who play
						if (me == null) {
							r.put((byte) -1);
							break;
						}
						me.facebookId = p.getLong();
						me.best = Math.max(me.best, p.getInt());
						List<Player> ranked = new ArrayList<Player>();
						for (Player o : players.values()) {
							if (o == me || o.facebookId != 0 && friends(me.facebookId).contains(o.facebookId))
								ranked.add(o);
						}
						rank(r, ranked, me, true);
						break;
					case 0x020C: // purchase request: phone, model, game, item, item kind, 14, last buy code
						String phone = string(p, 64);
						if (refused.containsKey(phone)) {
							r.put(refused.get(phone).byteValue());
							break;
						}
						Purchase q = purchase(phone, string(p, 20));
						p.getInt();
						q.item = p.getInt() + "/" + p.getInt();
						r.put((byte) 1).putInt(q.buycode);
						putString(r, String.format("%012d", q.buycode), 12);
						break;
					case 0x020E: // purchase result: phone, model, buy code, result, game, error, sub error
						string(p, 64);
						string(p, 20);
						int code = p.getInt();
						r.put((byte) -3);
						for (Purchase o : purchases) {
							if (o.buycode == code) {
								o.result = p.get();
								p.getInt();
								o.errCode = p.getInt();
								o.subErrCode = p.getInt();
								r.put(4, (byte) 1);
							}
						}
						break;
					case 0x0208: // paid purchase report: phone, model, game, product, price, product code, ...
						Purchase k = purchase(string(p, 64), string(p, 20));
						p.getInt();
						k.item = string(p, 40);
						k.price = p.getInt();
						k.result = 1;
						r.put((byte) 1);
						break;
					case 0x0500: // paid purchase report (global): phone, model, item, price in cents
						Purchase g = purchase(string(p, 56), string(p, 20));
						g.item = string(p, 40);
						g.price = p.getInt();
						g.result = 1;
						r.put((byte) 1);
						break;
					case 0x0104: // exception message: game, code
						p.getInt();
						r.put((byte) 1);
						putString(r, "요청을 처리하지 못했습니다. (" + p.getInt() + ")", 200);
						break;
					default:
						r.put((byte) -1);
					}
				}
				r.putShort(0, (short) r.position());
				out.write(r.array(), 0, r.position());
				out.flush();
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			synchronized (clients) { clients.remove(c); }
			try { c.close(); } catch (IOException e) { }
		}
	}

	private Player player(String phone) {
		Player p = players.get(phone);
		if (p == null) {
			p = new Player();
			p.phone = phone;
			players.put(phone, p);
		}
		return p;
	}

	private Set<Long> friends(long id) {
		return friends.computeIfAbsent(id, k -> new HashSet<Long>());
	}

	private Purchase purchase(String phone, String model) {
		Purchase q = new Purchase();
		q.phone = phone;
		q.model = model;
		q.buycode = ++lastBuycode;
		purchases.add(q);
		return q;
	}

	/** Ack, the asker's rank and record, then the top ten (Facebook: every one) by best record. */
	private static void rank(ByteBuffer r, List<Player> list, Player me, boolean facebook) {
		list.sort((a, b) -> b.best - a.best);
		int n = facebook ? list.size() : Math.min(list.size(), 10);
		r.put((byte) 1).putInt(list.indexOf(me) + 1).putInt(me.best).putShort((short) n);
		for (int i = 0; i < n; i++) {
			Player o = list.get(i);
			r.putShort((short) (i + 1));
			if (facebook)
				r.putLong(o.facebookId);
			else
				putString(r, o.name == null ? "" : o.name, 32);
			r.putInt(o.best);
		}
	}

	private static String string(ByteBuffer p, int n) {
		byte[] b = new byte[n];
		p.get(b);
		return new String(b, StandardCharsets.UTF_8).trim();
	}

	private static void putString(ByteBuffer r, String s, int n) {
		r.put(Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), n));
	}

	/** Arguments: [start file or "-"] [port...]. Runs until stopped. */
	public static void main(String[] args) throws Exception {
		int[] ports = new int[Math.max(args.length - 1, 0)];
		for (int i = 0; i < ports.length; i++)
			ports[i] = Integer.parseInt(args[i + 1]);
		start(args.length == 0 || args[0].equals("-") ? null : new File(args[0]), ports);
		System.out.println("GameServer listening on 127.0.0.1 " + Arrays.toString(ports.length == 0 ? PORTS : ports));
		Thread.currentThread().join();
	}
}
