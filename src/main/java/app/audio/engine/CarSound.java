/*
 * Per-car sound contract: pick a surface, report readiness, advance each frame, and release
 * resources.
 */
package app.audio.engine;

import com.badlogic.gdx.utils.Disposable;

import app.kart.Surface;

public interface CarSound extends Disposable {

    void setSurface(Surface deriveSurface);

    boolean isLoaded();

    void update(float deltaTime);
}
