/*
 * Shows one numbered slot as a button that can hold a car together with a code string and a count.
 * setCode and setCount reject invalid input and keep their previous value, while setFromData fills
 * all three straight from a bank item. isReady reports whether car, valid code and positive count
 * are all present, and clearSlot returns the slot to its empty state.
 */
package game.ui.settings.items;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.TextButton;
import car.Car;
import app.registry.SortedEntryIndex;
import app.shop.CarBankItem;
import app.shop.ShopItem;

public class ItemButton extends TextButton {

    private Car item;
    private String code;
    private int count;
    /**
     * Fixed at construction; the only field clearSlot leaves untouched.
     */
    private final int slot;

    public static ItemButton createItemButton(int slot) {
        TextureAtlas atlas = GameAssets.getInstance().getBaseAtlas();

        TextButtonStyle style = new TextButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("blue_button_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("blue_button_down"));
        style.checked = new NinePatchDrawable(atlas.createPatch("blue_button_down"));
        style.disabled = new NinePatchDrawable(atlas.createPatch("blue_button_disabled"));
        style.font = GameAssets.getInstance().getUbuntuCondensedFont();
        style.fontScale = 24f;
        style.fontColor = ColorPalette.paletteColor135;

        // The same placeholder clearSlot restores.
        String labelText = "---";

        return new ItemButton(labelText, style, slot);
    }

    public ItemButton(String label, TextButtonStyle style, int slot) {
        super(label, style);
        this.slot = slot;
    }


    public Car getItem() {
        return item;
    }

    // -1 when no item is set
    public int getItemId() {
        // The value returned is the car's level, the same number shown after "id:" in the label.
        return item == null ? -1 : item.getLevel();
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public int getSlot() {
        return slot;
    }

    public void setFromData(CarBankItem item) {
        // The car is looked up by the item's car id and the label also shows its bought count;
        // code and count are then assigned directly, without the checks setCode and setCount
        // apply.
        setItemWithCount(SortedEntryIndex.findEntry(item.getCarId()), item.getBoughtCount());
        code = item.getDate();
        count = item.getDuration();
    }

    public boolean isReady() {
        // False after clearSlot, since that sets item and code to null and count to 0.
        return item != null && code != null && ShopItem.isValidDate(code) && count > 0;
    }

    public ItemButton setItem(Car item) {
        // A null car empties the whole slot, including code and count, not just the car.
        if (item == null) {
            clearSlot();
            return this;
        }
        setText(String.format("id:%d %s", item.getLevel(), GameApp.getInstance().getCarName(item.getLevel())));
        this.item = item;
        return this;
    }

    public ItemButton setItemWithCount(Car item, long boughtCount) {
        if (item == null) {
            clearSlot();
            return this;
        }
        setText(String.format("id:%d %s купл:%d", item.getLevel(), GameApp.getInstance().getCarName(item.getLevel()), boughtCount));
        this.item = item;
        return this;
    }

    public ItemButton setCode(String code) {
        // An invalid code is ignored, so a previously valid code stays in place.
        if (!ShopItem.isValidDate(code))
            return this;
        this.code = code;
        return this;
    }

    public ItemButton setCount(int count) {
        // For example, setCount(0) leaves the earlier count unchanged; only values of 1 or more
        // are stored.
        if (count < 1)
            return this;
        this.count = count;
        return this;
    }

    public void clearSlot() {
        setText("---");
        item = null;
        code = null;
        count = 0;
    }
}
