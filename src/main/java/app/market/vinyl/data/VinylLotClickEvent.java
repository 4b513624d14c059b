package app.market.vinyl.data;

import app.paint.scene.PaintItem;
import vinyl.market.VinylItem;

public class VinylLotClickEvent {

	private boolean flagged;
	private PaintItem paint;
	private VinylItem vinyl;

	/**
	 * The constructor takes the vinyl before the paint, unlike the field order.
	 */
	public VinylLotClickEvent(boolean flagged, VinylItem vinyl, PaintItem paint) {
		this.flagged = flagged;
		this.paint = paint;
		this.vinyl = vinyl;
	}

	public PaintItem getPaint() {
		return paint;
	}

	public VinylItem getVinyl() {
		return vinyl;
	}

	public boolean isFlagged() {
		return flagged;
	}
}
