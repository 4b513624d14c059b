/*
 * Base for pooled actions that drive a VolumeMusic actor one frame at a time through act. An
 * action goes back to its pool when its actor is cleared.
 */
package app.scene.actions;

import app.sound.music.VolumeMusic;
import com.badlogic.gdx.utils.Pool;

public abstract class Action implements Pool.Poolable {
    private VolumeMusic actor;

    private Pool pool;

    public VolumeMusic getActor() {
        return actor;
    }

    public Pool getPool() {
        return pool;
    }

    /** Clearing the actor returns this action to its pool, if it has one. */
    public void setActor (VolumeMusic newActor) {
        actor = newActor;

        // Setting pool to null after freeing keeps a second clear from freeing the action twice.
        if (newActor == null && pool != null) {
            pool.free(this);
            pool = null;
        }
    }

    public void setPool (Pool pool) {
        this.pool = pool;
    }

    public abstract boolean act (float delta);

    public void resetState() {

    }

    public void reset () {
        actor = null;
        pool = null;
        resetState();
    }
}
