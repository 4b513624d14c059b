package app.clan.ui;

/**
 * Immutable holder for one member id, set at construction.
 */
public class HideMemberConfigEvent {
	private final long memberId;

	public HideMemberConfigEvent(long memberId) {
		this.memberId = memberId;
	}

	public long getMemberId() {
		return memberId;
	}
}
