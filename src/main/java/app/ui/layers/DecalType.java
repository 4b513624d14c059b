/*
 * Lists the six sticker categories, each with a numeric id, a localisation key for its name and an
 * icon name. The ids run from 1 to 6 in declaration order, one more than each ordinal.
 */
package app.ui.layers;

import app.ui.picker.Identifiable;

public enum DecalType implements Identifiable {

    STICKERS(1, "L_PAINT_DECAL_TYPE_STICKERS", "sticker_icon"),
    LETTERS(2, "L_PAINT_DECAL_TYPE_LETTERS", "letters_icon"),
    NUMBERS(3, "L_PAINT_DECAL_TYPE_NUMBERS", "numbers_icon"),
    SHAPES(4, "L_PAINT_DECAL_TYPE_SHAPES", "shapes_icon"),
    LINES(5, "L_PAINT_DECAL_TYPE_LINES", "lines_icon"),
    SPONSORS(6, "L_PAINT_DECAL_TYPE_SPONSORS", "sponsors_icon");

    private final int id;
    private final String nameKey;
    private final String iconName;

    DecalType(int id, String nameKey, String iconName) {
        this.id = id;
        this.nameKey = nameKey;
        this.iconName = iconName;
    }

    /**
     * The Identifiable key is the icon name, not the name key.
     */
    @Override
    public String getKey() {
        return iconName;
    }

    public int getId() {
        return id;
    }

    public String getNameKey() {
        return nameKey;
    }
}
