package app.g3d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.Pool;

/**
 * JSON reader whose results are pooled PoolableScene roots. Every parse call ends in
 * parse(char[], int, int), so the root is taken from the pool there.
 */
public class SceneReader extends JsonReader {

    private final Pool<PoolableScene> pool;

    public SceneReader(Pool<PoolableScene> pool) {
        this.pool = pool;
    }

    public PoolableScene read(String json) {
        return (PoolableScene) parse(json);
    }

    @Override
    public PoolableScene parse(FileHandle file) {
        return (PoolableScene) super.parse(file);
    }

    @Override
    public PoolableScene parse(char[] data, int offset, int length) {
        return PoolableScene.obtain(pool, super.parse(data, offset, length));
    }
}
