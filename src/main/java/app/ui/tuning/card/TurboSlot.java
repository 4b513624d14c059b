/*
 * Composite slot for the forced-induction branch: a westgate card on the left, linked to two
 * upgrade slots with a title label beneath them. update reads the car's westgate upgrade. With
 * none installed, both upgrade slots stay locked and the label shows a placeholder. Otherwise the
 * charger kind of the upgrade's owning part either keeps them locked or points them at the rotor
 * and gears slots or the turbo 1 and turbo 2 slots, with matching label text. Listener and car
 * model are forwarded to all three children. The nested UpgradeSlot draws its locked, empty or
 * installed state from the slot assigned to it.
 */
package app.ui.tuning.card;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.ColorPalette;
import app.GameAssets;
import app.game.logic.car.Car;
import app.core.game.screen.ItemIcons;
import app.game.core.GameUtils;
import app.messages.CatalogTables;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import car.ChargerPart;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import game.car.parts.TuningSlot;
import game.car.parts.UpgradeTier;

public class TurboSlot extends BaseSlot {
    private GameAssets assets;

    /**
     * Label text shown whenever the upgrade slots are locked.
     */
    private final String placeholder = "???";
    private final String chargerLine;
    private final String turboLine;

    private SlotCard westgateSlot;
    private UpgradeSlot leftUpgrade;
    private UpgradeSlot rightUpgrade;

    private TitleLabel label;

    private Table body;
    private Image leftConnector;
    private Image centerConnector;

    public TurboSlot(Car carModel) {
        super();
        this.carModel = carModel;

        assets = GameAssets.getInstance();
        // Localised line names are read once here and reused on every update.
        chargerLine = assets.getString("L_CHARGER_LINE");
        turboLine = assets.getString("L_TURBO_LINE");
        TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");

        westgateSlot = new SlotCard(carModel, SlotType.WESTGATE_SLOT);
        leftUpgrade = new UpgradeSlot(carModel);
        rightUpgrade = new UpgradeSlot(carModel);
        label = new TitleLabel();

        body = new Table();
        addActor(body);
        leftConnector = new Image(atlas.createPatch("upgrade_slot_connection"));
        centerConnector = new Image(atlas.createPatch("upgrade_slot_connection"));

        Table right = new Table();
        right.add(leftUpgrade);
        right.add(centerConnector).size(30f, 18f).expandY().center();
        right.add(rightUpgrade).row();
        // The label spans all three columns under the two upgrade slots and their connector.
        right.add(label).height(47f).growX().colspan(3).space(11f);

        // The 30-unit spacing matches the width given to leftConnector in layout, so that
        // connector exactly bridges the gap.
        body.add(westgateSlot).spaceRight(30f);
        body.add(right);

        // leftConnector is a free actor rather than a cell, so layout positions it by hand between
        // the westgate card and the right table.
        body.addActor(leftConnector);

        leftConnector.toBack();
        centerConnector.toBack();
        body.pack();
    }

    @Override
    public BaseSlot setListener(SlotListener listener) {
        // Only the children get the listener; UpgradeSlot ignores clicks while locked.
        this.westgateSlot.setListener(listener);
        this.leftUpgrade.setListener(listener);
        this.rightUpgrade.setListener(listener);
        return this;
    }

