/*
 * Builds one selectable row of the crafting recipe list: an item icon on the left, the item's
 * translated name, and a deficit note that can be shown or hidden. The static create method builds
 * a three-state nine-patch button style and hands it to the private constructor, which lays out
 * the content table. The row reports a fixed 557 by 128 size, so any table holding it gives it
 * that size whatever setSize was called with.
 */
package craft.panel;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.inventory.Item;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;

public class CraftRecipeItem extends BaseButton {

    private AutoSizeLabel nameLabel;
    private Actor icon;
    /**
     * Holds the id passed to create; RecipeList passes the upgrade id here and reads it back when
     * the row is selected.
     */
    private int slotIndex;
    /**
     * Kept so that setDeficitVisible can empty and refill the same cell, keeping its padding,
     * instead of rebuilding the table.
     */
    private Cell deficitCell;
    private ScaledWidget deficitLabel;
    private Item ingredient;

    private CraftRecipeItem(SoundButton.SoundButtonStyle style, int slotIndex, Item ingredient) {
        super(style);

        this.slotIndex = slotIndex;
        this.ingredient = ingredient;

        icon = ItemActorFactory.createActor(ingredient, 100f, 65f);

        final Table content = new Table();
        nameLabel = AutoSizeLabel.createWithColor(
            ingredient.translate(GameAssets.getInstance()),
            GameAssets.getInstance().getRubikMediumFont(),
            ColorPalette.paletteColor041, 26f);
        ScaledWidget nameLabelScaled = new ScaledWidget(nameLabel);
        AutoSizeLabel deficitAutoLabel = AutoSizeLabel.createWithColor(
            GameAssets.getInstance().getString("L_CRAFT_COMPONENTS_DEFICIT"),
            GameAssets.getInstance().getRubikMediumFont(),
            ColorPalette.paletteColor153, 18f);
        deficitLabel = new ScaledWidget(deficitAutoLabel);

        // The icon is added as a free child rather than a cell, so its position is set by hand;
        // the 150 left padding on both label cells keeps the text clear of the icon, which spans
        // 25 to 125.
        icon.setPosition(25f, 12f);
        icon.setSize(100f, 100f);

        content.addActor(icon);
        content.add(nameLabelScaled).padLeft(150f).padRight(20f).expandX().left().row();
        deficitCell = content.add(deficitLabel).padLeft(150f).expandX().left();

        setContent(content).grow();
    }

    public static CraftRecipeItem create(int slotIndex, Item ingredient) {
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Craft.pack");
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("craft_recipe_item_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("craft_recipe_item_down"));
        style.checked = new NinePatchDrawable(atlas.createPatch("craft_recipe_item_checked"));

        return new CraftRecipeItem(style, slotIndex, ingredient);
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setDeficitVisible(final boolean visible) {
        if (visible) {
            deficitCell.setActor(deficitLabel);
        } else {
            deficitCell.clearActor();
        }
    }

    @Override
    public float getPrefHeight() {
        // Preferred size defers to the overridden getHeight and getWidth, so layout always gets
        // the fixed constants.
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 128f;
    }

    @Override
    public float getWidth() {
        return 557f;
    }
}
