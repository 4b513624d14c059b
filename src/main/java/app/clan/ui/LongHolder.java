package app.clan.ui;

/**
 * Immutable holder for one long, set at construction.
 */
public class LongHolder {
	private final long value;

	public LongHolder(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}
}
