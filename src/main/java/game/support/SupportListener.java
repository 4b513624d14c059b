/*
 * Handler type that receives SupportSyncMessage commands for a support.
 */
package game.support;

import app.vehicle.state.EntityHandler;

public interface SupportListener extends EntityHandler<SupportSyncMessage> {
}
