package app.clan.ui;

/**
 * Immutable holder for one long, set at construction.
 */
public class HideMemberConfigEvent {
	private final long value;

	public HideMemberConfigEvent(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}
}
