/*
 * Stacks the engine category tile above the engine-upgrades summary panel on a faint rounded
 * backdrop, and turns taps on either into calls on an optional Listener. The constructor builds
 * both children before binding click listeners. Each click reads the listener field at that
 * moment, so setListener can come later and a null listener makes clicks do nothing. update()
 * passes through to the upgrades panel so its count can be refreshed.
 */
package app.garage.upgrade.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.drawable.ShaderDrawable;

public class CategoryList extends Table {

    public interface Listener {
        void onUpgradesClicked();

        void onEngineClicked();
    }

    private Listener listener;

    public CategoryList setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Fixed size returned by getWidth and getHeight and by the preferred-size overrides, so every
     * reader sees 430 by 660 whatever size a parent sets.
     */
    private final float width = 430;
    private final float height = 660;

    private CategoryButton engineButton;
    private EngineUpgradesPanel upgradesPanel;

    public CategoryList() {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas garageAtlas = assets.loadAtlas("atlas/Garage.pack");

        {
            BackgroundFrame bg = new BackgroundFrame(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor002, 20.f), 20.f);
            // Only 10 percent opaque, so the backdrop just tints what lies beneath it.
            bg.getColor().a = 0.10f;
            addActor(bg);
        }

        engineButton = new CategoryButton(assets.getString("L_UPGRADE_SHOP_CATEGORY_ENGINE"),
                new TextureRegionDrawable(garageAtlas.findRegion("icon_engine_big")))
                .setAlignment(Align.top);

        // Replaces the tile's default 315 height; 444 plus the 30 row spacing plus the panel's 186
        // gives 660, the list's own height.
        engineButton.fixedWidth = 430;
        engineButton.fixedHeight = 444;

        upgradesPanel = new EngineUpgradesPanel();

        defaults().space(30);
        add(engineButton).row();
        add(upgradesPanel).row();

        bindListeners();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getWidth() {
        return width;
    }

    /**
     * Local listener classes capture this instance; each checks listener when the click happens,
     * not when it is bound.
     */
    private void bindListeners() {
        class EngineClickListener extends VisibleClickListener {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onEngineClicked();
                }
            }
        }
        engineButton.addListener(new EngineClickListener());

        class UpgradesClickListener extends VisibleClickListener {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onUpgradesClicked();
                }
            }
        }
        upgradesPanel.addListener(new UpgradesClickListener());
    }

    /**
     * Recounts affordable engine upgrades; UpgradeShopScreen calls this each time it is attached
     * to the stage.
     */
    public void update() {
        upgradesPanel.update();
    }
}
