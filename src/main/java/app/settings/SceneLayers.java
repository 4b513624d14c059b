/*
 * Places Token entities on Layers and maps each Layer to a depth.
 */
package app.settings;

public interface SceneLayers {

    float depthOf(Layer layer);

    Layer[] getLayers();

    void addTo(Token entity, Layer layer);
    void update(float delta);
}
