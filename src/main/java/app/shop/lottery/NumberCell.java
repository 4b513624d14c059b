/*
 * Draws one selectable plate entry on a nine-patch background: a wrapping text label, a 4-pixel
 * accent divider and a 151-pixel series label. bind fills both labels for a region and number, or
 * shows a single translated caption for the -1 entry. getNumber hands the bound value back to the
 * code that reads the selection. The size overrides give every cell the same fixed 506 by 104
 * footprint.
 */
package app.shop.lottery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.error.GameException;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import car.plate.PlateRegistry;
import car.plate.PlateRegistry.Region;

public class NumberCell extends Table {

    private static final Color ACCENT_COLOR = Color.valueOf("416994");

    private AutoSizeLabel numberLabel, nameLabel;
    private int number;

    public NumberCell() {
        TextureAtlas gaiAtlas = GameAssets.getInstance().loadAtlas("atlas/Gai.pack");

        NinePatchDrawable background = new NinePatchDrawable(gaiAtlas.createPatch("gai_item_bg"));
        this.setBackground(background);

        numberLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor057, 21);
        numberLabel.setAlignment(Align.center);
        numberLabel.setWrap(true);

        nameLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getCarNumberDigitsFont(),
                ColorPalette.paletteColor057, 45);
        nameLabel.setAlignment(Align.center);

        this.add(numberLabel).grow().center();
        this.add(new SafeImage(new ShaderDrawable(ACCENT_COLOR))).width(4).growY();
        this.add(nameLabel).width(151).growY();
    }

    /**
     * Only DE changes the text: letters with umlauts become their plain letters, e.g. Köln becomes
     * Koln. Every other region returns the input unchanged. Each pattern is a single literal
     * character, so replaceAll's regex syntax plays no part.
     */
    private String transliterate(String text, Region region) {
        switch (region) {
        case DE:
            text = text.replaceAll("Ö", "O").replaceAll("ö", "o")
                    .replaceAll("Ä", "A").replaceAll("ä", "a")
                    .replaceAll("Ü", "U").replaceAll("ü", "u");
            break;
        default:
            break;
        }

        return text;
    }

    public int getNumber() {
        return number;
    }

    public void bind(Region region, int number) throws GameException {
        this.number = number;

        // -1 marks the entry that stands for all numbers, so it shows a caption instead of digits
        // and series.
        if (number == -1) {
            nameLabel.setText("");
            numberLabel.setText(GameAssets.getInstance().getString("L_GAI_MENU_ALL_NUMBERS"));
        } else {
            String digits = GameApp.getInstance().getRegionText(region, number).toString();
            String series = PlateRegistry.getSeries(region, number);

            numberLabel.setText(transliterate(digits, region));
            nameLabel.setText(transliterate(series, region));

            if (region == Region.JP) {
                // Japanese series text is drawn with a different font; setStyle is called again so
                // the label picks up the changed style.
                nameLabel.getStyle().font = GameAssets.getInstance().getMeiryoFont();
                nameLabel.setStyle(nameLabel.getStyle());
            }
        }
    }

    @Override
    public float getHeight() {
        return 104;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getWidth() {
        return 506;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }
}
