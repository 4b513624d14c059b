/*
 * Builds model data through the libGDX G3D loader while a wrapper around the given reader
 * remembers the root each parse returns. When parseModel ends, normally or by exception, that root
 * is cleared from the wrapper and, if it is a PoolableScene, freed back to the pool.
 */
package app.g3d;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.utils.BaseJsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;

import java.io.InputStream;

/**
 * Model loader that gives the parsed root back to the scene pool once the model data is built.
 */
public class SceneModelLoader extends G3dModelLoader {

    private final Pool<PoolableScene> pool;
    private final RootCapture capture;

    public SceneModelLoader(BaseJsonReader reader, FileHandleResolver resolver, Pool<PoolableScene> pool) {
        // The private constructor lets one RootCapture instance be both handed to super and kept
        // in a field.
        this(new RootCapture(reader), resolver, pool);
    }

    private SceneModelLoader(RootCapture capture, FileHandleResolver resolver, Pool<PoolableScene> pool) {
        super(capture, resolver);
        this.capture = capture;
        this.pool = pool;
    }

    /**
     * Synchronized so two loads on one loader cannot overwrite each other's captured root.
     */
    @Override
    public synchronized ModelData parseModel(FileHandle handle) {
        try {
            return super.parseModel(handle);
        } finally {
            JsonValue root = capture.root;
            // Clearing the slot stops a later load from freeing this root again.
            capture.root = null;
            if (root instanceof PoolableScene) {
                ((PoolableScene) root).free(pool);
            }
        }
    }

    /**
     * Passes parsing on to the given reader and keeps the last root it returned.
     */
    private static class RootCapture implements BaseJsonReader {
        private final BaseJsonReader reader;
        private JsonValue root;

        RootCapture(BaseJsonReader reader) {
            this.reader = reader;
        }

        @Override
        public JsonValue parse(InputStream input) {
            return root = reader.parse(input);
        }

        @Override
        public JsonValue parse(FileHandle file) {
            return root = reader.parse(file);
        }
    }
}
