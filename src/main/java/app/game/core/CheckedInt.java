/*
 * Keeps an int with a byte-reversed, self-rotated checksum and checks it on every getValue,
 * throwing TamperException on mismatch. setValue is the only writer that keeps the pair
 * consistent.
 */
package app.game.core;

import java.util.Objects;

public class CheckedInt {
	private int value;
	private int checksum;
	private String name;

	public CheckedInt(int v) {
		this("", v);
	}

	public CheckedInt(String name, int v) {
		this.name = name;
		setValue(v);
	}

	/**
	 * Example: value 1 gives reverseBytes 0x01000000, which rotateRight by 1 turns into
	 * 0x00800000; only the low five bits of value set the distance.
	 */
	private int computeChecksum(int value) {
		final int b = Integer.reverseBytes(value);
		return Integer.rotateRight(b, value);
	}

	private void verify() throws TamperException {
		if(checksum != computeChecksum(value)) {
			throw new TamperException(name);
		}
	}

	public synchronized int getValue() throws TamperException {
		verify();
		return this.value;
	}

	public synchronized void setValue(int value) {
		this.checksum = computeChecksum(value);
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		if(o == null || CheckedInt.class != o.getClass()) {
			return false;
		}
		CheckedInt that = (CheckedInt) o;
		// Compares the stored fields directly without verify, so two instances can be equal
		// without either being checked.
		return value == that.value && checksum == that.checksum && Objects.equals(name, that.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, value, checksum);
	}

	@Override
	public synchronized String toString() {
		// getValue verifies first, so printing a tampered instance throws TamperException.
		return name + "=" + getValue() + " ";
	}
}
