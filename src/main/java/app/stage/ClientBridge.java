/*
 * Keeps the GarageStage it was built with, as a GarageScene callback.
 */
package app.stage;

import garage.scene.GarageScene;

public final class ClientBridge implements GarageScene.Callback {
    public final GarageStage host;

    public ClientBridge(GarageStage host) {
        this.host = host;
    }
}
