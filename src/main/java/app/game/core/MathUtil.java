package app.game.core;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;

import app.util2.XorShiftRandom;

import java.util.Random;

/**
 * Static helpers sharing one XorShiftRandom as the public random source.
 */
public final class MathUtil {

	/**
	 * Public and mutable, so reassigning it changes every later randomRange draw.
	 */
	public static Random random;

	static {
		random = new XorShiftRandom();
	}

	private static final FloatArray tempXs = new FloatArray();
	private static final FloatArray tempYs = new FloatArray();

	private static final Vector2 tempV1 = new Vector2();
	private static final Vector2 tempV2 = new Vector2();
	private static final Vector2 tempV3 = new Vector2();
	private static final Vector2 tempV4 = new Vector2();
	private static final Vector2 tempV5 = new Vector2();

	/**
	 * Both ends are inclusive and argument order does not matter: randomRange(5, 2) sets lower 2
	 * and upper 5, calls nextInt(4) and returns 2 to 5. A span wider than Integer.MAX_VALUE makes
	 * the bound overflow int.
	 */
	public static int randomRange(int min, int max) {
		int lower = Math.min(min, max);
		int upper = Math.max(min, max);
		return lower + random.nextInt((upper - lower) + 1);
	}

	/**
	 * Inclusive at both ends; a NaN value, min or max gives false.
	 */
	public static boolean inRange(float value, float min, float max) {
		return value >= min && value <= max;
	}


	public static int sign(int value) {
		if(value > 0) {
			return 1;
		}else if(value < 0) {
			return -1;
		}
		return 0;
	}


}
