/*
 * Builds the layered scene for a scene's objects, then puts one overlay texture attribute into
 * every material of each layer whose renderable is a ModelInstance, applying material presets as
 * it goes; the attribute's texture comes from the common atlas's car shadow region. Car enter and
 * exit callbacks remove or add shadow entries, and skid-mark callbacks add, retire and clear
 * marks. Rebuild pushes both the shadows and the marks into that same attribute. Because one
 * attribute object is shared by all those materials, every change made to it through these
 * callbacks reaches them all at once.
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
import app.render.material.attributes.OverlayTextureAttribute;
import app.scene.render.RenderListener;
import app.scene.render.RenderNode;
import app.scene.render.shadow.ShadowCache;
import app.world.entity.CarEntity;
import app.world.entity.GroundEntity;
import game.car.materials.MaterialPresets;
import game.marker.Placeholder;
import game.scene.SceneData;
import game.vehicle.skidmarks.SkidMarkListener;
import game.vehicle.skidmarks.SkidMarkManager;
import terrain.TerrainData;

public class CarSceneLayer extends LayeredScene<GroundEntity,TerrainData> implements RenderListener,SkidMarkListener {

    /**
     * Origin passed to the mark renderer; rebuild resets it to (0,0) before each use.
     */
    private Vector2 origin=new Vector2(0,0);
    private  TextureRegion treadRegion;
    private  TextureRegion shadowRegion;

    private OverlayTextureAttribute lighting;

    private ShadowCache shadowBatch;
    private SkidMarkManager treadBatch;
    public CarSceneLayer(SceneData sceneData,  Placeholder placeholder,String id) {
        super(id);
        setNodeSource(sceneData);
        setCameraRig(placeholder);
        // The layers must exist before the loop below walks getChildren(), and rebuildLayers reads the
        // node source set just above.
        rebuildLayers();
        TextureAtlas atlas= GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        treadRegion=atlas.findRegion("trace_tread_middle");
        shadowRegion=atlas.findRegion("car_shadow");
        lighting=OverlayTextureAttribute.create();
        lighting.setTexture(shadowRegion.getTexture());
        shadowBatch=new ShadowCache(3);
        treadBatch=new SkidMarkManager(20);
        // Only the layer instances present now receive the attribute; instances created by a later
        // rebuildLayers call do not pass through this loop.
        for (int i = 0; i < getChildren().size; i++) {
            RenderNode node = getChildren().get(i);
            RenderableProvider out = node.getRenderable();
            if (out instanceof ModelInstance) {
                applyToInstance((ModelInstance) out,lighting);
            }
        }
    }
    private void applyToInstance(ModelInstance instance,OverlayTextureAttribute lighting) {
        for (int i = 0; i < instance.nodes.size; i++) {
            Node n = instance.nodes.get(i);
            applyToNode(n,lighting);
        }
    }
    private void applyToNode(Node node,OverlayTextureAttribute lighting) {
        for (int i = 0; i < node.parts.size; i++) {
            NodePart p = node.parts.get(i);
            if (p.material != null) {
                // Material.set replaces any attribute of the same type, so repeated calls keep a
                // single overlay entry per material instead of stacking copies.
                p.material.set(lighting);
                MaterialPresets.applyMaterialPresets(p.material);

            }
        }
    }
    @Override
    public void rebuild() {
        // Shadows are refreshed and applied before the skid marks. Neither step calls
        // rebuildLayers, unlike the base class's rebuild.
        shadowBatch.refreshEntries();
        shadowBatch.apply(lighting,null);
        origin.set(0,0);
        treadBatch.updateMarks();
        treadBatch.render(lighting,origin);

    }

    @Override
    public void onMarkStart(CarEntity controller,boolean left) {
        treadBatch.retireMarks(controller,left);
    }

    @Override
    public void onMarksCleared() {
        lighting.clearFar();
        treadBatch.clearFading();
    }

    @Override
    public void onMarkRefresh(CarEntity controller,boolean left) {
        treadBatch.addMarks(controller,treadRegion,left);
    }

    @Override
    public void onBegin() {
        lighting.clearNear();
        shadowBatch.clear();
    }

    @Override
    public void onEnter(CarEntity player) {
        shadowBatch.retire(player.getModel().getKey());
    }


    @Override
    public void onExit(CarEntity car) {
        shadowBatch.add(car.getController(),car.getModel().getKey(),shadowRegion);
    }
}
