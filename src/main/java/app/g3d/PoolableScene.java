package app.g3d;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;

/**
 * Root of a parsed scene or model file, kept in a pool between loads. The readers fill it from a
 * parsed tree; free gives it back to the pool, which clears it.
 */
public class PoolableScene extends JsonValue implements Pool.Poolable {

    public PoolableScene(ValueType type) {
        super(type);
    }

    /**
     * Takes over the type, value and children of the given root, which is left unused.
     */
    void adopt(JsonValue root) {
        switch (root.type()) {
            case object:
            case array:
                setType(root.type());
                break;
            case stringValue:
                set(root.asString());
                break;
            case doubleValue:
                set(root.asDouble(), null);
                break;
            case longValue:
                set(root.asLong(), null);
                break;
            case booleanValue:
                set(root.asBoolean());
                break;
            default:
                setType(ValueType.nullValue);
                break;
        }
        name = root.name;
        child = root.child;
        size = root.size;
        for (JsonValue value = child; value != null; value = value.next) {
            value.parent = this;
        }
    }

    static PoolableScene obtain(Pool<PoolableScene> pool, JsonValue root) {
        if (root == null) {
            return null;
        }
        PoolableScene scene = pool.obtain();
        scene.adopt(root);
        return scene;
    }

    public void free(Pool<PoolableScene> pool) {
        pool.free(this);
    }

    @Override
    public void reset() {
        setType(ValueType.nullValue);
        name = null;
        child = null;
        parent = null;
        next = null;
        prev = null;
        size = 0;
    }
}
