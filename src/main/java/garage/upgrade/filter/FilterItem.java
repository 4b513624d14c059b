/*
 * A fixed-size button that shows one integer value as centred text and serves as a choice in the
 * value filter. The text is rebuilt from value through the R{0} pattern each time the value
 * changes.
 */
package garage.upgrade.filter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.util.PatternFormatter;
import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;

public class FilterItem extends BaseButton {

    private Color textColor = ColorPalette.filterText;
    private Color highlightColor = ColorPalette.filterHighlight;
    /**
     * Shown until setValue is called.
     */
    private int value = 13;

    private AutoSizeLabel label;
    private PatternFormatter valueFormat = new PatternFormatter("R{0}");

    private FilterItem(SoundButton.SoundButtonStyle style) {
        super(style);

        // The label must exist before update runs at the end of the constructor, because update
        // writes into it.
        label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(), textColor, 44.0f);

        Table r = new Table();
        r.setFillParent(true);
        r.add(label).expand().center();
        addActor(r);

        update();
    }

    /**
     * Instances are created only here, with up and down nine-patches taken from the common atlas.
     */
    public static FilterItem create() {
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        style.up = new NinePatchDrawable(atlas.createPatch("filter_item_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("filter_item_down"));

        return new FilterItem(style);
    }

    public int getItemValue() {
        return value;
    }

    public FilterItem setValue(int value) {
        this.value = value;
        update();
        return this;
    }

    /**
     * Preferred size returns the fixed size, so any layout, including a wrapping group, sees 220
     * by 150.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public void update() {
        label.setText(valueFormat.formatInt(value));
    }

    /**
     * Fixed whatever size the layout sets.
     */
    @Override
    public float getHeight() {
        return 150.0f;
    }

    @Override
    public float getWidth() {
        return 220.0f;
    }
}
