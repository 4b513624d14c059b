/*
 * Immutable event with a user id, a vinyl id and a ban flag. VinylRatingPanel's remove dialog
 * posts one with ban set to true.
 */
package app.market.vinyl.data;

public class BanRequest {

	private long userId;
	private long vinylId;
	private boolean ban;

	public BanRequest(long userId, long vinylId, boolean ban) {
		this.userId = userId;
		this.vinylId = vinylId;
		this.ban = ban;
	}

	public long getVinylId() {
		return vinylId;
	}

	public long getUserId() {
		return userId;
	}

	public boolean isBan() {
		return ban;
	}
}
