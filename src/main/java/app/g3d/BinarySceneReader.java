package app.g3d;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.UBJsonReader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * UBJSON reader whose results are pooled PoolableScene roots. Every parse call ends in
 * parse(DataInputStream), so the root is taken from the pool there.
 */
public class BinarySceneReader extends UBJsonReader {

    private final Pool<PoolableScene> pool;

    public BinarySceneReader(Pool<PoolableScene> pool) {
        this.pool = pool;
    }

    @Override
    public JsonValue parse(DataInputStream din) throws IOException {
        return PoolableScene.obtain(pool, super.parse(din));
    }
}
