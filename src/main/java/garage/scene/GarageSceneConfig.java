/*
 * Adds a scale, default 3.5, that BaseGarageScene uses as sky fog density.
 */
package garage.scene;

import app.settings.Settings;

public class GarageSceneConfig extends Settings {

    private float scale = 3.5f;

    public float getScale() {
        return scale;
    }

    public GarageSceneConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }

}
