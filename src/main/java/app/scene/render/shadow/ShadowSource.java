/*
 * Values a ShadowEntry copies from its source on refresh, plus a disposed check.
 */
package app.scene.render.shadow;

public interface ShadowSource {
    float getRotation();

    float getX();

    float getY();

    float getHeight();

    boolean isDisposed();

    float getAlpha();
}
