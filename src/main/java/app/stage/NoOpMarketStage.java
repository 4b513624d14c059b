/*
 * A BaseStage whose four error and success callbacks all do nothing, so any result or error
 * reported to it is ignored.
 */
package app.stage;

import app.screen.BaseScreen;
import app.error.GameException;

public class NoOpMarketStage extends BaseStage {
	public NoOpMarketStage(BaseScreen screen) {
		super(screen);
	}

	@Override
	public void onErrorConfirmed(Exception exception) {}

	@Override
	public void onSuccess(GameException exception) {}

	@Override
	public void onErrorCancelled(Exception exception) {}

	@Override
	public void onFailure(GameException exception) {}
}
