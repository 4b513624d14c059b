/*
 * Handles a network response for a stage, with overlay cleanup. Responses that arrive after the
 * stage is disposed are dropped. Flagged responses go to finish, which hides a visible overlay;
 * others go to onSuccess.
 */
package app.game.core;

import app.net.ThreadedHandler;
import app.stage.BaseStage;
import net.ixvevel.Packet;

public class GuardedTask extends ThreadedHandler {

	protected BaseStage owner;

	public GuardedTask(BaseStage owner) {
		this.owner = owner;
	}

	public void onSuccess(Packet request) throws Exception {}

	public void finish(Packet response) {
		if(owner.isOverlayVisible()) {
			owner.hideOverlay();
		}
	}

	/**
	 * Final, so subclasses change behavior only through onSuccess and finish.
	 */
	@Override
	public final void onPacket(Packet response) {
		if(owner.isDisposed()) {
			return;
		}
		// Flagged responses skip onSuccess and go straight to finish.
		if(response.hasFlags()) {
			finish(response);
		}else {
			try {
				onSuccess(response);
			}catch(Exception e) {
				owner.hideOverlay();
				owner.reportError(e);
			}
		}
	}

}
