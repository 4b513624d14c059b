/*
 * Immutable holder of one int, fixed at construction and read through getValue.
 */
package app.clan.ui;

public class IntWrapper {
	private final int value;

	public IntWrapper(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
