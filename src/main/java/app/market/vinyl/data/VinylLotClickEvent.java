package app.market.vinyl.data;

import app.paint.scene.PaintItem;
import vinyl.market.VinylItem;

public class VinylLotClickEvent {

	private boolean own;
	private PaintItem paint;
	private VinylItem vinyl;

	/**
	 * The constructor takes the vinyl before the paint, unlike the field order.
	 */
	public VinylLotClickEvent(boolean own, VinylItem vinyl, PaintItem paint) {
		this.own = own;
		this.paint = paint;
		this.vinyl = vinyl;
	}

	public PaintItem getPaint() {
		return paint;
	}

	public VinylItem getVinyl() {
		return vinyl;
	}

	public boolean isOwn() {
		return own;
	}
}
