// Stand-in for the cocos2d-android engine class CCTexture2D: only the image's name and pixel size.
package org.cocos2d.opengl;

import android.graphics.Bitmap;

public class CCTexture2D {
	private final String name;
	private final int width, height;

	public CCTexture2D(String name, int width, int height) {
		this.name = name;
		this.width = width;
		this.height = height;
	}

	public CCTexture2D(Bitmap bitmap) {
		this("(bitmap)", bitmap.getWidth(), bitmap.getHeight());
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
