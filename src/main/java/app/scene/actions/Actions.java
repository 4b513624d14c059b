/*
 * Static helpers that take actions from libGDX's per-class pools and configure them. Each action
 * is tagged with its pool, so clearing its actor later frees it back.
 */
package app.scene.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public final class Actions {

    public static <T extends Action> T obtain (Class<T> type) {
        Pool<T> pool = Pools.get(type);
        T action = pool.obtain();
        action.setPool(pool);
        return action;
    }

    public static PauseAction pause() {
        return obtain(PauseAction.class);
    }

    public static SequenceAction sequence(Action... actions) {
        SequenceAction seq = obtain(SequenceAction.class);
        seq.addActions(actions);
        return seq;
    }

    /**
     * volumeTo(0, 2, Interpolation.linear) fades from whatever volume the actor has at the first
     * act down to 0 over a duration of 2.
     */
    public static VolumeAction volumeTo (float volume, float duration,
                                         Interpolation interpolation) {
        VolumeAction action =  obtain(VolumeAction.class);
        action.setEndVolume(volume);
        action.setDuration(duration);
        action.setInterpolation(interpolation);

        return action;
    }
}
