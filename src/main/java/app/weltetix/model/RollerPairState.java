/*
 * Describes a networked roller pair state with separate left and right settings, and a way to copy
 * both sides from another pair.
 */
package app.weltetix.model;

import app.vehicle.state.NetworkEntity;
import app.messages.RollerProto;

public interface RollerPairState extends NetworkEntity<RollerProto.State> {

    RollerSettings getRightSettings();

    RollerSettings getLeftSettings();

    void copyFrom(RollerPairState source);
}
