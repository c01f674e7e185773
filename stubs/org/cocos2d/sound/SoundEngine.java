// Stand-in for the cocos2d-android engine class SoundEngine: keeps volumes, the background sound, its pause state and the last effect; plays nothing.
package org.cocos2d.sound;

import android.content.Context;

public class SoundEngine {
	private static SoundEngine instance;

	public int lastSndId = -1;
	private float soundsVolume = 1, effectsVolume = 1;
	private int playingSound = -1;
	private boolean paused;
	private int lastEffect = -1;

	public static synchronized SoundEngine sharedEngine() {
		if (instance == null)
			instance = new SoundEngine();
		return instance;
	}

	public float getSoundsVolume() {
		return soundsVolume;
	}

	public void setSoundVolume(float v) {
		soundsVolume = v;
	}

	public float getEffectsVolume() {
		return effectsVolume;
	}

	public void setEffectsVolume(float v) {
		effectsVolume = v;
	}

	public void playSound(Context ctx, int resId, boolean loop) {
		playingSound = resId;
		paused = false;
		lastSndId = resId;
	}

	public void pauseSound() {
		if (playingSound != -1)
			paused = true;
	}

	public void resumeSound() {
		paused = false;
	}

	public void stopSound() {
		playingSound = -1;
		paused = false;
	}

	public void realesAllSounds() {
		stopSound();
	}

	public void preloadEffect(Context ctx, int resId) {
	}

	public void playEffect(Context ctx, int resId) {
		lastEffect = resId;
	}

	public boolean isPaused() {
		return paused;
	}

	/** The resource id of the last effect played, or -1. */
	public int getLastEffect() {
		return lastEffect;
	}
}
