/*
 * Builds a plate widget that shows a six-character number as three two-character groups split by
 * two dot images, followed by a small column with a year above a month. The constructor creates
 * every actor once. After that, updateContent only rewrites label text and transit state from the
 * Plate returned by getInfo(). create() packs the widget so it starts at the preferred size of
 * that layout.
 */
package app.ui.carnumber;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import car.plate.Plate;

import java.util.Calendar;

public class PortugalPlate extends CarNumberBase {
    private Table rootTable;

    private AutoSizeLabel firstPair;
    private AutoSizeLabel secondPair;
    private AutoSizeLabel thirdPair;
    private SafeImage dotLeft;
    private SafeImage dotRight;
    private Drawable dotDrawable;

    private Table expiryTable;
    private AutoSizeLabel yearLabel;
    private AutoSizeLabel monthLabel;

    protected PortugalPlate() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        dotDrawable = new TextureRegionDrawable(atlas.findRegion("car_number_pt_dot"));

        dotLeft = new SafeImage();
        dotLeft.setDrawable(dotDrawable);

        dotRight = new SafeImage();
        dotRight.setDrawable(dotDrawable);

        rootTable = new Table();
        // Cells default to bottom alignment, and the root table fills the plate while keeping 40
        // units clear on its left side.
        rootTable.defaults().bottom();
        rootTable.setFillParent(true);
        rootTable.padLeft(40);
        addActor(rootTable);

        DistanceFieldFont font = GameAssets.getInstance().getSimheiFont();

        AutoSizeLabel.AutoSizeLabelStyle textStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        textStyle.font = font;
        textStyle.baseSize = 84;
        textStyle.fontColor = Color.BLACK;

        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.font = font;
        labelStyle.baseSize = 30;
        labelStyle.fontColor = Color.BLACK;

        firstPair = AutoSizeLabel.createEmpty(textStyle);
        secondPair = AutoSizeLabel.createEmpty(textStyle);
        thirdPair = AutoSizeLabel.createEmpty(textStyle);

        yearLabel = AutoSizeLabel.createEmpty(labelStyle);
        monthLabel = AutoSizeLabel.createEmpty(labelStyle);
        // row() ends the first row, so the month label sits directly under the year label in a
        // single column.
        expiryTable = new Table();
        expiryTable.defaults().bottom();
        expiryTable.add(yearLabel).padBottom(10).row();
        expiryTable.add(monthLabel).padBottom(10);

        // The root holds six cells in one row: pair, dot, pair, dot, pair, then the expiry column.
        // center() on a cell overrides the bottom default set above.
        rootTable.add(firstPair).center().padLeft(5);
        rootTable.add(dotLeft).center().padLeft(10).padRight(10);
        dotLeft.setAlign(Align.center);
        rootTable.add(secondPair).center();
        rootTable.add(dotRight).center().padLeft(10).padRight(10);
        dotRight.setAlign(Align.center);
        rootTable.add(thirdPair).center().padRight(5);
        rootTable.add(expiryTable).left();
    }

    /**
     * Use this instead of the constructor, so the plate starts sized to its table's preferred
     * size.
     */
    public static PortugalPlate create() {
        PortugalPlate plate = new PortugalPlate();
        plate.pack();
        return plate;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    protected void updateContent() {
        Plate info = getInfo();

        // Without plate info every label is emptied, so no text from the previous plate stays on
        // screen.
        if (info == null) {
            firstPair.clearText();
            secondPair.clearText();
            thirdPair.clearText();

            yearLabel.clearText();
            monthLabel.clearText();

            setTransit(false);
        } else {
            String fullNumber = info.getFullNumber();

            // The number is cut into fixed two-character slices, e.g. "AB12CD" gives "AB", "12",
            // "CD". Characters past the sixth are not shown, and a string shorter than six makes
            // substring throw StringIndexOutOfBoundsException.
            firstPair.setText(fullNumber.substring(0, 2));
            secondPair.setText(fullNumber.substring(2, 4));
            thirdPair.setText(fullNumber.substring(4, 6));

            Calendar calendar = Calendar.getInstance();

            // A negative timestamp falls back to the current time
            long updatedAt = info.getUpdatedAt();
            calendar.setTimeInMillis(updatedAt < 0 ? System.currentTimeMillis() : updatedAt);

            // Only the last two digits of the year are kept and zero-padded, so a year ending in
            // 05 shows "05". Calendar.MONTH counts from 0, so adding 1 turns January's 0 into
            // "01".
            String year = String.format("%02d", calendar.get(Calendar.YEAR) % 100);
            String month = String.format("%02d", calendar.get(Calendar.MONTH) + 1);

            yearLabel.setText(year);
            monthLabel.setText(month);

            // Transit state follows isRegistered() here, while the null branch above always resets
            // it to false.
            setTransit(info.isRegistered());
        }
    }

    @Override
    protected String getBackgroundRegion() {
        return "car_number_pt_bg";
    }
}
