/*
 * Loads a loot box model and its color-specific textures through an asset batch, then builds a
 * model instance and rewrites its materials once the batch completes. init stores the LootBox
 * settings and queues every load, and update drives the loader and reports whether loading is
 * finished. When the batch completes, the completion listener builds the instance, applies the
 * gold or white material setup and runs the caller's callback. getModelInstance returns null until
 * that listener has run, and dispose releases the loader.
 */
package app.ui.lootbox;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.asset.AssetBatch;
import app.asset.AssetCache.AssetRef;
import app.asset.AssetBatchLoader;
import app.kart.Color;
import app.lootbox.model.LootBox;
import app.ui.widgets2.Callback;
import app.util.StringUtils;
import game.car.materials.MaterialPresets;
import game.registry.CullableModelInstance;

public class LootBoxAssets implements Disposable {
    private final AssetBatchLoader loader;

    private LootBox settings;
    private AssetRef<Model> model;
    private AssetRef<Texture> diffuse;
    private AssetRef<Texture> emissive;
    private AssetRef<Texture> glossiness;
    private AssetRef<Texture> normal;
    private AssetRef<Texture> specular;
    /**
     * Stays null when the box has an empty name; both material methods check it before setting a
     * detail texture.
     */
    private AssetRef<Texture> custom;

    /**
     * Null until onLoaded runs; each completed load replaces it with a new instance.
     */
    private CullableModelInstance result;

    public LootBoxAssets() {
        loader = new AssetBatch(GameApp.getInstance().getSkinCache());
    }

    /**
     * Works only on the "low" material: it removes the emissive color attribute, binds all five
     * textures with the glossiness map used as the reflection texture, and sets a bump strength of
     * 1.
     */
    private void applyGoldMaterial() {
        Material mainMaterial = result.getMaterial("low");
        mainMaterial.remove(ColorAttribute.Emissive);

        MaterialPresets.setTexture(mainMaterial, TextureAttribute.Diffuse, diffuse.getAsset());
        MaterialPresets.setTexture(mainMaterial, TextureAttribute.Emissive, emissive.getAsset());
        MaterialPresets.setTexture(mainMaterial, TextureAttribute.Normal, normal.getAsset());
        MaterialPresets.setTexture(mainMaterial, TextureAttribute.Specular, specular.getAsset());
        MaterialPresets.setTexture(mainMaterial, TextureAttribute.Reflection, glossiness.getAsset());

        MaterialPresets.setBumpStrength(mainMaterial, 1f);

        if (custom != null) {
            MaterialPresets.setDetailTexture(mainMaterial, custom.getAsset());
        }
    }

    /**
     * The white setup splits across two materials: "low" gets diffuse, normal and glossiness maps
     * with no emissive or specular color, while "low_metal" uses the glossiness map as both
     * diffuse and reflection, adds emissive, full reflection, a stronger bump of 1.7 and a white
     * tint at alpha 0.4.
     */
    private void applyWhiteMaterials() {
        Material inactiveMaterial = result.getMaterial("low");
        inactiveMaterial.remove(ColorAttribute.Emissive);
        inactiveMaterial.remove(ColorAttribute.Specular);

        MaterialPresets.setTexture(inactiveMaterial, TextureAttribute.Diffuse, diffuse.getAsset());
        MaterialPresets.setTexture(inactiveMaterial, TextureAttribute.Normal, normal.getAsset());
        MaterialPresets.setTexture(inactiveMaterial, TextureAttribute.Reflection, glossiness.getAsset());

        MaterialPresets.setBumpStrength(inactiveMaterial, 1f);

        if (custom != null) {
            MaterialPresets.setDetailTexture(inactiveMaterial, custom.getAsset());
        }

        Material activeMaterial = result.getMaterial("low_metal");
        activeMaterial.remove(ColorAttribute.Emissive);
        activeMaterial.remove(ColorAttribute.Specular);

        MaterialPresets.setTexture(activeMaterial, TextureAttribute.Diffuse, glossiness.getAsset());
        MaterialPresets.setTexture(activeMaterial, TextureAttribute.Emissive, emissive.getAsset());
        MaterialPresets.setTexture(activeMaterial, TextureAttribute.Normal, normal.getAsset());
        MaterialPresets.setTexture(activeMaterial, TextureAttribute.Reflection, glossiness.getAsset());

        MaterialPresets.setReflection(activeMaterial, 1f, 1f, 1f, 1f);

        MaterialPresets.setBumpStrength(activeMaterial, 1.7f);
        MaterialPresets.setTint(activeMaterial, 1f, 1f, 1f, 0.4f);
    }

    /**
     * Any color other than GOLD maps to the white set, e.g. GOLD with "_Normal" gives
     * models/lootbox/low_lootbox_gold_Normal.png.
     */
    private String texturePath(Color color, String type) {
        return "models/lootbox/low_lootbox_" + ((color == Color.GOLD) ? "gold" : "white") + type + ".png";
    }

    /**
     * Runs as the loader's completion listener; the material choice uses the color captured when
     * loading began.
     */
    private void onLoaded(Color color, Callback postLoad) {
        result = new CullableModelInstance(model.getAsset());
        if (color == Color.GOLD) {
            applyGoldMaterial();
        } else {
            applyWhiteMaterials();
        }

        if (postLoad != null) {
            postLoad.execute();
        }
    }

    private void loadAssets(Callback postLoad) {
        if (loader == null) {
            return;
        }

        Color color = settings.getColor();
        loader.begin();

        model = loader.load("models/lootbox/lootbox9.g3db", Model.class);

        // The diffuse path uses the lower-cased color name itself, while the other maps go through
        // texturePath and only tell gold from white.
        diffuse = loader.load("models/lootbox/low_lootbox_" + StringUtils.toLowerCase(color.toString()) + "_Diffuse.png", Texture.class);
        emissive = loader.load(texturePath(color, "_Emissive"), Texture.class);
        glossiness = loader.load(texturePath(color, "_Glossiness"), Texture.class);
        normal = loader.load(texturePath(color, "_Normal"), Texture.class);
        specular = loader.load(texturePath(color, "_Specular"), Texture.class);

        String customPath = settings.getBoxName();
        // An empty box name queues no detail texture; a null name throws here.
        if (!customPath.isEmpty()) {
            custom = loader.load("models/lootbox/" + customPath + ".png", Texture.class);
        }

        // Set after all loads are queued; the lambda captures this call's color and postLoad.
        loader.setCompletionListener(() -> onLoaded(color, postLoad));
    }

    @Override
    public void dispose() {
        loader.dispose();
    }

    public CullableModelInstance getModelInstance() {
        return result;
    }

    /**
     * Must run before update; calling it again begins a new batch with loader.begin().
     */
    public void init(LootBox model, Callback postLoad) {
        settings = model;

        loadAssets(postLoad);
    }

    /**
     * Returns true once the loader reports every queued asset loaded.
     */
    public boolean update() {
        loader.update();

        return loader.isFinished();
    }
}
