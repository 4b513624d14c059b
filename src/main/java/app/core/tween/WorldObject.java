/*
 * Contract for a world entity: a network definition of type D, a body of type C, an ID, a
 * per-frame update, a copy method, and attachTo for binding it to a WorldManager.
 */
package app.core.tween;

import com.badlogic.gdx.utils.Disposable;

import app.vehicle.state.NetworkEntity;

public interface WorldObject<D extends NetworkEntity, C> extends Disposable {

    void setDefinition(D definition);

    boolean isFinished();
    boolean isActive();

    void update(float deltaTime);

    long getId();

    C getBody();
    D getDefinition();

    WorldObject<D, C> copyObject();

    WorldObject<D, C> attachTo(WorldManager worldManager);
}
