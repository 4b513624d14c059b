package app.render.shadow;

import app.scene.render.shadow.ShadowCache;
import app.settings.Layer;
import app.settings.SceneLayers;
import app.settings.Token;

/**
 * The world's shadow layer: lies on the bottom objects, under the cars, and keeps its shadow
 * entries in step with their sources on every update.
 */
public class ShadowRenderable implements SceneLayers {
    private final ShadowCache shadows = new ShadowCache(3);

    @Override
    public float depthOf(Layer layer) {
        return 0.0F;
    }

    @Override
    public Layer[] getLayers() {
        return new Layer[]{Layer.BOTTOM_OBJECTS};
    }

    @Override
    public void addTo(Token entity, Layer layer) {
    }

    @Override
    public void update(float delta) {
        shadows.refreshEntries();
    }
}
