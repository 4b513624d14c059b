package app.market.vinyl.data;

import app.paint.scene.PaintItem;
import vinyl.market.VinylItem;

/**
 * Immutable pairing of a vinyl with its paint, fixed at construction.
 */
public class VinylManagementLotClickEvent {

	private VinylItem vinyl;
	private PaintItem paint;

	public VinylManagementLotClickEvent(VinylItem vinyl, PaintItem paint) {
		this.vinyl = vinyl;
		this.paint = paint;
	}

	public PaintItem getPaint() {
		return paint;
	}

	public VinylItem getVinyl() {
		return vinyl;
	}
}