    @Override
    public float getHeight() {
        // Size comes from the body table's preferred size, as in AxleSlot, so parent layouts see
        // the packed composite size.
        return body.getPrefHeight();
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
    public float getWidth() {
        return body.getPrefWidth();
    }

    @Override
    public BaseSlot setCarModel(Car car) {
        this.westgateSlot.setCarModel(car);
        this.leftUpgrade.setCarModel(car);
        this.rightUpgrade.setCarModel(car);
        return super.setCarModel(car);
    }

    @Override
    public void layout() {
        super.layout();

        // The left connector takes its y from the value GameUtils computes for centerConnector
        // relative to body, and its x from the westgate card's right edge.
        Vector2 vec = GameUtils.convertCoordinatesAt(centerConnector, body, 0f, 0f);

        leftConnector.setSize(30f, 18f);
        leftConnector.setPosition(westgateSlot.getX() + westgateSlot.getWidth(), vec.y);
    }

    @Override
    public void update() {
        // Layout runs first so the connector positions are recomputed before any state changes.
        layout();

        // A null upgrade means no westgate is installed; the slot itself is read without a null
        // check.
        PartUpgrade wgPart = carModel.getSlot(SlotType.WESTGATE_SLOT).getUpgrade();
        TunablePart ownerPart = wgPart == null ? null : wgPart.getOwnerPart();

        // With no westgate upgrade, both slots lock and the label shows the placeholder; ownerPart
        // is then null, so the switch below is skipped.
        leftUpgrade.setLocked(wgPart == null);
        rightUpgrade.setLocked(wgPart == null);

        if(wgPart == null) label.setText(placeholder);

        if(ownerPart != null) {
            // The owner part is cast to ChargerPart to read its kind. WG_DEFAULT locks both slots
            // even though a westgate is installed. A kind not listed keeps the slots unlocked with
            // their previous slot types and label.
            CatalogTables.Block.TurboKind kind = ((ChargerPart)ownerPart).getKind();
            switch (kind) {
                case WG_DEFAULT:
                    leftUpgrade.setLocked(true);
                    rightUpgrade.setLocked(true);
                    label.setText(placeholder);
                    break;

                case WG_CHARGER:
                    // Slot types are set before the children's update calls below, so
                    // UpgradeSlot.update reads the newly chosen slots.
                    leftUpgrade.setSlotType(SlotType.ROTOR_SLOT);
                    rightUpgrade.setSlotType(SlotType.GEARS_SLOT);
                    label.setText(chargerLine);
                    break;

                case WG_TURBO:
                    leftUpgrade.setSlotType(SlotType.TURBO_1_SLOT);
                    rightUpgrade.setSlotType(SlotType.TURBO_2_SLOT);
                    label.setText(turboLine);
                    break;
            }
        }

        // Children update last, after lock state and slot types are final.
        westgateSlot.update();
        leftUpgrade.update();
        rightUpgrade.update();
    }

    @Override
    public boolean startsGroup() {
        return true;
    }

    @Override
    public boolean endsGroup() {
        return true;
    }

    /**
     * A nine-patch frame added as a free actor behind a centred auto-sized label; the padding uses
     * the same four values passed to the frame.
     */
    private static class TitleLabel extends Table {
        private AutoSizeLabel label;

        public TitleLabel() {
            GameAssets assets = GameAssets.getInstance();
            TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");

            BackgroundFrame frame = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("upgrade_slot_bg")), 2f, 4f, 6f, 4f);
            addActor(frame);

            label = AutoSizeLabel.createEmptyWithColor(assets.getRubikBoldFont(), ColorPalette.paletteColor041, 22f);
            label.setAlignment(Align.center);
            ScaledWidget labelWrapper = new ScaledWidget(label);

            pad(2f, 4f, 6f, 4f);
            add(labelWrapper).grow();
        }

