package app.market.vinyl.data;

import app.paint.scene.PaintItem;
import vinyl.market.VinylItem;

/**
 * Immutable pairing of a vinyl with its owner, fixed at construction.
 */
public class VinylManagementLotClickEvent {

	private VinylItem vinyl;
	private PaintItem owner;

	public VinylManagementLotClickEvent(VinylItem vinyl, PaintItem owner) {
		this.vinyl = vinyl;
		this.owner = owner;
	}

	public PaintItem getOwner() {
		return owner;
	}

	public VinylItem getVinyl() {
		return vinyl;
	}
}
