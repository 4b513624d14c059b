/*
 * Holds a double next to a checksum of its raw bits, rotated by a per-instance random distance, so
 * a value changed without going through set is detected. Every read and arithmetic call first
 * recomputes the checksum and throws TamperException, carrying the instance name, on mismatch.
 */
package app.game.core;

public class CheckedDouble {
	private double value;
	private long checksum;
	private String name;
	private int rotation;

	public CheckedDouble(double v) {
		this("", v);
	}

	public CheckedDouble(String name, double v) {
		this.name = name;
		// Random distance in 0..299; Long.rotateLeft uses only its low six bits, so the effective
		// rotation is that number mod 64.
		this.rotation = (int)(Math.random() * 300);
		set(v);
	}

	private long computeChecksum(double value) {
		long bits = Double.doubleToRawLongBits(value);
		final long c = Long.rotateLeft(bits, rotation);
		return c;
	}

	private void verify() throws TamperException {
		if(checksum != computeChecksum(value)) {
			throw new TamperException(name);
		}
	}

	public synchronized double subtract(double v) throws TamperException {
		verify();
		set(value - v);
		return value;
	}

	public synchronized double get() throws TamperException {
		verify();
		return value;
	}

	public synchronized double add(double v) throws TamperException {
		verify();
		set(value + v);
		return value;
	}
	
	/**
	 * Both fields are written under the lock, so a synchronized reader never sees a value paired
	 * with another value's checksum.
	 */
	public synchronized void set(double value) {
		this.checksum = computeChecksum(value);
		this.value = value;
	}

}
