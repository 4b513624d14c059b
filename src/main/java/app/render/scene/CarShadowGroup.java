/*
 * Shows the scene's model batches plus one preview at a time, either a car preview or a loot-box
 * preview, and keeps a shadow sprite for that preview on one shared overlay attribute. The
 * constructor builds the batches through ModelGroup and then puts the overlay onto the
 * model-instance children. setDynamicShadow and setStaticShadow both call removeCurrent first,
 * which drops the previous preview and wipes the shadow cache. They then register the new preview
 * in the cache and the children, and call rebuild to write the cache onto the overlay.
 */
package app.render.scene;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.math.Vector2;

import app.GameAssets;
import app.car.preview.CarPreview;
import app.car.tuning.CarWrapper;
import app.registry.LootBoxCache;
import app.render.material.attributes.OverlayTextureAttribute;
import app.scene.render.RenderNode;
import app.scene.render.shadow.ShadowCache;
import app.ui.widgets2.Callback;
import app.util.Callbacks;
import car.Car;
import game.car.materials.MaterialPresets;
import game.marker.Placeholder;
import game.scene.SceneData;

public class CarShadowGroup extends ModelGroup {
    private RenderNode activeRenderable;
    private boolean wasLeftover;

    @Override
    public boolean isPickable() {
        // True when the current preview is pickable, or when there is no preview but update has
        // run since the last removeCurrent; right after removeCurrent it is false until the next
        // update.
        boolean ok = (activeRenderable != null && activeRenderable.isPickable()) ||
                (activeRenderable == null && wasLeftover);
        return ok;
    }

    /**
     * Only the instance's top-level nodes are visited; nodes nested under them are not walked.
     */
    private void applyShadowAttributes(ModelInstance instance, OverlayTextureAttribute shadowMaterial) {
        for (int i = 0; i < instance.nodes.size; i++) {
            Node node = instance.nodes.get(i);

            applyShadowToNode(node, shadowMaterial);
        }
    }

    private void applyShadowToNode(Node node, OverlayTextureAttribute shadowMaterial) {
        for (int i = 0; i < node.parts.size; i++) {
            NodePart part = node.parts.get(i);
            if (part.material != null) {
                part.material.set(shadowMaterial);
                // The overlay is set before the presets are applied to the same material.
                MaterialPresets.applyMaterialPresets(part.material);
            }
        }
    }


    private Vector2 offset = new Vector2(0, 0);


    protected CarPreview dynamicShadow;
    protected app.ui.lootbox.LootBoxPreview staticShadow;

    private OverlayTextureAttribute shadowMaterial;
    private TextureRegion shadowRegion;

    private ShadowCache shadowCache;

    public CarShadowGroup(SceneData scene, Placeholder context, String name) {
        super(name);
        setScene(scene);
        setContext(context);
        // build must run before the loop below, since it fills the children with the scene
        // batches; the two previews made after it are not children yet and get no overlay here.
        build();

        dynamicShadow = new CarPreview();
        dynamicShadow.setAdjustRideHeight(true);

        staticShadow = new app.ui.lootbox.LootBoxPreview();

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        shadowMaterial = OverlayTextureAttribute.create();


        shadowRegion = atlas.findRegion("car_shadow");
        shadowMaterial = OverlayTextureAttribute.create();
        shadowMaterial.setTexture(shadowRegion.getTexture());

        // Holds at most three shadow entries; adding a fourth retires the oldest.
        shadowCache = new ShadowCache(3);

        // Every model of the scene gets the shadow overlay attribute
        for (int i = 0; i < getChildren().size; i++) {
            RenderNode rn = getChildren().get(i);
            RenderableProvider provider = rn.getRenderable();
            if (provider instanceof ModelInstance) {
                ModelInstance instance = (ModelInstance) provider;

                applyShadowAttributes(instance, shadowMaterial);
            }
        }
    }

    public void cacheStaticShadow(int key, app.ui.lootbox.LootBoxPreview screen) {
        shadowCache.add(screen, key, shadowRegion);
    }

    public void cacheDynamicShadow(Car car, CarPreview screen) {

        // Keyed by the car's level, so two cars of the same level share a key for
        // ShadowCache.retire.
        shadowCache.add(screen, car.getLevel(), shadowRegion);
    }

    public void clearShadowState() {
        shadowMaterial.clearNear();
        shadowCache.clear();
    }

    public void removeCurrent() {
        // Removal is by identity. Resetting wasLeftover makes isPickable false until the next
        // update.
        renderables.removeValue(activeRenderable, true);
        activeRenderable = null;
        wasLeftover = false;
        clearShadowState();
    }

    public void setDynamicShadow(Car car, Callbacks.Action action) {
        removeCurrent();


        CarWrapper cw = new CarWrapper(car);
        dynamicShadow.loadCar(cw, action);

        // The entry is added after loading starts; rebuild below copies the preview's current
        // position, rotation, alpha and height and writes them to the overlay.
        cacheDynamicShadow(car, dynamicShadow);

        renderables.add(dynamicShadow);
        activeRenderable = dynamicShadow;

        rebuild();
    }

    public void setStaticShadow(int index, Callback callback) {
        removeCurrent();

        app.lootbox.model.LootBox group = LootBoxCache.find(index);
        staticShadow.setModel(group, callback);

        cacheStaticShadow(index, staticShadow);

        renderables.add(staticShadow);
        activeRenderable = staticShadow;
        rebuild();
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Set on every frame after the children update, so with no current preview the group
        // counts as pickable from the first update on.
        wasLeftover = true;
    }

    @Override
    public void rebuild() {
        // Unlike ModelGroup.rebuild, this does not rebuild the scene batches; it only refreshes
        // the shadow entries from their sources and writes them to the overlay with no offset.
        shadowCache.refreshEntries();
        shadowCache.apply(shadowMaterial, null);

        offset.set(0, 0);
    }

    @Override
    public void dispose() {
        // Both previews are owned by this group and are disposed here whether or not either is a
        // child at this moment.
        super.dispose();
        dynamicShadow.dispose();
        staticShadow.dispose();
    }
}
