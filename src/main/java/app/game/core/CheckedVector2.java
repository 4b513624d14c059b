/*
 * Wraps a libGDX Vector2 with a checksum of the sum x + y, set through setXY and checked on every
 * getVector.
 */
package app.game.core;

import com.badlogic.gdx.math.Vector2;

public class CheckedVector2 {
	private int checksum;
	private Vector2 vector = new Vector2();
	private String name;

	public CheckedVector2(float x, float y) {
		this("", x, y);
	}

	public CheckedVector2(String name, float x, float y) {
		this.name = name;
		setXY(x, y);
	}

	private int computeChecksum(float value) {
		final int a = Float.floatToRawIntBits(value);
		final int b = Float.floatToRawIntBits(value);
		final int c = Integer.rotateRight(a, b);
		return c;
	}

	private void verify() throws TamperException {
		// Only the sum is covered, so the check compares the float x + y, not the two components
		// one by one.
		if(checksum != computeChecksum(vector.x + vector.y)) {
			throw new TamperException(name);
		}
	}

	/**
	 * Returns the stored vector itself; writes made through it skip setXY and are checked against
	 * the old checksum on the next call.
	 */
	public synchronized Vector2 getVector() throws TamperException {
		verify();
		return vector;
	}

	public synchronized void setXY(float x, float y) {
		this.checksum = computeChecksum(x + y);
		vector.x = x;
		vector.y = y;
	}

	public synchronized void set(Vector2 v) {
		setXY(v.x, v.y);
	}

}
