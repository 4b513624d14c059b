/*
 * Immutable holder of one int, fixed at construction and read through getValue.
 */
package app.clan.ui;

public class IntHolder {
	private final int value;

	public IntHolder(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