        public void setText(String text) {
            this.label.setText(text);
        }
    }

    /**
     * Fixed 170 by 170 clickable cell for one upgrade. It starts locked with no slot type; update
     * reads the car's slot for slotType once unlocked, so setSlotType must have been called by
     * then.
     */
    private static class UpgradeSlot extends WidgetGroup {
        private SlotListener listener;
        private SlotType slotType;
        private boolean locked = true;

        private Car model;
        private GameAssets assets;
        private BackgroundFrame lockedIcon;
        private BackgroundFrame background;

        private NinePatchDrawable backgroundDrawable;
        private Image backgroundImage;

        private TextureRegionDrawable iconDrawable;
        private Image iconImage;

        private TextureRegionDrawable itemDrawable;
        private Image itemImage;

        private WidgetGroup overlay;

        public UpgradeSlot(Car model) {
            this.model = model;
            assets = GameAssets.getInstance();
            TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");

            // The lock icon and the background frame are alternatives: update shows exactly one of
            // them.
            lockedIcon = new BackgroundFrame(new TextureRegionDrawable(atlas.findRegion("upgrade_slot_locked")), 2f,4f,6f,4f);
            background = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("upgrade_slot_bg2")), 2f,4f,4f,6f);

            addActor(lockedIcon);
            addActor(background);

            backgroundDrawable = new NinePatchDrawable(atlas.createPatch("upgrade_slot_bg2"));
            backgroundImage = new Image(backgroundDrawable);

            iconDrawable = new TextureRegionDrawable();
            iconImage = new Image(iconDrawable);
            iconImage.setFillParent(true);
            // The icon and item images fill the cell but are scaled to 55% of its smaller side by
            // FractionScaling.
            iconImage.setScaling(new FractionScaling(0.55f));

            itemDrawable = new TextureRegionDrawable();
            itemImage = new Image(itemDrawable);
            itemImage.setFillParent(true);
            itemImage.setScaling(new FractionScaling(0.55f));

            overlay = new WidgetGroup();
            overlay.setFillParent(true);
            overlay.addActor(backgroundImage);
            overlay.addActor(iconImage);
            overlay.addActor(itemImage);
            addActor(overlay);

            addListener(new VisibleClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Clicks are dropped while locked; otherwise the current slotType is reported,
                    // so retargeting by TurboSlot changes what is reported.
                    if(locked) return;

                    if(listener != null) listener.onSlotClicked(slotType);
                }
            });
        }

        /**
         * Maps a tier to its rarity nine-patch; any other tier gives null, which update handles by
         * hiding the rarity background.
         */
        private NinePatch rarityPatch(UpgradeTier tier) {
            TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");

            switch (tier) {
                case GREEN:
                    return atlas.createPatch("bg_item_green");
                case BLUE:
                    return atlas.createPatch("bg_item_blue");
                case VIOLET:
                    return atlas.createPatch("bg_item_violet");
                case YELLOW:
                    return atlas.createPatch("bg_item_yellow");
                case ORANGE:
                    return atlas.createPatch("bg_item_orange");
                case RED:
                    return atlas.createPatch("bg_item_red");
                default:
                    return null;
            }
        }


        @Override
        public float getHeight() {
            // Size is fixed regardless of the bounds a parent sets, so parents always lay the cell
            // out at 170 by 170.
            return 170f;
        }

        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        @Override
        public float getWidth() {
            return 170f;
        }

        @Override
        public float getPrefWidth() {
            return getWidth();
        }

        public UpgradeSlot setListener(SlotListener listener) {
            this.listener = listener;
            return this;
        }

        public UpgradeSlot setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        public UpgradeSlot setSlotType(SlotType slotType) {
            this.slotType = slotType;
            return this;
        }

        public UpgradeSlot setCarModel(Car carModel) {
            this.model = carModel;
            return this;
        }

        @Override
        public void layout() {
            super.layout();
            // A 160 by 160 image at (5, 5) leaves a 5-unit margin inside the 170 cell on every
            // side.
            backgroundImage.setSize(160f,160f);
            backgroundImage.setPosition(5f, 5f);
        }

        public void update() {
            // A locked slot shows only the lock icon and returns before any slot lookup.
            if(locked) {
                lockedIcon.setVisible(true);
                background.setVisible(false);
                overlay.setVisible(false);
                return;
            }
            lockedIcon.setVisible(false);
            background.setVisible(true);
            overlay.setVisible(true);

            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UpgradeIcons.pack");

            TuningSlot<?> slot = model.getSlot(slotType);
            PartUpgrade upgrade = slot.getUpgrade();

            TunablePart ownerPart = upgrade == null ? null : upgrade.getOwnerPart();

            // The generic icon for the slot's upgrade type; a null or empty name hides itemImage.
            String iconName = ItemIcons.iconNameFor(GameUtils.slotToUpgradeType(slotType));
            if (iconName != null && !iconName.isEmpty()) {
                itemDrawable.setRegion(atlas.findRegion(iconName));
                itemImage.pack();
            } else {
                itemImage.setVisible(false);
            }

            if(upgrade != null) {
                // The part icon is looked up by the owning part's name plus "_icon", so an
                // installed upgrade is expected to have an owner part.
                iconDrawable.setRegion(atlas.findRegion(ownerPart.getName() + "_icon"));
            }

            // The slot's tier picks the rarity background, and a null patch hides it.
            NinePatch patch = rarityPatch(slot.getTier());
            if(patch == null) {
                backgroundImage.setVisible(false);
            } else{
                backgroundImage.setVisible(true);
                backgroundDrawable.setPatch(patch);
            }

            // Final visibility: the generic icon when the slot is empty and has one, the part
            // icon when something is installed.
            itemImage.setVisible(upgrade == null && iconName != null && !iconName.isEmpty());
            iconImage.setVisible(upgrade != null);

            // Re-running layout applies the scaling to the newly set regions.
            itemImage.layout();
            iconImage.layout();
        }

        /**
         * Sizes an image to a fraction of the smaller target side while keeping the source aspect
         * ratio.
         */
        private class FractionScaling extends Scaling {
            /**
             * One vector is reused for every call, so a caller must read it before the next apply.
             */
            private Vector2 result = new Vector2(0, 0);
            private float scale = 1f;

            public FractionScaling(float scale) {
                this.scale = scale;
            }

            @Override
            public Vector2 apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
                float computedScale = Math.min(targetWidth, targetHeight);

                // Example: target 170 by 170, source 64 by 32, scale 0.55 gives width 93.5 and
                // height about 93.5 / 2.0 = 46.75. The two 0.0001 terms keep both divisions finite
                // when the source height or width is zero.
                result.set(computedScale * scale, computedScale * scale / (sourceWidth / (sourceHeight + 0.0001f) + 0.0001f));
                return result;
            }
        }
    }
}
