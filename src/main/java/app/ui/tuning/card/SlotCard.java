/*
 * Draws a fixed-size card for one tuning slot of a car: a frame, a tier-coloured gradient, either
 * the slot type's icon or the installed part's icon, and a label with the slot type name and a
 * rear or front suffix. Clicks report the slot to the listener inherited from BaseSlot. update
 * reads everything from the car's slot, so the constructor calls it once and callers must call it
 * again after the car or its slot changes.
 */
package app.ui.tuning.card;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.util.StringUtils;
import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.core.game.screen.ItemIcons;
import app.ui.menu.BackgroundFrame;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import game.car.parts.TuningSlot;
import game.car.parts.UpgradeTier;

public class SlotCard extends BaseSlot {
    /**
     * Must be non-null before update runs, which the constructor already does.
     */
    private Car car;
    private SlotType slot;
    private GameAssets assets;
    private Table content;
    private AutoSizeLabel label;
    private TextureRegionDrawable topIcon;
    private SafeImage topImage;
    private TextureRegionDrawable bottomIcon;
    private SafeImage bottomImage;
    private SafeImage background;

    public SlotCard(Car car, SlotType slot) {
        this.car = car;
        this.slot = slot;
        assets = GameAssets.getInstance();
        final TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");
        final BackgroundFrame frame = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("upgrade_shop_simple_slot_bg")),
                2, 3, 4, 6);
        // The frame is added before the content table, so it draws beneath it.
        addActor(frame);

        {
            this.content = new Table();
            this.content.setFillParent(true);
            addActor(this.content);

            this.label = AutoSizeLabel.createEmptyWithColor(assets.getRubikBoldFont(), ColorPalette.paletteColor041, 22);
            this.label.setAlignment(Align.center);
            final ScaledWidget scaledLabel = new ScaledWidget(this.label);

            {
                this.topIcon = new TextureRegionDrawable();
                this.topImage = new SafeImage(topIcon);
                this.topImage.setFillParent(true);
                // Scaling.none keeps each icon at its region size, centred in the wrap group,
                // instead of stretching it to fill the group.
                this.topImage.setScaling(Scaling.none);
                this.topImage.setAlign(Align.center);
            }

            {
                this.bottomIcon = new TextureRegionDrawable();
                this.bottomImage = new SafeImage(bottomIcon);
                this.bottomImage.setFillParent(true);
                this.bottomImage.setScaling(Scaling.none);
                this.bottomImage.setAlign(Align.center);
            }

            // Not fill-parent; layout gives it a fixed 352 by 180 size at the origin of the wrap
            // group.
            this.background = new SafeImage();

            // Added in the order background, slot-type icon, part icon, so both icons draw over
            // the tier gradient.
            final WidgetGroup wrap = new WidgetGroup();
            wrap.addActor(background);
            wrap.addActor(topImage);
            wrap.addActor(bottomImage);

            this.content.pad(5);
            this.content.add(wrap).grow().row();
            // The label row is 40 high, and the icon group takes the rest of the height inside the
            // 5-pixel padding.
            this.content.add(scaledLabel).growX().height(40).center().row();
        }

        addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The listener is read at click time, so one set after construction is still used.
                final SlotListener listener = SlotCard.this.listener;
                if (listener != null) {
                    listener.onSlotClicked(slot);
                }
            }
        });
        update();
    }

    /**
     * Maps a tier to an 18 by 18 gradient rectangle; any tier not listed gives null, which leaves
     * the background with no drawable.
     */
    private Drawable rarityDrawable(UpgradeTier tier) {
        float x1 = 0f, x2 = 18f, y1 = 0f, y2 = 18f;
        switch (tier) {
            case GREEN:
                return ShaderDrawable.createGradientRect(Color.valueOf("60c688"), Color.valueOf("9fd98c"), x1, x2, y1, y2);
            case BLUE:
                return ShaderDrawable.createGradientRect(Color.valueOf("71b3d8"), Color.valueOf("97d5e3"), x1, x2, y1, y2);
            case VIOLET:
                return ShaderDrawable.createGradientRect(Color.valueOf("b39ae7"), Color.valueOf("c7b9e6"), x1, x2, y1, y2);
            case YELLOW:
                return ShaderDrawable.createGradientRect(Color.valueOf("eecf61"), Color.valueOf("e6da75"), x1, x2, y1, y2);
            case ORANGE:
                return ShaderDrawable.createGradientRect(Color.valueOf("ed9a5d"), Color.valueOf("edbb72"), x1, x2, y1, y2);
            case RED:
                return ShaderDrawable.createGradientRect(Color.valueOf("e56f6f"), Color.valueOf("f08678"), x1, x2, y1, y2);
            default:
                return null;
        }
    }

    /**
     * Preferred sizes follow the fixed getWidth and getHeight overrides, so a parent layout always
     * sizes the card at 360 by 228.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * Only swaps the car; the card keeps showing the old car's slot until update is called.
     */
    @Override
    public SlotCard setCarModel(Car car) {
        this.car = car;
        return this;
    }

    @Override
    public void layout() {
        super.layout();
        {
            // The background keeps this fixed size whatever size the card itself is laid out at.
            this.background.setSize(352, 180);
            this.background.setPosition(0, 0);
        }
    }

    @Override
    public void update() {
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UpgradeIcons.pack");

        final TuningSlot<?> slot = car.getSlot(this.slot);
        final PartUpgrade<?> upgrade = slot.getUpgrade();
        // The part icon comes from the owner part, so an installed upgrade without one leaves the
        // bottom icon on its previous region.
        final TunablePart upgradeInfo = upgrade != null ? upgrade.getOwnerPart() : null;

        {
            // A missing or empty icon name hides the top image; otherwise pack sizes it to the
            // region found.
            final String iconName = ItemIcons.iconNameFor(GameUtils.slotToUpgradeType(this.slot));
            if (iconName == null || iconName.isEmpty()) {
                this.topImage.setVisible(false);
            } else {
                this.topIcon.setRegion(atlas.findRegion(iconName));
                this.topImage.pack();
                this.topImage.setVisible(true);
            }
        }

        if (upgradeInfo != null) {
            this.bottomIcon.setRegion(atlas.findRegion(upgradeInfo.getName() + "_icon"));
        }

        // The tier comes from the slot, not from the installed part.
        this.background.setDrawable(rarityDrawable(slot.getTier()));

        // At most one image shows: the slot-type icon when the slot is empty and has an icon, or
        // the part icon when a part is installed.
        this.topImage.setVisible(upgrade == null && this.topImage.isVisible());
        // Shown whenever any part is installed.
        this.bottomImage.setVisible(upgrade != null);

        // Called directly so the new regions are placed without waiting for the next layout pass.
        this.topImage.layout();
        this.bottomImage.layout();

        final String typeName = GameUtils.getUpgradeTypeName(GameUtils.slotToUpgradeType(this.slot));
        // For FRONT_BRAKE_SLOT the text is the upper-cased type name followed by " (F)"; slots not
        // listed in slotSuffix get no suffix.
        this.label.setText(StringUtils.toUpperCase(typeName) + slotSuffix());
    }

    /**
     * DISK_SLOT and TIRES_SLOT have no side in their names but take the rear suffix, as
     * counterparts of FRONT_DISK_SLOT and FRONT_TIRES_SLOT.
     */
    private String slotSuffix() {
        switch (slot) {
            case DISK_SLOT:
            case REAR_BRAKE_SLOT:
            case REAR_SPRING_SLOT:
            case REAR_SUSPENSION_SLOT:
            case REAR_BRAKE_PAD_SLOT:
            case TIRES_SLOT:
                return " (R)";

            case FRONT_DISK_SLOT:
            case FRONT_BRAKE_SLOT:
            case FRONT_SPRING_SLOT:
            case FRONT_SUSPENSION_SLOT:
            case FRONT_BRAKE_PAD_SLOT:
            case FRONT_TIRES_SLOT:
                return " (F)";
        }
        return "";
    }

    /**
     * Height and width are fixed, so sizes set by a parent do not change what these getters
     * report.
     */
    @Override
    public float getHeight() {
        return 228f;
    }

    @Override
    public float getWidth() {
        return 360f;
    }
}
