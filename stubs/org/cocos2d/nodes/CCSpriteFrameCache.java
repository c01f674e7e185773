// Stand-in for the cocos2d-android engine class CCSpriteFrameCache: frames read from cocos2d .plist files (format 1-3) in the app's assets.
package org.cocos2d.nodes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCSpriteFrameCache {
	private static final CCSpriteFrameCache instance = new CCSpriteFrameCache();
	private static final Pattern TOKEN = Pattern.compile("<(/?)([A-Za-z]+)[^>]*?(/?)>([^<]*)");
	private static final Pattern NUMBER = Pattern.compile("-?[0-9.]+");
	private final ConcurrentHashMap<String, CCSpriteFrame> frames = new ConcurrentHashMap<String, CCSpriteFrame>();
	private final Set<String> loaded = ConcurrentHashMap.newKeySet();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		return instance;
	}

	/** Throws an exception naming the frame when no loaded plist holds it. */
	public CCSpriteFrame getSpriteFrame(String name) {
		CCSpriteFrame f = frames.get(name);
		if (f == null)
			throw new RuntimeException("sprite frame not found: " + name);
		return f;
	}

	/** Loads each plist once: root dict with "frames" (name -> dict) and "metadata" with "textureFileName". */
	@SuppressWarnings("unchecked")
	public synchronized void addSpriteFrames(String plist) {
		if (loaded.contains(plist))
			return;
		Map<String, Object> root;
		try {
			InputStream in = CCDirector.openAsset(plist);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			root = (Map<String, Object>) parse(out.toString("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException("plist not found in assets: " + plist + " (" + e.getMessage() + ")", e);
		}
		Map<String, Object> meta = (Map<String, Object>) root.get("metadata");
		String texName = meta != null ? (String) meta.get("textureFileName") : null;
		if (texName == null)
			texName = plist.substring(0, plist.lastIndexOf('.')) + ".png";
		int slash = plist.lastIndexOf('/');
		if (slash >= 0 && texName.indexOf('/') < 0)
			texName = plist.substring(0, slash + 1) + texName;
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(texName);
		for (Map.Entry<String, Object> e : ((Map<String, Object>) root.get("frames")).entrySet()) {
			Map<String, Object> d = (Map<String, Object>) e.getValue();
			String r = (String) (d.containsKey("frame") ? d.get("frame") : d.get("textureRect"));
			Matcher m = NUMBER.matcher(r);
			float[] v = new float[4];
			// Only the first four numbers of the "frame" or "textureRect" string become the rect,
			// so "{{2,4},{30,40}}" gives origin (2, 4) and size 30x40. This stub ignores the
			// offset, source size and rotation entries, whereas the engine's cache applies them to
			// each frame it builds.
			for (int i = 0; i < 4 && m.find(); i++)
				v[i] = Float.parseFloat(m.group());
			frames.put(e.getKey(), new CCSpriteFrame(e.getKey(), tex, CGRect.make(v[0], v[1], v[2], v[3])));
		}
		loaded.add(plist);
	}

	// ---- a small XML plist reader: dict -> Map, array -> List, true/false -> Boolean, others -> String

	private static Object parse(String xml) {
		List<String[]> toks = new ArrayList<String[]>();
		Matcher m = TOKEN.matcher(xml);
		while (m.find())
			toks.add(new String[] { m.group(1), m.group(2), m.group(3), m.group(4) });
		int[] pos = { 0 };
		while (!toks.get(pos[0])[1].equals("dict"))
			pos[0]++;
		return value(toks, pos);
	}

	private static Object value(List<String[]> toks, int[] pos) {
		String[] t = toks.get(pos[0]++);
		String kind = t[1];
		boolean empty = t[2].length() > 0;
		if (kind.equals("true") || kind.equals("false")) {
			if (!empty)
				pos[0]++;
			return Boolean.valueOf(kind.equals("true"));
		}
		if (kind.equals("dict")) {
			Map<String, Object> map = new HashMap<String, Object>();
			if (empty)
				return map;
			while (!toks.get(pos[0])[0].equals("/")) {
				String key = unescape(toks.get(pos[0])[3]);
				pos[0] += 2;
				map.put(key, value(toks, pos));
			}
			pos[0]++;
			return map;
		}
		if (kind.equals("array")) {
			List<Object> list = new ArrayList<Object>();
			if (empty)
				return list;
			while (!toks.get(pos[0])[0].equals("/"))
				list.add(value(toks, pos));
			pos[0]++;
			return list;
		}
		if (empty)
			return "";
		pos[0]++;
		return unescape(t[3]);
	}

	private static String unescape(String s) {
		return s.trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
