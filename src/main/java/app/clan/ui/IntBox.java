/*
 * Immutable holder of one int, fixed at construction and read through getValue.
 */
package app.clan.ui;

public class IntBox {
	private final int value;

	public IntBox(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
