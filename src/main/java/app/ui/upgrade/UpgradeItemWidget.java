package app.ui.upgrade;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import ui.slot.ItemSlotStyle;
import ui.slot.UpgradeSlotActor;

/**
 * A car's tuning slot as a square card: the installed upgrade's icon in its tier frame, a stroke
 * while the card is selected and an arrow when the upgrade can be improved. A disabled card is
 * drawn dimmed.
 */
public class UpgradeItemWidget extends ClearableWidgetGroup {
    private static final float SIZE = 180f;
    private static final float DISABLED_ALPHA = 0.5f;

    private final UpgradeSlotActor slot;
    private final SafeImage stroke;
    private final SafeImage canUpgradeIcon;
    private TuningSlot item;

    public UpgradeItemWidget() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        slot = new UpgradeSlotActor(ItemSlotStyle.createDefault());
        stroke = new SafeImage(new NinePatchDrawable(atlas.createPatch("upgrade_item_stroke")));
        canUpgradeIcon = new SafeImage(new TextureRegionDrawable(atlas.findRegion("upgrade_item_arrow")));
        stroke.setVisible(false);
        canUpgradeIcon.setVisible(false);
        addActor(slot);
        addActor(stroke);
        addActor(canUpgradeIcon);
        setSize(SIZE, SIZE);
    }

    public void setItem(TuningSlot item) {
        this.item = item;
        reset2();
    }

    public TuningSlot getItem() {
        return item;
    }

    /**
     * The upgrade installed in the slot, or null without a slot.
     */
    public PartUpgrade getItemData() {
        return item != null ? item.getUpgrade() : null;
    }

    /**
     * The slot this card shows, or null without a slot.
     */
    public SlotType getItemStatus() {
        return item != null ? item.getSlot() : null;
    }

    public void setStrokeVisible(boolean visible) {
        stroke.setVisible(visible);
    }

    public boolean isStrokeVisible() {
        return stroke.isVisible();
    }

    public void setCanUpgradeVisible(boolean visible) {
        canUpgradeIcon.setVisible(visible);
    }

    public void setDisabled(boolean disabled) {
        getColor().a = disabled ? DISABLED_ALPHA : 1f;
    }

    /**
     * Makes a reused card plain again: no listeners, no arrow, not dimmed.
     */
    public void reset() {
        clearListeners();
        setCanUpgradeVisible(false);
        setDisabled(false);
    }

    /**
     * Shows the slot's current upgrade.
     */
    @Override
    public void reset2() {
        super.reset2();
        PartUpgrade upgrade = getItemData();
        if (upgrade != null && !upgrade.isEmpty()) {
            slot.setSlotData(upgrade);
        } else {
            slot.setSlotItem(null);
        }
    }

    @Override
    public void layout() {
        slot.setBounds(0, 0, getWidth(), getHeight());
        slot.refresh();
        stroke.setBounds(0, 0, getWidth(), getHeight());
        canUpgradeIcon.pack();
        canUpgradeIcon.setPosition(getWidth() - canUpgradeIcon.getWidth(), getHeight() - canUpgradeIcon.getHeight());
    }

    @Override
    public float getPrefWidth() {
        return SIZE;
    }

    @Override
    public float getPrefHeight() {
        return SIZE;
    }
}
