/*
 * Builds a plate widget with a symbol image on the left and up to three black text groups to its
 * right. layout() positions both children as fractions of the plate size. updateContent fills the
 * groups from the Plate returned by getInfo(): two series characters, then four digits, then two
 * letters only when isRegistered() is false. Transit state mirrors isRegistered() and is set after
 * the labels are written.
 */
package app.ui.carnumber;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import car.plate.Plate;

public class UkrainePlate extends CarNumberBase {
    private SafeImage symbolImage;
    protected Table numberTable;
    private AutoSizeLabel letterLabel1;
    private AutoSizeLabel letterLabel2;
    private AutoSizeLabel letterLabel3;

    protected UkrainePlate() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        numberTable = new Table();
        numberTable.defaults().bottom();
        // defaults().bottom() aligns each label to the bottom of its cell, and center().bottom()
        // keeps the whole group centred horizontally at the table's bottom.
        numberTable.center().bottom();

        symbolImage = new SafeImage();
        symbolImage.setTextureRegion(atlas.findRegion("ua_number_white_symbol"));

        addActor(symbolImage);
        addActor(numberTable);

        DistanceFieldFont font = GameAssets.getInstance().getTahomaRegularTrimFont();

        AutoSizeLabel.AutoSizeLabelStyle letterStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        letterStyle.font = font;
        letterStyle.baseSize = 62;
        letterStyle.fontColor = Color.BLACK;

        AutoSizeLabel.AutoSizeLabelStyle digitStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        digitStyle.font = font;
        digitStyle.baseSize = 62;
        digitStyle.fontColor = Color.BLACK;

        letterLabel1 = AutoSizeLabel.createEmpty(letterStyle);
        letterLabel2 = AutoSizeLabel.createEmpty(digitStyle);
        letterLabel3 = AutoSizeLabel.createEmpty(letterStyle);

        // Only the middle group has side padding, 12 units on each side, which separates it from
        // the outer groups.
        numberTable.add(letterLabel1).padBottom(1);
        numberTable.add(letterLabel2).padLeft(12).padRight(12).padBottom(1);
        numberTable.add(letterLabel3).padBottom(1);
    }

    /**
     * pack() sizes the plate to its preferred size before layout() splits it into symbol and
     * number areas.
     */
    public static UkrainePlate create() {
        UkrainePlate plate = new UkrainePlate();
        plate.pack();
        return plate;
    }

    @Override
    public void layout() {
        super.layout();

        float width = getWidth();
        float height = getHeight();
        // For a 500 by 100 plate, the symbol sits at x 6 with width 61.5, and the number table at
        // x 61.5 with width 438.5, so the table reaches the right edge. Both start at y 4.4 with
        // height 91.2.
        symbolImage.setBounds(0.012f * width, 0.044f * height, 0.123f * width, 0.912f * height);
        numberTable.setBounds(0.123f * width, 0.044f * height, 0.877f * width, 0.912f * height);
    }

    @Override
    protected void updateContent() {
        Plate info = getInfo();
        if (info == null) {
            letterLabel1.clearText();
            letterLabel2.clearText();
            letterLabel3.clearText();

            setTransit(false);
        } else {
            char[] letters = info.getLetters().toCharArray();
            char[] digits = info.getDigits().toCharArray();
            char[] regions = info.getSeries().toCharArray();

            StringBuilder builder = new StringBuilder();
            // A registered plate shows series and digits only and clears the third group.
            // Otherwise the letters fill it, e.g. series "AA", digits "1234" and letters "BC" give
            // "AA", "1234", "BC".
            if (info.isRegistered()) {
                // Each part is read at fixed indexes: the first two series characters, the first
                // four digits and the first two letters. Further characters are not shown, and a
                // non-empty part shorter than that makes the index read throw
                // ArrayIndexOutOfBoundsException.
                if (regions.length > 0) {
                    builder.append(regions[0]);
                    builder.append(regions[1]);
                    letterLabel1.setText(builder);
                    builder.setLength(0);
                }
                if (digits.length > 0) {
                    builder.append(digits[0]);
                    builder.append(digits[1]);
                    builder.append(digits[2]);
                    builder.append(digits[3]);
                    letterLabel2.setText(builder);
                    builder.setLength(0);
                }
                letterLabel3.clearText();
            } else {
                if (regions.length > 0) {
                    builder.append(regions[0]);
                    builder.append(regions[1]);
                    letterLabel1.setText(builder);
                    builder.setLength(0);
                }
                if (digits.length > 0) {
                    builder.append(digits[0]);
                    builder.append(digits[1]);
                    builder.append(digits[2]);
                    builder.append(digits[3]);
                    letterLabel2.setText(builder);
                    builder.setLength(0);
                }
                if (letters.length > 0) {
                    builder.append(letters[0]);
                    builder.append(letters[1]);
                    letterLabel3.setText(builder);
                    builder.setLength(0);
                }
            }
            builder.append(regions);

            // Transit state follows isRegistered(), the same flag that chose the branch above.
            setTransit(info.isRegistered());
        }
    }

    @Override
    protected String getBackgroundRegion() {
        return "ua_car_number_white_bg";
    }
}
