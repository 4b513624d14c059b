/*
 * Holds one loaded scene: asset references, scene objects, lights, material sets, environment
 * settings and a skybox reference. It is read from a JSON tree or from a protobuf SceneMessage.
 * Both loaders empty the four lists first and rebuild each element through that element type's own
 * JSON or protobuf constructor. The environment and skybox objects are never replaced, only
 * reloaded in place, and the protobuf path skips them when the message lacks them, so earlier
 * values remain. Materials are reached only through findMaterial, and scene objects can also be
 * looked up by name, ignoring case.
 */
package game.scene;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import app.codec.MessageCodec;
import game.assets.AssetRef;
import game.light.types.LightEntry;
import app.scene.material.asset.AssetReference;
import app.scene.material.data.MaterialProvider;
import app.scene.material.data.MaterialSet;
import game.core.app.world.scene.objects.SceneObject;
import game.core.app.world.environment.EnvironmentSettings;
import app.json.ChildHandler;
import app.json.JsonGdxParsers;
import app.messages.MaterialProto.AssetMessage;
import app.messages.MaterialProto.LightMessage;
import app.messages.MaterialProto.MaterialSetMessage;
import app.messages.MaterialProto.SceneMessage;
import app.messages.MaterialProto.SceneObjectMessage;

import java.util.List;
import java.util.Locale;

public class SceneData implements MessageCodec<SceneMessage>, MaterialProvider, ChildHandler {

    /**
     * The getters return these live arrays, so changes made by callers show up here.
     */
    private Array<AssetRef> assets = new Array();
    private Array<SceneObject> sceneObjects = new Array();
    private Array<LightEntry> lights = new Array();
    /**
     * Has no getter; it is read through findMaterial.
     */
    private Array<MaterialSet> materials = new Array();

    /**
     * Created once and reloaded in place by both loaders rather than replaced.
     */
    private EnvironmentSettings postParams = new EnvironmentSettings();

    private AssetReference skyboxParams = new AssetReference();

    /**
     * The only constructor; to load a protobuf scene, call readFrom on an existing instance.
     */
    public SceneData(JsonValue valueJson) {
        handleChild(valueJson);
    }

    public Array<AssetRef> getAssets() {
        return this.assets;
    }

    public Array<LightEntry> getLights() {
        return this.lights;
    }

    public Array<SceneObject> getSceneObjects() {
        return this.sceneObjects;
    }

    public EnvironmentSettings getPostParams() {
        return postParams;
    }

    public AssetReference getSkyboxParams() {
        return skyboxParams;
    }
    private void addSceneObject(JsonValue valueJson) {
        sceneObjects.add(new SceneObject(valueJson));
    }
    private void addLight(JsonValue valueJson) {
        lights.add(new LightEntry(valueJson));
    }
    private void addMaterial(JsonValue valueJson) {
        materials.add(new MaterialSet(valueJson));
    }
    private void addAsset(JsonValue valueJson) {
        assets.add(new AssetRef(valueJson));
    }
    @Override
    public SceneMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Only decodes; pass the result to readFrom to fill this scene.
        return SceneMessage.parseFrom(data);
    }

    /**
     * Clears the four lists only; the environment settings and skybox reference keep their state.
     */
    public void clearAll() {
        assets.clear();
        sceneObjects.clear();
        lights.clear();
        materials.clear();
    }
    @Override
    public void handleChild(JsonValue valueJson) {
        // The lists are emptied first so that reloading does not duplicate entries.
        clearAll();
        // parse all children data
        JsonGdxParsers.forEachChild(valueJson, "assets", child -> addAsset(child));
        JsonGdxParsers.forEachChild(valueJson, "scene_objects", child -> addSceneObject(child));
        JsonGdxParsers.forEachChild(valueJson, "lights", child -> addLight(child));
        JsonGdxParsers.forEachChild(valueJson, "materials", child -> addMaterial(child));
        // parse post params and skybox params
        postParams.handleChild(valueJson.get("post_params"));
        skyboxParams.handleChild(valueJson.get("skybox_params"));
    }

    @Override
    public MaterialSet findMaterial(long id) {
        for (int i = 0; i < materials.size; i++) {
            MaterialSet mat = materials.get(i);
            // A linear scan: the first set with a matching id is returned, and null means no set
            // has that id.
            if (mat.getId() == (id)) return mat;
        }
        return null;
    }

    public SceneObject findSceneObjectByName(String name) {
        for (int i = 0; i < sceneObjects.size; i++) {
            SceneObject sObj = sceneObjects.get(i);
            // Both sides are lowercased with the English locale, so the match ignores case the
            // same way under any default locale. The first match is returned, or null if there is
            // none.
            if (sObj.getName().toLowerCase(Locale.ENGLISH)
                    .equals(name.toLowerCase(Locale.ENGLISH))) {
                return sObj;
            }
        }
        return null;
    }
    @Override
    public void readFrom(SceneMessage data) {
        // Fills the lists in the same order as the JSON loader: assets, scene objects, lights,
        // then materials.
        this.clearAll();
        List<AssetMessage> protoAssets = data.getAssetsList();
        for (int i = 0; i < protoAssets.size(); i++) {
            AssetMessage proto = protoAssets.get(i);
            AssetRef assetRef = new AssetRef(proto);
            this.assets.add(assetRef);
        }
        List<SceneObjectMessage> protoSceneObjects = data.getSceneObjectsList();
        for (int i = 0; i < protoSceneObjects.size(); i++) {
            SceneObjectMessage proto = protoSceneObjects.get(i);
            SceneObject sObj = new SceneObject(proto);
            this.sceneObjects.add(sObj);
        }

        List<LightMessage> protoLights = data.getLightsList();
        for (int i = 0; i < protoLights.size(); i++) {
            LightMessage proto = protoLights.get(i);
            LightEntry lEntry = new LightEntry(proto);
            this.lights.add(lEntry);
        }

        List<MaterialSetMessage> protoMaterialSets = data.getMaterialsList();
        for (int i = 0; i < protoMaterialSets.size(); i++) {
            MaterialSetMessage proto = protoMaterialSets.get(i);
            MaterialSet mset = new MaterialSet(proto);
            this.materials.add(mset);
        }
        // A message that lacks these submessages leaves the current settings objects untouched.
        if (data.hasPostParams())
            this.postParams.readFrom(data.getPostParams());
        if (data.hasSkyboxParams())
            this.skyboxParams.readFrom(data.getSkyboxParams());
    }

}
