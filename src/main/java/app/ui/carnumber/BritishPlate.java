/*
 * Shows a British plate as three black labels in one bottom-aligned row. The labels are filled
 * from the plate that getInfo returns each time updateContent runs. The left label joins the
 * series with the letters after the third, the middle label shows the digits, and the right label
 * shows the first three letters. The right label takes the spare width and aligns its text to the
 * right. A null plate blanks all three labels and turns transit off.
 */
package app.ui.carnumber;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import car.plate.Plate;

public class BritishPlate extends CarNumberBase {

    protected Table layoutTable;

    private AutoSizeLabel firstText;
    private AutoSizeLabel stateText;
    private AutoSizeLabel lastText;

    protected BritishPlate(){

        layoutTable = new Table();

        layoutTable.defaults().bottom();
        layoutTable.setFillParent(true);

        layoutTable.padLeft(50).padRight(15);

        addActor(layoutTable);

        DistanceFieldFont blackFont = GameAssets.getInstance().getFeFont();
        AutoSizeLabel.AutoSizeLabelStyle blackFontStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        blackFontStyle.font = blackFont;
        blackFontStyle.baseSize = 80;
        blackFontStyle.fontColor = Color.BLACK;

        firstText = AutoSizeLabel.createEmpty(blackFontStyle);
        stateText = AutoSizeLabel.createEmpty(blackFontStyle);
        lastText = AutoSizeLabel.createEmpty(blackFontStyle);

        layoutTable.add(firstText).left();
        layoutTable.add(stateText).left();
        // Only the last cell grows, so the first two labels stay packed to the left and the extra
        // width goes to the right-hand label, whose right alignment pins its text against the
        // right padding.
        layoutTable.add(lastText).growX();

        lastText.setAlignment(Align.right);
    }

    public static BritishPlate create(){
        BritishPlate britishPlate = new BritishPlate();
        // pack sizes the actor to its preferred size before it is returned.
        britishPlate.pack();
        return britishPlate;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    protected String getBackgroundRegion() {
        return "car_number_gb_bg";
    }

    @Override
    protected void updateContent() {
        Plate plate = getInfo();

        if(plate == null){
            firstText.clearText();
            stateText.clearText();
            lastText.clearText();
            setTransit(false);
            return;
        }

        String series = plate.getSeries();
        String digits = plate.getDigits();
        String letters = plate.getLetters();

        // Letters must have at least three characters or substring throws; for series "X" and
        // letters "ABCDE" the left label reads "XDE" and the right label reads "ABC".
        firstText.setText(series + letters.substring(3));
        stateText.setText(digits);
        lastText.setText(letters.substring(0, 3));

        setTransit(plate.isRegistered());
    }

}
