package app.market.vinyl.data;

import app.paint.scene.PaintItem;
import vinyl.market.VinylItem;

public class VinylLotClickEvent {

	private boolean flagged;
	private PaintItem owner;
	private VinylItem vinyl;

	/**
	 * The constructor takes the vinyl before the owner, unlike the field order.
	 */
	public VinylLotClickEvent(boolean flagged, VinylItem vinyl, PaintItem owner) {
		this.flagged = flagged;
		this.owner = owner;
		this.vinyl = vinyl;
	}

	public PaintItem getOwner() {
		return owner;
	}

	public VinylItem getVinyl() {
		return vinyl;
	}

	public boolean isFlagged() {
		return flagged;
	}
}
