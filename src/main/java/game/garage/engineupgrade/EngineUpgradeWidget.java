/*
 * Draws one selectable engine part as a button: an icon and a localized name, a level progress bar
 * along the bottom, and a top-right badge that shows either a max-level tag or a warning icon. The
 * static create builds the button style from Garage atlas patches and calls the private
 * constructor, which assembles the children and calls update. update re-reads the active car from
 * the user's garage and refreshes the icon, name, level and badges. layout positions the overlay
 * children by hand and calls update again, so each layout pass also reloads the car data.
 */
package game.garage.engineupgrade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.car.tuning.CarEngine;
import app.car.tuning.CarEngine.Part;
import app.car.tuning.CarEngine.PartType;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.loot.ProgressBar;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class EngineUpgradeWidget extends BaseButton {
    private GameAssets game;
    private CarEngine.PartType type;
    private SafeImage typeIcon;
    private AutoSizeLabel label;
    private SafeImage warningIcon;
    private Table maxTable;
    private ProgressBar progressBar;
    /**
     * Set at construction and replaced on each update; needsAttention reads it, so it reflects the
     * car from the latest update.
     */
    private Car engines = GameApp.getInstance().getUser().getGarage().getActiveCar();

    private EngineUpgradeWidget(SoundButton.SoundButtonStyle style, PartType type, GameAssets game) {
        super(style);

        this.game = game;
        TextureAtlas atlas = game.loadAtlas("atlas/Garage.pack");
        TextureAtlas commonAtlas = game.loadAtlas("atlas/UIElements.pack");

        this.type = type;
        this.typeIcon = new SafeImage();
        this.label = AutoSizeLabel.createEmptyWithColor(game.getRubikMediumFont(), ColorPalette.paletteColor002, 20f);

        // Wrapping with left alignment lets long part names break over several lines within the
        // label's grown cell.
        label.setWrap(true);
        label.setAlignment(Align.left);

        this.warningIcon = new SafeImage(commonAtlas.findRegion("icon_exclamation_point"));
        // The max tag, warning icon and progress bar are added later with addActor rather than as
        // cells, so layout places them by hand on top of the content.
        this.maxTable = createMaxStatusTable();

        ProgressBar.Style progressStyle = new ProgressBar.Style();
        progressStyle.resize = ProgressBar.ResizeMode.STRETCH;
        progressStyle.background = new NinePatchDrawable(atlas.createPatch("engine_upgrade_progress_bg"));
        progressStyle.knobBefore = new NinePatchDrawable(atlas.createPatch("engine_upgrade_progress_fg"));
        progressStyle.knob = new NinePatchDrawable(atlas.createPatch("engine_upgrade_progress_filler"));
        progressStyle.direction = ProgressBar.Direction.LOW_TO_HIGH;

        this.progressBar = new ProgressBar(progressStyle);
        this.progressBar.setVertical(false);

        Table iconHolder = new Table();
        iconHolder.add(typeIcon).expand().center();

        Table content = new Table();
        content.pad(30f);
        content.defaults().space(35f);
        content.add(iconHolder).size(60f);
        content.add(label).grow();

        // The 40 bottom padding keeps the content clear of the progress bar, which layout puts at
        // y 8 with height 24, so the bar ends at 32.
        setContent(content).pad(4f, 4f, 40f, 4f).grow();

        ColorStateStyle colorStyle = new ColorStateStyle();

        {
            Color color = ColorPalette.paletteColor007;
            applyFeature(colorStyle.setDefaultColor(color)
                    .setDownColor(color)
                    .setDisabledColor(color)
                    .setCheckedColor(ColorPalette.paletteColor041));
        }

        addActor(warningIcon);
        addActor(maxTable);
        addActor(progressBar);

        // update runs here so the icon, name, level and badges are filled before the first layout.
        progressBar.invalidate();
        update();
    }

    private Table createMaxStatusTable() {
        TextureAtlas atlas = game.loadAtlas("atlas/Garage.pack");

        Table table = new Table();

        // The background patch fills the table, so its size follows the 96 by 30 that layout gives
        // maxTable.
        Widget bg = new SafeImage(atlas.createPatch("engine_upgrade_max_status_bg"));
        bg.setFillParent(true);
        table.addActor(bg);

        table.add(AutoSizeLabel.createWithColor(game.getString("L_ENGINE_UPGRADE_MAX"),
                game.getRubikMediumFont(),
                ColorPalette.paletteColor136,
                20f)).expand().center();
        return table;
    }

    /**
     * Creates a new drawable on every call, and update calls this each time it runs.
     */
    private Drawable getTypeIcon() {
        TextureAtlas atlas = game.loadAtlas("atlas/Garage.pack");

        switch (type) {
            case CAMSHAFT: {
                return new TextureRegionDrawable(atlas.findRegion("icon_camshaft"));
            }
            case CANDLE: {
                return new TextureRegionDrawable(atlas.findRegion("icon_radiator"));
            }
            case CYLINDER_HEAD: {
                return new TextureRegionDrawable(atlas.findRegion("icon_oilcooler"));
            }
            case EXHAUST: {
                return new TextureRegionDrawable(atlas.findRegion("icon_ecu"));
            }
            case FUEL_PUMP: {
                return new TextureRegionDrawable(atlas.findRegion("icon_fuel_pump"));
            }
            case GEARS: {
                return new TextureRegionDrawable(atlas.findRegion("icon_timing_gear"));
            }
            case PISTON: {
                return new TextureRegionDrawable(atlas.findRegion("icon_piston"));
            }
            case ROD: {
                return new TextureRegionDrawable(atlas.findRegion("icon_oil_injectors"));
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Any type without a case shows "--" in place of a localized name.
     */
    private String getTypeName() {
        switch (type) {
            case CAMSHAFT: {
                return game.getString("L_ENGINE_UPGRADE_TYPE_CAMSHAFT");
            }
            case CANDLE: {
                return game.getString("L_ENGINE_UPGRADE_TYPE_CANDLE");
            }
            case CYLINDER_HEAD: {
                return game.getString("L_ENGINE_UPGRADE_TYPE_CYLINDER_HEAD");
            }
            case EXHAUST: {
                return game.getString("L_ENGINE_UPGRADE_TYPE_EXHAUST");
            }
            case FUEL_PUMP: {
                return game.getString("L_ENGINE_UPGRADE_TYPE_FUEL_PUMP");
            }
            case GEARS: {
                return game.getString("L_ENGINE_UPGRADE_TYPE_GEARS");
            }
            case PISTON: {
                return game.getString("L_ENGINE_UPGRADE_TYPE_PISTON");
            }
            case ROD: {
                return game.getString("L_ENGINE_UPGRADE_TYPE_ROD");
            }
            default: {
                return "--";
            }
        }
    }

    /**
     * Each widget gets its own style with up, down, checked and disabled patches; the checked
     * patch marks the part selected through the list's ButtonGroup.
     */
    public static EngineUpgradeWidget create(PartType type) {
        final GameAssets game = GameAssets.getInstance();
        TextureAtlas atlas = game.loadAtlas("atlas/Garage.pack");

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("engine_upgrade_widget_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("engine_upgrade_widget_down"));
        style.checked = new NinePatchDrawable(atlas.createPatch("engine_upgrade_widget_checked"));
        style.disabled = new NinePatchDrawable(atlas.createPatch("engine_upgrade_widget_disabled"));

        return new EngineUpgradeWidget(style, type, game);
    }

    /**
     * Size is fixed at 380 by 160 whatever the parent offers, and layout uses these values to
     * place the overlays.
     */
    @Override
    public float getWidth() {
        return 380f;
    }

    @Override
    public float getHeight() {
        return 160f;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    /**
     * A part at max level never needs attention. Otherwise the warning shows only when the user's
     * wallet can afford the next level's modifier, which is computed from the car's engine model
     * and intake manifold value.
     */
    private boolean needsAttention(Part part) {
        if (part.isMaxLevel()) {
            return false;
        }
        return GameApp.getInstance().getUser().getWallet().canAfford(part.getNextLevelModifier(
                engines.getPhysics().engineModel,
                engines.getPhysics().intakeManifold.getValue()));
    }

    @Override
    public void layout() {
        super.layout();

        final float width = getWidth();
        final float height = getHeight();

        {
            // The bar is 16 narrower than the widget and centered; a width of 380 gives a 364-wide
            // bar at x 8 and y 8.
            progressBar.setSize(width - 16f, 24f);
            progressBar.setPosition((width - progressBar.getWidth()) * 0.5f, 8f);

            maxTable.setSize(96f, 30f);
            // Both badges are pinned to the top-right corner. update shows the max tag only at max
            // level and the warning only below it, so at most one of them is visible.
            maxTable.setPosition(width - maxTable.getWidth(), height - maxTable.getHeight());

            warningIcon.setPosition(width - warningIcon.getWidth(), height - warningIcon.getHeight());
        }
        // Every layout pass also reloads the active car and redraws the icon, name, level and
        // badges.
        update();
    }

    public void update() {
        engines = GameApp.getInstance().getUser().getGarage().getActiveCar();

        typeIcon.setDrawable(getTypeIcon());
        label.setText(getTypeName());

        Part part = engines.getPart(type);
        int level = part.getLevel();
        progressBar.setValue(level, 10f);

        {
            maxTable.setVisible(part.isMaxLevel());
            warningIcon.setVisible(needsAttention(part));
        }
    }
}
