/*
 * Builds a black-text plate widget with a number area on the left and, on the right, a region
 * label above a country caption and flag. layout() places leftTable and rightTable by hand as
 * fractions of the plate's size, so both scale with the plate. updateContent splits the letters
 * around the digits. When isRegistered() is true it switches to transit state instead, leaving the
 * labels empty and hiding the flag and caption. An orange shine image, hidden by default, is kept
 * behind the other children.
 */
package app.ui.carnumber;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import car.plate.Plate;

public class RussiaPlate extends CarNumberBase {
    protected Table leftTable;
    private AutoSizeLabel firstLetter;
    private AutoSizeLabel middleDigits;
    private AutoSizeLabel lastLetters;

    protected Table rightTable;
    protected AutoSizeLabel regionLabel;

    protected Table flagTable;
    private AutoSizeLabel countryLabel;
    private SafeImage flagIcon;

    protected RussiaPlate() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        DistanceFieldFont font = GameAssets.getInstance().getRuCarFont();

        AutoSizeLabel.AutoSizeLabelStyle letterStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        letterStyle.font = font;
        letterStyle.baseSize = 42;
        letterStyle.fontColor = Color.BLACK;

        AutoSizeLabel.AutoSizeLabelStyle digitStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        digitStyle.font = font;
        digitStyle.baseSize = 42;
        digitStyle.fontColor = Color.BLACK;

        AutoSizeLabel.AutoSizeLabelStyle regionStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        regionStyle.font = font;
        regionStyle.baseSize = 30;
        regionStyle.fontColor = Color.BLACK;

        AutoSizeLabel.AutoSizeLabelStyle countryStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        countryStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
        countryStyle.baseSize = 16;
        countryStyle.fontColor = Color.BLACK;

        firstLetter = AutoSizeLabel.createEmpty(letterStyle);
        middleDigits = AutoSizeLabel.createEmpty(digitStyle);
        lastLetters = AutoSizeLabel.createEmpty(letterStyle);

        leftTable = new Table();
        leftTable.defaults().bottom();
        // defaults().bottom() aligns each cell's content to its bottom, while center().bottom()
        // places the group of cells at the horizontal centre and bottom of the table.
        leftTable.center().bottom();

        flagTable = new Table();
        flagIcon = new SafeImage();
        flagIcon.setTextureRegion(atlas.findRegion("flag_ru"));
        countryLabel = AutoSizeLabel.createWithStyle("RUS", countryStyle);
        flagTable.add(countryLabel).padBottom(6);
        flagTable.add(flagIcon).padBottom(6).padLeft(3);

        rightTable = new Table();
        regionLabel = AutoSizeLabel.createEmpty(regionStyle);
        // expandY lets the region row take the spare height, which pushes the caption and flag row
        // to the bottom of rightTable.
        rightTable.add(regionLabel).left().padLeft(1).padTop(6).expandY().row();
        rightTable.add(flagTable).center();

        addActor(leftTable);
        addActor(rightTable);

        leftTable.add(firstLetter).padBottom(6);
        leftTable.add(middleDigits).padBottom(6).padLeft(12).padRight(12);
        leftTable.add(lastLetters).padBottom(6);

        // effectImage is inherited. It starts hidden, and toBack() makes it the first child, so it
        // draws beneath both tables when shown.
        effectImage = new SafeImage();
        effectImage.setVisible(false);
        effectImage.setTextureRegion(atlas.findRegion("car_number_effect_shine_orange"));
        addActor(effectImage);
        effectImage.toBack();
    }

    /**
     * pack() sizes the plate to its preferred size before the fractional layout below is applied.
     */
    public static RussiaPlate create() {
        RussiaPlate plate = new RussiaPlate();
        plate.pack();
        return plate;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void layout() {
        super.layout();

        float width = getWidth();
        float height = getHeight();

        // Both tables span the height minus a 4.4% margin at top and bottom. For a 500 by 100
        // plate, leftTable gets x 6 and width 373, and rightTable gets x 382 and width 112. That
        // leaves a 3-unit gap between them and a 6-unit right margin.
        leftTable.setBounds(0.012f * width, 0.044f * height, 0.746f * width, 0.912f * height);
        rightTable.setBounds(0.764f * width, 0.044f * height, 0.224f * width, 0.912f * height);
    }

    @Override
    protected void updateContent() {
        Plate info = getInfo();

        // Every label is cleared first, because the transit branch below sets no text and would
        // otherwise keep the previous plate's characters.
        firstLetter.clearText();
        middleDigits.clearText();
        lastLetters.clearText();
        regionLabel.clearText();

        if (info == null) {
            setTransit(false);
        } else {
            setTransit(info.isRegistered());
            // isTransit() is read right after setTransit, so a plate with isRegistered() true
            // takes the transit path.
            if (!isTransit()) {
                char[] letters = info.getLetters().toCharArray();
                char[] digits = info.getDigits().toCharArray();
                char[] regions = info.getSeries().toCharArray();

                StringBuilder builder = new StringBuilder();

                // The first letter goes before the digits and the rest after them. For example,
                // letters "ABC", digits "123" and series "77" show as "A", "123", "BC", with "77"
                // as the region. A single letter leaves lastLetters empty.
                if (letters.length > 0) {
                    builder.append(letters[0]);
                    firstLetter.setText(builder);
                    builder.setLength(0);
                }

                builder.append(digits);
                middleDigits.setText(builder);
                builder.setLength(0);

                if (letters.length > 1) {
                    // This append overload takes everything after index 0, and setLength(0) lets
                    // one builder serve each label in turn.
                    builder.append(letters, 1, letters.length - 1);
                    lastLetters.setText(builder);
                    builder.setLength(0);
                }

                builder.append(regions);
                regionLabel.setText(builder);

                // The flag and caption are made visible again, since an earlier transit update may
                // have hidden them.
                flagIcon.setVisible(true);
                countryLabel.setVisible(true);
            } else {
                flagIcon.setVisible(false);
                countryLabel.setVisible(false);
            }
        }
    }

    @Override
    protected String getBackgroundRegion() {
        return "car_number_bg";
    }
}
