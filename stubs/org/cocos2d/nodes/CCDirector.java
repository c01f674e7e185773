// Stand-in for the cocos2d-android engine class CCDirector: runs frames on the main looper and steps the running scene; draws nothing.
package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Each frame is a Runnable posted on the main looper every animation interval, so the looper's clock
 * (Robolectric's under tests) drives the game. A frame first switches to a scene given to
 * runWithScene/replaceScene, then, unless paused, steps the actions and then the timers of every
 * node in the running scene with dt = time since the previous frame.
 */
public class CCDirector {
	/** Context whose assets hold the images and plists; set when a CCGLSurfaceView is constructed. */
	public static Context theApp;
	private static CCDirector instance;

	private CCScene runningScene, nextScene;
	private CCGLSurfaceView view;
	private int screenWidth = 320, screenHeight = 480;
	private float interval = 1 / 60.0f;
	private volatile boolean paused;
	private Handler handler;
	private long lastTime;
	private final Runnable frame = new Runnable() {
		public void run() {
			mainLoop();
		}
	};

	public static synchronized CCDirector sharedDirector() {
		if (instance == null)
			instance = new CCDirector();
		return instance;
	}

	static InputStream openAsset(String path) throws IOException {
		if (theApp == null)
			throw new IOException("no Context for assets: construct a CCGLSurfaceView first");
		return theApp.getAssets().open(path);
	}

	public void attachInView(CCGLSurfaceView v) {
		view = v;
	}

	public void setDisplayFPS(boolean b) {
	}

	public void setDeviceOrientation(int orientation) {
	}

	public void setAnimationInterval(float seconds) {
		interval = seconds;
	}

	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public CGSize winSize() {
		return CGSize.make(screenWidth, screenHeight);
	}

	/** View pixels (y down) to screen points (y up) in winSize units. */
	public CGPoint convertToGL(CGPoint p) {
		float w = view != null && view.getWidth() > 0 ? view.getWidth() : screenWidth;
		float h = view != null && view.getHeight() > 0 ? view.getHeight() : screenHeight;
		return CGPoint.ccp(p.x * screenWidth / w, screenHeight - p.y * screenHeight / h);
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	/** The first scene; it enters on the next frame. Also clears a pause left from an earlier run. */
	public void runWithScene(CCScene scene) {
		paused = false;
		nextScene = scene;
		startAnimation();
	}

	/** The scene enters on the next frame; the old one exits and is cleaned up. */
	public void replaceScene(CCScene scene) {
		nextScene = scene;
		if (handler == null)
			startAnimation();
	}

	/** Freezes timers and actions; touches and tilt still arrive. */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	public void end() {
		if (handler != null)
			handler.removeCallbacks(frame);
		handler = null;
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
		}
		runningScene = null;
		nextScene = null;
		paused = false;
		if (view != null)
			view.stopAccelerometer();
	}

	private void startAnimation() {
		if (handler != null)
			handler.removeCallbacks(frame);
		handler = new Handler(Looper.getMainLooper());
		lastTime = 0;
		handler.post(frame);
	}

	private void mainLoop() {
		Handler h = handler;
		long now = SystemClock.uptimeMillis();
		float dt = lastTime == 0 ? 0 : (now - lastTime) / 1000.0f;
		lastTime = now;
		if (nextScene != null) {
			CCScene old = runningScene;
			runningScene = nextScene;
			nextScene = null;
			if (old != null && old != runningScene) {
				old.onExit();
				old.cleanup();
			}
			if (!runningScene.isRunning())
				runningScene.onEnter();
		}
		if (!paused && runningScene != null) {
			ArrayList<CCNode> nodes = new ArrayList<CCNode>();
			collect(runningScene, nodes);
			for (CCNode n : nodes)
				if (n.isRunning())
					n.stepActions(dt);
			for (CCNode n : nodes)
				if (n.isRunning())
					n.stepTimers(dt);
		}
		if (h != null && h == handler)
			h.postDelayed(frame, Math.max(1, Math.round(interval * 1000)));
	}

	private static void collect(CCNode n, ArrayList<CCNode> out) {
		out.add(n);
		for (CCNode c : n.getChildren())
			collect(c, out);
	}
}
