/*
 * Draws the loot box preview backdrop by stacking two skeleton views built from loaded scene
 * assets, one for particles and one for rays. The rays are added second, so they draw above the
 * particles.
 */
package app.ui.completion;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import app.assets.AssetService;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import client.skeleton.SkeletonAttachments;
import app.ui.chart.ChartWidget;

/**
 * Lootbox preview background effect.
 */
public class LootBoxEffect extends WidgetGroup {
    private SkeletonAttachments particles;
    private ChartWidget particlesActor;
    private SkeletonAttachments rays;
    private ChartWidget raysActor;

    public LootBoxEffect() {
        final AssetService resManager = GameAssets.getInstance();

        // The asset must already be loaded under this key and must be an AtlasSceneLoader, or the
        // cast fails.
        AtlasSceneLoader dataFactory = (AtlasSceneLoader) resManager.getAsset("loot_box/particles_effect#loot_box/lootbox_info");
        particles = new SkeletonAttachments(this, dataFactory);
        particles.markAllDirty();
        particles.getSkeletonView().findPoint(0, "particles", true);
        particlesActor = particles.getSkeletonView();
        addActor(particlesActor);

        dataFactory = (AtlasSceneLoader) resManager.getAsset("loot_box/rays_effect#loot_box/lootbox_info");
        rays = new SkeletonAttachments(this, dataFactory);
        rays.markAllDirty();
        rays.getSkeletonView().findPoint(0, "rays", true);
        raysActor = rays.getSkeletonView();
        addActor(raysActor);
    }

    /**
     * Reports a fixed size of 582 by 582 whatever setSize was given, so parents lay it out at that
     * size.
     */
    @Override
    public float getHeight() {
        return 582;
    }

    @Override
    public float getWidth() {
        return 582;
    }
}
