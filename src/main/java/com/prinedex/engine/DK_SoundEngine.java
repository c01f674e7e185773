/*
 * Wraps the cocos2d SoundEngine singleton for background music and sound effects, caching raw
 * resource ids by file name in fixed tables of 50 slots. The tables are static and built by the
 * private constructor, so GetInstance or InitSound must run before any play or preload call.
 * PlayBGM and PlayEffect either find a name in their table or resolve it with
 * Resources.getIdentifier in the app package and store it in the first empty slot. InitSound
 * preloads 43 effects, leaving 7 effect slots. Mute state is static: muting remembers the current
 * music, and unmuting restarts it.
 */
package com.prinedex.engine;

import com.prinedex.penguin_glokr.GlovalVariable;

import org.cocos2d.sound.SoundEngine;

/**
 * 사운드를 재생하거나 중지하는 객체
 * 
 */
public class DK_SoundEngine {
	/**
	 * Once every slot holds another name, a new name is never stored and the play call gets id 0.
	 */
	static final int LEN_RES = 50;
	
	static boolean isMute = false;

	private static int[] resID;
	private static String[] effName;

	private static int[] sndID;
	private static String[] sndName;
	
	static String nowBGM = null;
	/**
	 * Music to restart when mute is turned off.
	 */
	static String muteSound;
	static boolean nowLoop;
	
	private static DK_SoundEngine deviceInstance;

	private DK_SoundEngine() {
		isMute = false;
		effName = new String[LEN_RES];
		resID = new int [LEN_RES];
		sndName = new String[LEN_RES];
		sndID = new int [LEN_RES];
		
		for (int idx = 0; idx < LEN_RES; idx++) {
			effName[idx] = null;
			resID[idx] = 0;
			sndName[idx] = null;
			sndID[idx] = 0;
			
		}
	}

	public static DK_SoundEngine GetInstance() {
		if (deviceInstance == null)
			deviceInstance = new DK_SoundEngine();

		return deviceInstance;
	}

	public static void InitSound() {
		if (deviceInstance == null)
			deviceInstance = new DK_SoundEngine();

		SoundEngine se = SoundEngine.sharedEngine();

		se.setEffectsVolume(1.0f);
		se.setSoundVolume(1.0f);
		se.lastSndId = -1;

		PreloadEffect("a00_point");	
		PreloadEffect("a00_select");
		PreloadEffect("a01_064_mom_clear");
		PreloadEffect("a01_099_mom_gameover");
		PreloadEffect("a01_ice");
		PreloadEffect("a01_icelong");
		PreloadEffect("a02_009_bear_clear");
		PreloadEffect("a02_038_bear_gameover");
		PreloadEffect("a02_crab");
		PreloadEffect("a02_icebreak");
		PreloadEffect("a03_blowfish");
		PreloadEffect("a03_blowfishbump");
		PreloadEffect("a03_die");
		PreloadEffect("a04_retry_1");
		PreloadEffect("a04_run");
		PreloadEffect("a05_slide");
		PreloadEffect("a06_hole");
		PreloadEffect("a07_seal");
		PreloadEffect("a07_sealwake");
		PreloadEffect("a07_wave_bird_1");
		PreloadEffect("a09_starfish");
		PreloadEffect("a09_swordfish_1");
		PreloadEffect("a09_turtle");
		PreloadEffect("a09_turtlecrash");
		PreloadEffect("a11_sharkjump");
		PreloadEffect("a12_starfishsteped");
		PreloadEffect("a12_whale");
		PreloadEffect("a14_octopus");
		PreloadEffect("a19_eaten");
		PreloadEffect("a20_pierced");
		PreloadEffect("add_1_runfast");
		PreloadEffect("add_20_play");
		PreloadEffect("add_2_takeoff");
		PreloadEffect("add_3_fly");
		PreloadEffect("add_4_landing");
		PreloadEffect("add_7_highscore");
		PreloadEffect("bubbles2");
		PreloadEffect("bubbs");
		PreloadEffect("gamevil_logo");
		PreloadEffect("good_4");
		PreloadEffect("money");
		PreloadEffect("long_3");
		PreloadEffect("short_3");
	}

	public static float GetBGMVolume() {
		return SoundEngine.sharedEngine().getSoundsVolume();
	}

