/*
 * Immutable record pairing a vinyl with its float rating, its int vote count and a float weight,
 * all set once by the constructor.
 */
package app.market.vinyl.data;

import vinyl.market.VinylItem;

public class VinylRating {

	private VinylItem vinyl;
	private float rating;
	private int votes;
	private float weight;

	public VinylRating(VinylItem vinyl, float rating, int votes, float weight) {
		this.vinyl = vinyl;
		this.rating = rating;
		this.votes = votes;
		this.weight = weight;
	}

	public int getVotes() {
		return votes;
	}

	public float getRating() {
		return rating;
	}

	public VinylItem getVinyl() {
		return vinyl;
	}
}
