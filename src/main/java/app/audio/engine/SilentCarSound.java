/*
 * No-op CarSound: it loads nothing, plays nothing, and always reports not loaded.
 */
package app.audio.engine;

import app.kart.Surface;

public class SilentCarSound implements CarSound {

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void update(float deltaTime) {

    }
}
