/*
 * Implemented by lights that provide a shadow camera.
 */
package game.light.types;

public interface ShadowSource {
    public ShadowCamera getShadowCamera();
}
