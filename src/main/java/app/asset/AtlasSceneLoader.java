/*
 * Builds Spine skeleton scenes from a data file whose attachments resolve against a texture atlas.
 * loadScene parses the file into a tree taken from the game's shared scene pool and hands that
 * tree to SkeletonJson to get SkeletonData. It then returns the tree to the pool and wraps the
 * data in a LoadedScene holding a fresh Skeleton and AnimationState. dispose releases the atlas
 * that every loaded scene draws from.
 */
package app.asset;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import app.g3d.PoolableScene;
import app.g3d.SceneReader;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class AtlasSceneLoader implements Disposable {

    private final TextureAtlas atlas;

    private final SkeletonJson sceneParser;

    private final FileHandle dataFile;

    public AtlasSceneLoader(TextureAtlas atlas, FileHandle dataFile) {
        this.atlas = atlas;
        this.sceneParser = new SkeletonJson(atlas);
        this.dataFile = dataFile;
    }

    public LoadedScene loadScene() {
        PoolableScene poolableScene = new SceneReader(GameAssets.getInstance().getScenePool())
                .parse(dataFile);
        SkeletonData model = sceneParser.readSkeletonData(poolableScene);
        // If readSkeletonData throws, this step is skipped and the parsed tree is not returned to
        // the pool.
        poolableScene.free(GameAssets.getInstance().getScenePool());
        return new LoadedScene(new AnimationStateData(model));
    }

    @Override
    public void dispose() {
        atlas.dispose();
    }

    public static class LoadedScene {

        private final AnimationStateData parsedData;

        private final SkeletonData model;

        private final Skeleton nodes;

        private final AnimationState animations;

        public AnimationState getAnimations() {
            return animations;
        }

        public Skeleton getNodes() {
            return nodes;
        }

        public SkeletonData getModel() {
            return model;
        }

        /**
         * Skeleton and AnimationState are built from the same data, so each loadScene call yields
         * its own pose and animation state.
         */
        private LoadedScene(AnimationStateData sceneData) {
            this.parsedData = sceneData;
            this.model = parsedData.getSkeletonData();
            this.nodes = new Skeleton(model);
            this.animations = new AnimationState(parsedData);
        }
    }
}
