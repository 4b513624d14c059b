/*
 * Garage scene for painting a car. It loads the paint atlas, adds an orbit module to the camera
 * and points the camera at each car entity that is added. Requests to show or hide the paint car
 * are kept as pending flags and applied in act only once the car is bound. If both are pending in
 * the same frame, the car is shown and then hidden. The paint listener is told after each car the
 * base class adds.
 */
package game.race;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameAssets;
import app.effects.particles.ParticleSystemProvider;
import game.scene.SceneData;
import app.world.entity.BaseEntity;
import app.world.entity.CarEntity;
import ui.color.PaintBase;
import app.camera.effect.OrbitEffect;
import garage.scene.BaseGarageScene;
import garage.scene.GarageSceneConfig;

public class PaintRaceStage extends BaseGarageScene {
    private final TextureAtlas paintAtlas;
    private boolean showPending;
    private boolean hidePending;
    private PaintListener paintListener;

    public PaintRaceStage(ParticleSystemProvider partSys, Config config, SceneData settings, String name) {
        super(partSys, config, settings, name);
        paintAtlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        skybox.getCamera().addModule(new OrbitEffect());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (showPending && getPaintCar() != null && getPaintCar().isBound()) {
            getPaintCar().setVisible(true);
            showPending = false;
        }
        // This runs after the show step, so a hide request pending in the same frame wins.
        if (hidePending && getPaintCar() != null && getPaintCar().isBound()) {
            getPaintCar().setVisible(false);
            hidePending = false;
        }
    }

    public PaintBase getPaintCar() {
        // The base class's car actor must be a PaintBase; any other type fails this cast.
        return (PaintBase) super.getCarActor();
    }

    public void setPaintListener(PaintListener listener) {
        this.paintListener = listener;
    }

    @Override
    protected void addCar(CarEntity car) {
        super.addCar(car);
        // Called after the base class has added the car; nothing happens while no listener is set.
        if (paintListener != null) {
            paintListener.onPaintFinished();
        }
    }

    @Override
    public void addEntity(BaseEntity other) {
        super.addEntity(other);
        if (other instanceof CarEntity) {
            skybox.getCamera().setContext(other);
        }
    }

    public static class Config extends GarageSceneConfig {

    }

    public interface PaintListener {
        void onPaintFinished();
    }
}
