/*
 * A clickable upgrade slot: an arrow beside a 130-sized cell that shows either a plus placeholder
 * or an item card for the upgrade installed in the car's slot of the set type. updateSlot reads
 * the car and swaps the cell's actor between those two. A click reports the constructor's slot
 * index and the shown upgrade's tier to the listener, and a highlight overlay is added only while
 * the slot is pressed. setSlotType must be called before updateSlot has any effect.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Scaling;

import app.ColorPalette;
import app.GameAssets;
import app.game.logic.car.Car;
import app.inventory.ItemStack;
import app.ui.loot.VisibleClickListener;
import i.b.c.r0.q1.actorfactory.ActorFactories;
import i.b.c.r0.q1.actorfactory.ActorFactory;
import app.ui.selection.ItemCard;
import app.ui.widgets2.SafeImage;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.UpgradeTier;

public class PartSlot extends Table {

    public interface PartSlotListener {
        void onSlotClicked(int slot, UpgradeTier tier);
    }

    private int slotIndex;
    private ItemCard preview;
    private Table slotContent;
    private Cell slotCell;
    private PartSlotListener listener;
    private ActorFactory factory;
    /**
     * Starts true so that a click before any update reports WHITE instead of reading a preview
     * that does not exist yet.
     */
    private boolean empty = true;
    private SlotType slotType;

    private SafeImage highlight;

    public PartSlot(final int slot, boolean reversed) {
        this.slotIndex = slot;
        factory = ActorFactories.getInstance().getDefaultFactory();

        TextureAtlas crafting = GameAssets.getInstance().loadAtlas("atlas/Craft.pack");
        TextureAtlas garage = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

        highlight = new SafeImage(garage.createPatch("lightness"));
        highlight.setColor(ColorPalette.paletteColor016);
        highlight.setFillParent(true);

        TextureRegion arrow = new TextureRegion(crafting.findRegion("horiz_arrow"));
        // The arrow is flipped when not reversed; in that case it is added to the left of the
        // slot, and in the reversed case to the right.
        arrow.flip(!reversed, false);
        SafeImage arrowImageLeft = new SafeImage(arrow);

        SafeImage imagePlusImage = new SafeImage(crafting.findRegion("plus_icon"));
        NinePatchDrawable colorDrawable = new NinePatchDrawable(crafting.createPatch("craft_slot_bg_dark"));


        SafeImage bgImage = new SafeImage(colorDrawable);
        bgImage.setSize(138, 138);
        // A 138-square background at -4,-6 reaches past the 130 cell on every side, by 2 to 4
        // units.
        bgImage.setPosition(-4, -6);

        slotContent = new Table();
        slotContent.addActor(bgImage);
        slotContent.add(imagePlusImage).expand();



        if(!reversed) { add(arrowImageLeft); }
        slotCell = add(slotContent).size(130);
        if(reversed) { add(arrowImageLeft); }

        addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if(listener != null){
                    // Reports the slot value captured by the constructor, not the slotIndex field.
                    listener.onSlotClicked(slot, getSelectedQuality());
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The highlight fills slotContent and is added on press and removed on release, so
                // it shows only for the duration of the touch.
                slotContent.addActor(highlight);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                slotContent.removeActor(highlight);
            }
        });
    }

    private UpgradeTier getSelectedQuality() {
        // WHITE is the fallback both for an empty slot and for a card that holds no item data.
        if(empty || preview.getItemData() == null){
            return UpgradeTier.WHITE;
        }
        return preview.getItemData().getTier();
    }

    private ItemCard updatePreview(ItemStack data) {
        // The card is built once by the factory from the first item, then reused; later calls only
        // reset its item and display settings.
        if(preview == null){
            preview = (ItemCard) factory.createFromSpec(data);
        }
        preview.setScaling(Scaling.stretch);
        preview.setItem((PartUpgrade) data);
        preview.setShowAttached(false);
        preview.setIconScale(0.6f);
        preview.setSpacing(1);

        return preview;
    }

    public boolean isEmptySlot() {
        return empty;
    }

    public void setListener(PartSlotListener listener) {
        this.listener = listener;
    }

    public void setSlotType(SlotType type) {
        this.slotType = type;
    }

    public void updateSlot(Car car) {
        // With no slot type or no car, the slot keeps whatever it showed before.
        if(slotType == null) return;
        if(car == null) return;

        PartUpgrade part = car.getSlot(slotType).getUpgrade();

        if(part == null) {
            empty = true;
            // No upgrade installed: the plus placeholder goes back into the cell.
            slotCell.setActor(slotContent);
        } else {
            empty = false;
            ItemCard preview = updatePreview(part);
            slotCell.setActor(preview);
        }
    }

}
