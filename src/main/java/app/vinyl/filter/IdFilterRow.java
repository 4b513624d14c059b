/*
 * Builds a padded row with a label and a single-line text input for typing a numeric id, and turns
 * what was typed into a non-negative long. The constructor picks the label text from the registry
 * type of the filter id it is given. Callers read the value with getTypedId, test or reset the
 * text, and attach a listener that reacts to edits.
 */
package app.vinyl.filter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.filter.options.FilterRegistry;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.TextInput;

public class IdFilterRow extends Table {
    private TextInput input;
    /**
     * Filter id as passed to the constructor; within this class it only decides the label text.
     */
    private int       filterType;

    public IdFilterRow(int filterId) {
        GameAssets assets  = GameAssets.getInstance();
        TextureAtlas atlas = assets.getCommonAtlas();
        DistanceFieldFont dff = assets.getUbuntuMediumFont();
        setBackground(new NinePatchDrawable(atlas.createPatch("vinyl_market_filter_item_bg")));
        filterType = filterId;
        TextInput.TextInputStyle style = new TextInput.TextInputStyle();
        style.font = dff;
        style.messageFont = dff;
        Color color = ColorPalette.paletteColor057;
        style.messageFontColor = color;
        style.fontColor = color;
        style.cursor = new TextureRegionDrawable(atlas.findRegion("chat_cursor_blue"));
        style.selection = new TextureRegionDrawable(atlas.findRegion("chat_selection"));
        style.fontSize = 25f;
        input = new TextInput("", style);
        input.setTextSource(new TextInput.DefaultTextSource.Plain());
        String labelText;
        // Only the vinyl-id filter type gets the vinyl label; every other type falls through to
        // the user label.
        switch (FilterRegistry.typeOf(filterType)) {
            case VINYL_FILTER_VINYL_ID: {
                labelText = "Vinyl Id:";
                break;
            }
            default: {
                labelText = "User Id:";
            }

        }
        AutoSizeLabel label = AutoSizeLabel.createWithColor(labelText, assets.getUbuntuMediumFont(), color, 25);
        pad(30);
        add(label).padRight(25f);
        add(input).grow();
    }

    /**
     * Null, empty, non-numeric or out-of-range text all yield 0, and negatives are clamped to 0,
     * so "42" gives 42, "abc" gives 0 and "-5" gives 0.
     */
    private long parseId(String text) {
        long id = 0;
        if (text != null && !text.isEmpty()) {
            try {
                id = Long.parseLong(text);
            }
            catch (Exception e) {
                id = 0;
            }
        }
        if (id < 0)
            id = 0;
        return id;
    }

    public void clearText() {
        input.setText("");
    }

    public long getTypedId() {
        // The text is trimmed first, so " 17 " parses as 17, while isTextEmpty checks the
        // untrimmed text and reports "  " as non-empty.
        return parseId(input.getText().trim());
    }

    public boolean isTextEmpty() {
        return input.getText().isEmpty();
    }

    public void setText(String text) {
        input.setText(text);
    }

    public void setTextListener(TextInput.TextListener listener) {
        input.setTextListener(listener);
    }

    /**
     * The preferred size is fixed and ignores the content, so the row always asks its parent for
     * 375 by 90.
     */
    @Override
    public float getPrefHeight() {
        return 90;
    }

    @Override
    public float getPrefWidth() {
        return 375;
    }
}
