// Stand-in for the cocos2d-android engine class CCTextureCache: sizes of PNG images in the app's assets, read from their IHDR header.
package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static final CCTextureCache instance = new CCTextureCache();
	private final ConcurrentHashMap<String, CCTexture2D> textures = new ConcurrentHashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return instance;
	}

	/** Throws if the asset is missing or is not a PNG. */
	public CCTexture2D addImage(String path) {
		CCTexture2D t = textures.get(path);
		if (t != null)
			return t;
		try {
			InputStream in = CCDirector.openAsset(path);
			try {
				DataInputStream d = new DataInputStream(in);
				byte[] head = new byte[16];
				d.readFully(head);
				if (head[1] != 'P' || head[2] != 'N' || head[3] != 'G' || head[12] != 'I' || head[13] != 'H')
					throw new IOException("not a PNG");
				t = new CCTexture2D(path, d.readInt(), d.readInt());
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("image not found in assets: " + path + " (" + e.getMessage() + ")", e);
		}
		textures.put(path, t);
		return t;
	}

	/** Forgets the cached sizes; sprites keep their textures. */
	public void removeUnusedTextures() {
		textures.clear();
	}
}
