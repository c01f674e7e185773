// Stand-in for the cocos2d-android engine class CCLayer: a node that can take touches and tilt from CCGLSurfaceView.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

import android.view.MotionEvent;

public class CCLayer extends CCNode {
	private boolean touchEnabled, accelerometerEnabled;

	public static CCLayer node() {
		return new CCLayer();
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setIsTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean isAccelerometerEnabled() {
		return accelerometerEnabled;
	}

	public void setIsAccelerometerEnabled(boolean enabled) {
		accelerometerEnabled = enabled;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	/** Raw accelerometer values in m/s^2. */
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
	}
}
