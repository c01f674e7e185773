// Stand-in for the cocos2d-android engine class MathLib (static math helpers).
package org.cocos2d.utils.javolution;

import java.util.Random;

public final class MathLib {
	private static final Random RANDOM = new Random();

	private MathLib() {
	}

	/** A random int in [min, max], both ends included. */
	public static int random(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}

	public static float random(float min, float max) {
		return min + RANDOM.nextFloat() * (max - min);
	}

	public static double random(double min, double max) {
		return min + RANDOM.nextDouble() * (max - min);
	}

	public static int abs(int v) {
		return Math.abs(v);
	}

	public static float abs(float v) {
		return Math.abs(v);
	}

	public static double abs(double v) {
		return Math.abs(v);
	}

	public static double pow(double a, double b) {
		return Math.pow(a, b);
	}

	public static int round(float v) {
		return Math.round(v);
	}

	public static float max(float a, float b) {
		return Math.max(a, b);
	}

	public static double sin(double v) {
		return Math.sin(v);
	}

	public static double cos(double v) {
		return Math.cos(v);
	}
}
