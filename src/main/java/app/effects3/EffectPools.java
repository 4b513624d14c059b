package app.effects3;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

/**
 * A collection of pools of the same type of {@link Pool.Poolable}
 * objects. In other words, a collection of subpools that pool only
 * one type of object.
 */
public class EffectPools {
    /**
     * Keyed by exact runtime class.
     */
    private final ObjectMap<Class, Pool> poolsByClass;

    /**
     * Constructs a new empty collection of pools with the default
     * initial capacity.
     */
    public EffectPools() {
        poolsByClass = new ObjectMap<Class, Pool>();
    }

    /**
     * Frees a poolable object back to proper pool.
     *
     * @param object Poolable object that will be freed.
     */
    public void free(Effect object) {
        if (object == null)
            throw new IllegalArgumentException("Object cannot be null.");
        // The lookup uses the object's exact class, so an instance of a subclass doesn't match its
        // parent's pool.
        Pool pool = poolsByClass.get(object.getClass());
        // Objects of a class with no pool are dropped without error.
        if (pool == null)
            return;  // Ignore freeing an object that I don't pool.
        pool.free(object);
    }
}
