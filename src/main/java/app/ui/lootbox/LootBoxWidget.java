/*
 * Selector widget for a loot box. It builds a tooltip, two skeleton-driven effect layers and a
 * model preview, and sends each new data source or fallback box to both the tooltip and the
 * preview. setDataSource passes a store, which first starts the preview with that store and then
 * applies the store's item; setFallbackSource applies a bare box. While disabled the widget draws
 * through a gray shader.
 */
package app.ui.lootbox;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.lootbox.LootBoxStore;
import app.lootbox.model.LootBox;
import app.ui.chart.ChartWidget;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.Callback;
import client.skeleton.SkeletonAttachments;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;

public class LootBoxWidget extends SelectorWidget<LootBoxStore, LootBox> implements HelpProvider, Disableable, Disposable
{
    /**
     * Also passed as the help content in getHelpConfig.
     */
    private LootBoxDialog info;
    private SkeletonAttachments particleEffect;
    private ChartWidget particleActor;
    private SkeletonAttachments raysEffect;
    private ChartWidget raysActor;
    private boolean locked = false;
    private ModelPreview contentPanel;
    private boolean disabled = false;

    private LootBoxWidget updateLootBox(LootBox lootBox)
    {
        applyLootBox(lootBox, null);
        return this;
    }

    /**
     * Order is tooltip, then preview, then reset2; the callback only reaches the preview's
     * setModel.
     */
    private LootBoxWidget applyLootBox(LootBox lootBox, Callback emptyCallback)
    {
        info.setLootBox(lootBox);
        contentPanel.setModel(lootBox, emptyCallback);
        reset2();
        return this;
    }

    private LootBoxWidget applyLootBoxData(LootBoxStore data, Callback emptyCallback)
    {
        // The preview is started with the whole store before its item is applied.
        contentPanel.startWithSettings(data);
        return applyLootBox(data.getItem(), emptyCallback);
    }

    @Override
    public void setFallbackSource(LootBox data)
    {
        super.setFallbackSource(data);
        updateLootBox(data);
    }

    public LootBoxWidget setLootBoxData(LootBoxStore data)
    {
        return applyLootBoxData(data, null);
    }

    @Override
    public void setDataSource(LootBoxStore data)
    {
        super.setDataSource(data);
        setLootBoxData(data);
    }

    @Override

    public HelpConfig getHelpConfig(Actor actor)
    {
        // While locked no help config is returned.
        if (locked)
        {
            return null;
        }

        HelpConfig helpConfig = HelpConfig.create(this, info, "", HelpType.LOOTBOX);
        // The help delay reuses the widget's spacing value.
        helpConfig.setDelay(spacing);
        return helpConfig;
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // Each effect advances only while its actor is shown; both start hidden in createContent.
        if (particleActor.isVisible())
        {
            particleEffect.update(delta);
        }
        if (raysActor.isVisible())
        {
            raysEffect.update(delta);
        }
    }

    @Override
    public void dispose()
    {
        if (contentPanel != null)
        {
            contentPanel.dispose();
        }

        // Cleared so a second dispose does nothing; any apply call after this has no preview to
        // use.
        contentPanel = null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if (disabled)
        {
            // The current shader is saved and put back after drawing, so actors drawn afterwards
            // are not gray.
            ShaderProgram shader = batch.getShader();
            batch.setShader(GameAssets.getInstance().getGrayShader());
            super.draw(batch, parentAlpha);
            batch.setShader(shader);
        }
        else
        {
            super.draw(batch, parentAlpha);
        }
    }

    @Override
    public boolean isDisabled()
    {
        return disabled;
    }

    @Override
    protected Actor createContent()
    {
        info = new LootBoxDialog();
        setMarginRight(5);
        setMarginBottom(5);
        AtlasSceneLoader particlePoint = (AtlasSceneLoader) GameAssets.getInstance().getAsset("loot_box/particles_effect#loot_box/lootbox_info");
        particleEffect = new SkeletonAttachments(this, particlePoint);
        particleEffect.markAllDirty();
        particleEffect.getSkeletonView().findPoint(0, "particles", true);
        particleActor = particleEffect.getSkeletonView();
        particleActor.setVisible(false);

        particlePoint = (AtlasSceneLoader) GameAssets.getInstance().getAsset("loot_box/rays_effect#loot_box/lootbox_info");
        raysEffect = new SkeletonAttachments(this, particlePoint);
        raysEffect.markAllDirty();
        raysEffect.getSkeletonView().findPoint(0, "rays", true);
        raysActor = raysEffect.getSkeletonView();
        raysActor.setVisible(false);

        contentPanel = ModelPreview.createDefault();

        Table mainTable = new Table();
        mainTable.pad(30f);
        mainTable.setFillParent(true);
        // Added in this order, so the rays draw under the particles and both under the preview.
        mainTable.addActor(raysActor);
        mainTable.addActor(particleActor);
        mainTable.addActor(contentPanel);

        return mainTable;
    }

    @Override
    public void layout()
    {
        super.layout();
        // Centers each effect in the widget: a widget 200 wide and an actor 120 wide give x = (200
        // - 120) * 0.5 = 40.
        particleActor.setPosition((getWidth() - particleActor.getWidth()) * 0.5f, (getHeight() - particleActor.getHeight()) * 0.5f);
        raysActor.setPosition((getWidth() - raysActor.getWidth()) * 0.5f,(getHeight() - raysActor.getHeight()) * 0.5f);
    }

    @Override
    public void setDisabled(boolean disabled)
    {
        // Read by draw and isDisabled.
        this.disabled = disabled;
    }


}
