/*
 * Shows one ingredient slot of a recipe: a 130x130 cell above an "have/required" count label, plus
 * a rotatable arrow image. bindItems must be called before refresh, because refresh reads the
 * bound UpgradeSet without a check. When the set holds more than one candidate, the slot becomes
 * stacked and shows a dark placeholder with a plus icon; when it holds one, that item is assigned
 * through InventoryFilter and shown. Clicks reach the SlotListener only while the slot is stacked,
 * and showItem then lets the caller put the chosen item into the cell.
 */
package craft.panel;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.inventory.BaseItem;
import app.ui.loot.VisibleClickListener;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.upgrades.UpgradeSet;
import app.util.PatternFormatter;
import ui.inventory.filter.InventoryFilter;
import ui.slot.UpgradeSlotActor;

import java.util.ArrayList;

public class CraftSlot extends Table {

    /**
     * Target count for the label and its colour, set by bindItems.
     */
    private int required;
    private int slotIndex;
    /**
     * Set by refresh and read by showItem and the click listener; true when the bound group holds
     * more than one upgrade.
     */
    private boolean stacked;
    private boolean enabled = true;

    private Drawable background;
    private Drawable darkBackground;

    private UpgradeSet itemGroup;
    private Actor currentActor;
    private Cell slotCell;

    private SafeImage plusImage;
    private SafeImage arrowImage;
    private AutoSizeLabel countLabel;
    /**
     * Renders two ints as "count/required", e.g. 3 and 5 give "3/5".
     */
    private PatternFormatter formatter = new PatternFormatter("{0}/{1}");
    private Table slotTable;

    private SlotListener listener;
    private ItemActorFactory.SlotPosition slotPosition = ItemActorFactory.SlotPosition.POSITION_1;

    public interface SlotListener {
        void onSlotClicked(int slotIndex);
    }

    public ItemActorFactory.SlotPosition getSlotPosition() {
        return slotPosition;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void showItem(BaseItem item, int count) {
        currentActor = ItemActorFactory.createActor(item, 130, 85);
        slotCell.setActor(currentActor);
        countLabel.setText(formatter.formatTwoInts(count, required));
        // The label uses paletteColor028 once the count reaches the requirement and
        // paletteColor154 below it, e.g. count 2 with required 3 gives paletteColor154.
        countLabel.getStyle().fontColor = count >= required ? ColorPalette.paletteColor028 : ColorPalette.paletteColor154;

        // In a stacked slot the new actor gets the dark background, but only for the two actor
        // types that accept one.
        if (stacked) {
            if(currentActor instanceof SelectorWidget){
                ((SelectorWidget) currentActor).setBackground(darkBackground);
            }else if (currentActor instanceof UpgradeSlotActor) {
                ((UpgradeSlotActor) currentActor).setBackground(darkBackground);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSlotPosition(ItemActorFactory.SlotPosition position) {
        if (position == this.slotPosition) {
            return;
        }

        this.slotPosition = position;
    }

    public void setListener(SlotListener listener) {
        this.listener = listener;
    }

    public void placeArrow(float x, float y, float rotation) {
        // Moves the whole slot; the arrow itself turns about the middle of its bottom edge.
        setPosition(x, y);

        arrowImage.setOrigin(arrowImage.getImageWidth() / 2, 0);
        arrowImage.setRotation(rotation);
    }

    public void bindItems(UpgradeSet itemGroup, int required) {
        this.itemGroup = itemGroup;
        this.required = required;
    }

    public void refresh(boolean total) {
        ArrayList<BaseItem> upgrades = itemGroup.getUpgrades();
        int assignedItemsCount = 0;
        // The group must hold at least one upgrade, since a list of size 0 or 1 takes the else
        // branch, which reads index 0.
        if (upgrades.size() > 1) {
            stacked = true;

            //show special stacked slot
            countLabel.getStyle().fontColor = ColorPalette.paletteColor007;
            // A stacked slot shows the shared placeholder table and assigns nothing, so
            // assignedItemsCount stays 0.
            slotCell.setActor(slotTable);
        } else {
            stacked = false;

            // The value returned by assign drives both the colour and, when total is false, the
            // shown count.
            assignedItemsCount = InventoryFilter.getInstance().assign(slotIndex, upgrades.get(0));

            currentActor = ItemActorFactory.createActor(upgrades.get(0), 130, 85);
            slotCell.setActor(currentActor);

            countLabel.getStyle().fontColor = assignedItemsCount < required ? ColorPalette.paletteColor154 : ColorPalette.paletteColor028;
        }

        // With total true the count comes from the slot's overall total in InventoryFilter;
        // otherwise it is the assigned count, e.g. assign returning 2 with required 3 shows "2/3".
        final int totalAssignedItems = total ? InventoryFilter.getInstance().getSlotTotal(slotIndex) : assignedItemsCount;
        countLabel.setText(formatter.formatTwoInts(totalAssignedItems, required));
    }

    public CraftSlot(int slotIndex) {
        this.slotIndex = slotIndex;
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Craft.pack");

        // The label starts as "0/0" until bindItems and refresh supply real numbers.
        countLabel = AutoSizeLabel.createWithColor(formatter.formatTwoInts(0, 0), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor028, 24);
        arrowImage = new SafeImage(atlas.findRegion("arrow"));
        plusImage = new SafeImage(atlas.findRegion("plus_icon"));
        background = new NinePatchDrawable(atlas.createPatch("craft_slot_bg"));
        darkBackground = new NinePatchDrawable(atlas.createPatch("craft_slot_bg_dark"));

        slotTable = new Table();
        // The placeholder gets its own dark nine-patch image, separate from darkBackground;
        // setFillParent makes it span the whole placeholder table behind the plus icon.
        SafeImage image = new SafeImage(new NinePatchDrawable(atlas.createPatch("craft_slot_bg_dark")));
        image.setFillParent(true);
        slotTable.addActor(image);
        slotTable.add(plusImage);

        addActor(arrowImage);
        arrowImage.setPosition(-12.5f, 12.5f);

        // The slot cell keeps a fixed 130x130 size whatever actor it holds, and row() puts the
        // count label on the line below.
        slotCell = add(slotTable).size(130, 130);
        slotCell.row();
        add(countLabel);

        addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Clicks on a slot with a single candidate are consumed without notifying anyone.
                if (stacked) {
                    if (listener != null) {
                        listener.onSlotClicked(slotIndex);
                    }
                }
            }
        });
    }
}