	public static float GetEffectVolume() {
		return SoundEngine.sharedEngine().getEffectsVolume();
	}

	public static void SetBGMVolume(float volume) {
		SoundEngine.sharedEngine().setSoundVolume(volume);
	}

	public static void SetEffectVolume(float volume) {
		SoundEngine.sharedEngine().setEffectsVolume(volume);
	}

	public static void PlayBGM(String file, boolean loop) {
		// Does nothing unless the game is enabled; otherwise the current music is stopped and
		// released even while muted.
		if (GlovalVariable.isEnableGame == true) {

			SoundEngine.sharedEngine().stopSound();
			SoundEngine.sharedEngine().realesAllSounds();
			
			if (!isMute) {

				nowBGM = file;
				muteSound = null;
				nowLoop = loop;
				
				int res=0;
				// The scan stops at the first match or first empty slot: with slots ["x", null],
				// asking for "y" skips slot 0 and stores "y" with its id in slot 1.
				for (int idx = 0; idx < LEN_RES; idx++) {
					if (sndName[idx] == null) {
						int Id = GlovalVariable.APactivity.getResources()
								.getIdentifier(file, "raw", "com.prinedex.penguin_glokr");
						res = Id;
						sndID[idx] = Id;
						sndName[idx] = file;
						break;
					} else {
						if (sndName[idx].equals(file)) {
							res = sndID[idx];
							break;
						}
					}
				}
				
				SoundEngine.sharedEngine().playSound(
						GlovalVariable.APactivity.getApplicationContext(),
						res, loop);

			} else {
				// While muted, only looping music is remembered for later, and nowBGM keeps its
				// old value.
				if (loop == true)
					muteSound = file;
			}

		}

	}

	public static void StopBGM() {
		SoundEngine.sharedEngine().stopSound();
		SoundEngine.sharedEngine().realesAllSounds();
		nowBGM = null;
		muteSound = null;
	}

	public static void PauseBGM() {
		SoundEngine.sharedEngine().pauseSound();
	}

	public static void ResumeBGM() {
		SoundEngine.sharedEngine().resumeSound();
	}

	public static String GetNowBGM() {
		return nowBGM;
	}

	
	public static void SetMute(boolean m) {
		if(m == true){
			isMute = true;
			// The current music becomes the one to restore on unmute.
			muteSound = nowBGM;
			SoundEngine.sharedEngine().realesAllSounds();
		}
		else
		{
			isMute = false;
			// Restarts the remembered music with looping on, whatever loop flag it was first
			// played with.
			if(muteSound !=null) PlayBGM(muteSound,true);
		}
	}
	
	public static boolean GetMute(){
		return isMute;
	}
	
	
	public static void PlayEffect(String file){
		PlayEffect(file,false);
	}
	
	public static void PreloadEffect(String file) {
		
		// Takes the first empty slot without checking for the name, so preloading a name twice
		// uses two slots; with all slots full nothing is loaded.
		for (int idx = 0; idx < LEN_RES; idx++) {
			if (effName[idx] == null) {
				int res = GlovalVariable.APactivity.getResources()
						.getIdentifier(file, "raw",
								"com.prinedex.penguin_glokr");
				SoundEngine.sharedEngine().preloadEffect((GlovalVariable.APactivity.getApplicationContext()),res);
				
				resID[idx] = res;
				effName[idx] = file;
				
				break;

			} else {
				continue;
			}
		}

	}
	
	public static void PlayEffect(String file, boolean loop) {

		
		// Muted effects are neither looked up nor played, and the loop flag is not used.
		if (!isMute) {
			int res = 0;
			for (int idx = 0; idx < LEN_RES; idx++) {

				if (effName[idx] == null) {
					res = GlovalVariable.APactivity.getResources()
							.getIdentifier(file, "raw",
									"com.prinedex.penguin_glokr");
					
					SoundEngine.sharedEngine().preloadEffect((GlovalVariable.APactivity.getApplicationContext()),res);
					resID[idx] = res;
					effName[idx] = file;
					
					break;

				} else {
					if (effName[idx].equals(file)) {
						res = resID[idx];
						break;
					}
				}
			}
				SoundEngine.sharedEngine().playEffect(GlovalVariable.APactivity, res);
		}
	}

}
