/*
 * Guards a float with a checksum taken from its raw bits, checked on every get, add and subtract;
 * a mismatch throws TamperException with the instance name.
 */
package app.game.core;

public class CheckedFloat {
	private float value;
	private int checksum;
	private String name;

	public CheckedFloat(float v) {
		this("", v);
	}

	public CheckedFloat(String name, float v) {
		this.name = name;
		set(v);
	}

	/**
	 * Both locals read the same bits, so the bits are rotated right by their own low five bits;
	 * for 1.0f (0x3F800000) those bits are zero and the checksum equals the raw bits.
	 */
	private int computeChecksum(float value) {
		final int a = Float.floatToRawIntBits(value);
		final int b = Float.floatToRawIntBits(value);
		final int c = Integer.rotateRight(a, b);
		return c;
	}

	private void verify() throws TamperException {
		if(checksum != computeChecksum(value)) {
			throw new TamperException(name);
		}
	}

	public synchronized float subtract(float v) throws TamperException {
		verify();
		set(value - v);
		return value;
	}

	public synchronized float get() throws TamperException {
		verify();
		return value;
	}

	public synchronized float add(float v) throws TamperException {
		verify();
		set(value + v);
		return value;
	}
	
	/**
	 * The checksum is recomputed before storing, and add or subtract reach here only after verify
	 * passes.
	 */
	public synchronized void set(float value) {
		this.checksum = computeChecksum(value);
		this.value = value;
	}

}
