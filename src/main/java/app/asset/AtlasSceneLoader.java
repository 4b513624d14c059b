package app.asset;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import app.g3d.PoolableScene;
import app.g3d.SceneReader;
import c.a.d.b_2;
import c.a.d.c_2;
import c.a.d.n;
import c.a.d.o;
import c.a.d.p;

/**
 * This class owns the atlas: dispose() disposes it, so it must not be shared with anything that
 * outlives this loader.
 */
public class AtlasSceneLoader implements Disposable {

    private final TextureAtlas atlas;

    private final p sceneParser;

    private final FileHandle dataFile;

    public AtlasSceneLoader(TextureAtlas atlas, FileHandle dataFile) {
        this.atlas = atlas;
        this.sceneParser = new p(atlas);
        this.dataFile = dataFile;
    }

    /**
     * Each call reads and parses the data file again. The pooled scene goes back to the shared
     * pool right after sceneParser uses it, so it must not be kept.
     */
    public LoadedScene loadScene() {
        PoolableScene poolableScene = new SceneReader(GameAssets.getInstance().getScenePool())
                .parse(dataFile);
        o model = sceneParser.d(poolableScene);
        poolableScene.free(GameAssets.getInstance().getScenePool());
        return new LoadedScene(new c_2(model));
    }

    @Override
    public void dispose() {
        atlas.dispose();
    }

    public static class LoadedScene {

        private final c_2 parsedData;

        private final o model;

        private final n nodes;

        private final b_2 animations;

        public b_2 getAnimations() {
            return animations;
        }

        public n getNodes() {
            return nodes;
        }

        public o getModel() {
            return model;
        }

        private LoadedScene(c_2 sceneData) {
            this.parsedData = sceneData;
            this.model = parsedData.b();
            this.nodes = new n(model);
            this.animations = new b_2(parsedData);
        }
    }
}
