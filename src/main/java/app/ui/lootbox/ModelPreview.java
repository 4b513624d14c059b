/*
 * A 3D preview widget that renders a LootBoxPreview on a transparent, parent-filling background.
 * There are two settings presets, and both disable most effects while keeping post effects, the
 * color filter and FXAA. buildConfig uses very high preview resolution, low shadows, a 0.01 near
 * plane, a 40 degree field of view and distance 2.2, and it backs createDefault and
 * createWithScale. createHighQuality uses high resolution and shadows, a 0.1 near plane, 50
 * degrees and distance 2.5. After setModel or startWithSettings, a queued action sequence first
 * checks that the renderable is ready and then turns the camera to its translation.
 */
package app.ui.lootbox;

import com.badlogic.gdx.math.Vector3;

import game.core.client.action.ActionSequence;
import app.lootbox.LootBoxStore;
import app.lootbox.model.LootBox;
import app.ui.widget.preview.PreviewSettings;
import app.ui.widget.preview.PreviewView;
import app.ui.widgets2.Callback;
import graphics.settings.RenderSettings;
import graphics.settings.Resolution;
import graphics.settings.ShadowQuality;
import render.world.viewer.RenderFeature;

public class ModelPreview extends PreviewView<LootBoxPreview> {
    /**
     * Builds one config only to read its distance of 2.2, then createWithScale builds a fresh
     * config with that value.
     */
    public static ModelPreview createDefault() {
        return createWithScale(buildConfig().getCameraDistance());
    }

    /**
     * preScale replaces only the camera distance, e.g. createWithScale(3f) keeps every other
     * buildConfig value and sets distance 3.
     */
    public static ModelPreview createWithScale(float preScale) {
        PreviewSettings config = buildConfig();
        config.setCameraDistance(preScale);

        ModelPreview result = new ModelPreview(config);
        result.setRenderable(new LootBoxPreview());
        result.setBackgroundColor(0f, 0f, 0f, 0f);
        result.setFillParent(true);

        return result;
    }


    /**
     * Builds its settings inline rather than through buildConfig, sharing only the camera position
     * with it.
     */
    public static ModelPreview createHighQuality() {
        RenderSettings settings = new RenderSettings();
        settings.setResolution(Resolution.HIGH);
        settings.setShadowQuality(ShadowQuality.HIGH);

        settings.setEnabled(RenderFeature.PARTICLES, false);
        settings.setEnabled(RenderFeature.REFLECTIONS, false);
        settings.setEnabled(RenderFeature.DYNAMIC_REFLECTIONS, false);
        settings.setEnabled(RenderFeature.FLOOR_REFLECTION, false);
        settings.setEnabled(RenderFeature.POST_EFFECTS, true);
        settings.setEnabled(RenderFeature.COLOR_FILTER_EFFECT, true);
        settings.setEnabled(RenderFeature.VIGNETTE_EFFECT, false);
        settings.setEnabled(RenderFeature.GLOW_EFFECT, false);
        settings.setEnabled(RenderFeature.DYNAMIC_SHADOWS, false);
        settings.setEnabled(RenderFeature.SSAO, false);
        settings.setEnabled(RenderFeature.FXAA, true);

        PreviewSettings config = new PreviewSettings();
        config.setRenderConfig(settings);
        config.setCameraPosition(new Vector3(-0.69501233f, 0.84641730f, 1.42847490f));
        config.setNearPlane(0.1f);
        config.setFieldOfView(50f);
        config.setCameraDistance(2.5f);

        ModelPreview result = new ModelPreview(config);
        result.setRenderable(new LootBoxPreview());
        result.setBackgroundColor(0f, 0f, 0f, 0f);
        result.setFillParent(true);

        return result;
    }

    private static PreviewSettings buildConfig() {
        RenderSettings settings = new RenderSettings();
        settings.setResolution(Resolution.PREVIEW_VERY_HIGH);
        settings.setShadowQuality(ShadowQuality.LOW);

        settings.setEnabled(RenderFeature.PARTICLES, false);
        settings.setEnabled(RenderFeature.REFLECTIONS, false);
        settings.setEnabled(RenderFeature.DYNAMIC_REFLECTIONS, false);
        settings.setEnabled(RenderFeature.FLOOR_REFLECTION, false);
        settings.setEnabled(RenderFeature.POST_EFFECTS, true);
        settings.setEnabled(RenderFeature.COLOR_FILTER_EFFECT, true);
        settings.setEnabled(RenderFeature.VIGNETTE_EFFECT, false);
        settings.setEnabled(RenderFeature.GLOW_EFFECT, false);
        settings.setEnabled(RenderFeature.DYNAMIC_SHADOWS, false);
        settings.setEnabled(RenderFeature.SSAO, false);
        settings.setEnabled(RenderFeature.FXAA, true);

        PreviewSettings config = new PreviewSettings();
        config.setRenderConfig(settings);
        config.setCameraPosition(new Vector3(-0.69501233f, 0.84641730f, 1.42847490f));
        config.setNearPlane(0.01f);
        config.setFieldOfView(40f);
        config.setCameraDistance(2.2f);

        return config;
    }

    private ModelPreview(PreviewSettings settings) {
        super(settings);
    }

    @Override
    public void setRenderable(LootBoxPreview renderable) {
        super.setRenderable(renderable);
    }

    /**
     * Switches the renderable to its idle animation; nothing else changes here.
     */
    public void stopRendering() {
        renderable.playIdleAnimation();
    }

    /**
     * Plays the renderable's drop animation at the given speed multiplier.
     */
    public void setSpeed(float speedMultiplier) {
        renderable.playDropAnimation(speedMultiplier);
    }

    /**
     * ready goes to the renderable; aiming the camera is handled by the sequence below.
     */
    public void setModel(LootBox model, Callback ready) {
        renderable.setModel(model, ready);

        // wait until the model is ready, then point the camera at it
        ActionSequence callbacks = ActionSequence.create();
        callbacks.addUpdate(delta -> isResultReadyB(delta));
        callbacks.addUpdate(delta -> lookAtCameraA(delta));
        callbacks.requeue();
    }

    public LootBox getSettings() {
        return renderable.getModel();
    }

    public void startWithSettings(LootBoxStore result) {
        renderable.setData(result);

        // The same check-then-aim sequence as setModel, queued after handing the store data to the
        // renderable.
        ActionSequence callbacks = ActionSequence.create();
        callbacks.addUpdate(delta -> isResultReadyA(delta));
        callbacks.addUpdate(delta -> lookAtCameraB(delta));
        callbacks.requeue();
    }

    /**
     * Reports the renderable's duration value.
     */
    public float getElapsed() {
        return renderable.getDuration();
    }

    /**
     * Both look-at steps aim at the renderable's current translation and always return true.
     */
    private boolean lookAtCameraA(float delta) {
        view.getCamera().lookAt(renderable.getTranslation());

        return true;
    }

    /**
     * Checks for null first, so the step reports false while no renderable is set.
     */
    private boolean isResultReadyA(float delta) {
        return renderable != null && renderable.isReady();
    }

    private boolean lookAtCameraB(float delta) {
        view.getCamera().lookAt(renderable.getTranslation());

        return true;
    }

    private boolean isResultReadyB(float delta) {
        return renderable != null && renderable.isReady();
    }
}
