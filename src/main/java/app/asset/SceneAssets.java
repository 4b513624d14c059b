/*
 * Static descriptors naming the scene data files, each typed SceneData so GameAssetManager hands
 * them to its SceneDataLoader. They are created once when the class loads and are shared by every
 * caller that queues or looks up these scenes.
 */
package app.asset;

import com.badlogic.gdx.assets.AssetDescriptor;

import game.scene.SceneData;

/**
 * Scene asset descriptors.
 */
public class SceneAssets {
    public static final AssetDescriptor<SceneData> garageHouseScene = new AssetDescriptor<>("scene/garage_house.data", SceneData.class);
    /**
     * Names the same path and type as garageHouseScene, so both descriptors refer to one file.
     */
    public static final AssetDescriptor<SceneData> garageHouseSceneDup = new AssetDescriptor<>("scene/garage_house.data", SceneData.class);
    public static final AssetDescriptor<SceneData> rivalScene = new AssetDescriptor<>("scene/rival_scene.data", SceneData.class);
    public static final AssetDescriptor<SceneData> studioScene = new AssetDescriptor<>("scene/studio.data", SceneData.class);
    public static final AssetDescriptor<SceneData> carShowroomScene = new AssetDescriptor<>("scene/int_car_showroom.data", SceneData.class);
    public static final AssetDescriptor<SceneData> garageStudioScene = new AssetDescriptor<>("scene/garage_studio.data", SceneData.class);
    public static final AssetDescriptor<SceneData> tuningShopScene = new AssetDescriptor<>("scene/int_tuningshop.data", SceneData.class);
    public static final AssetDescriptor<SceneData> swapScene = new AssetDescriptor<>("scene/swap.data", SceneData.class);
    public static final AssetDescriptor<SceneData> trackScene = new AssetDescriptor<>("scene/track.data", SceneData.class);
    public static final AssetDescriptor<SceneData> desertTrackScene = new AssetDescriptor<>("scene/track_desert.data", SceneData.class);
    public static final AssetDescriptor<SceneData> industrialParkTrackScene = new AssetDescriptor<>("scene/track_industrial_park.data", SceneData.class);
}
