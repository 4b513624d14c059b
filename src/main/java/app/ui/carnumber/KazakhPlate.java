/*
 * Shows a Kazakh plate at a fixed 433 by 91. A left column holds a symbol image above a fixed "KZ"
 * label, a middle column holds the digits and letters side by side, and the series sits at the
 * right. updateContent reads the plate from getInfo and fills those three labels. It clears them
 * and turns transit off when the plate is null. The digits and series use base size 87, the
 * letters 65 and the country code 36.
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

public class KazakhPlate extends CarNumberBase {

    private Table outerTable;
    private Table symbolColumn;
    private Table textColumn;
    private SafeImage symbolImage;

    private AutoSizeLabel rightText;

    private AutoSizeLabel countryCode;
    private AutoSizeLabel topText;
    private AutoSizeLabel bottomText;

    protected KazakhPlate(){

        GameAssets assets = GameAssets.getInstance();

        TextureAtlas commonAtlas = assets.getCommonAtlas();

        DistanceFieldFont font = assets.getSimheiFont();

        AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.font = font;
        style.baseSize = 87;
        style.fontColor = Color.BLACK;

        AutoSizeLabel.AutoSizeLabelStyle bottomStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        bottomStyle.font = font;
        bottomStyle.baseSize = 65;
        bottomStyle.fontColor = Color.BLACK;

        AutoSizeLabel.AutoSizeLabelStyle countryStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        countryStyle.font = font;
        countryStyle.baseSize = 36;
        countryStyle.fontColor = Color.BLACK;

        outerTable = new Table();
        symbolColumn = new Table();
        textColumn = new Table();

        textColumn.defaults().bottom();
        textColumn.center().bottom();

        symbolImage = new SafeImage();
        symbolImage.setTextureRegion(commonAtlas.findRegion("car_number_kz_symbol"));

        rightText = AutoSizeLabel.createEmpty(style);

        // The symbol column stretches to full height, the text column takes all remaining space,
        // and the series label stays against the right edge.
        outerTable.add(symbolColumn).growY();
        outerTable.add(textColumn).grow();
        outerTable.add(rightText).right().padRight(0);
        outerTable.setFillParent(true);
        // pad(8) sets all four sides first and padRight(4) then replaces only the right side; in
        // the reverse order the right side would end up at 8.
        outerTable.pad(8).padRight(4);

        addActor(outerTable);

        countryCode = AutoSizeLabel.createWithStyle("KZ", countryStyle);

        // expandY on both cells splits the column height, pushing the symbol to the top and the
        // country code to the bottom.
        symbolColumn.add(symbolImage).expandY().top().padTop(4).row();
        symbolColumn.add(countryCode).expandY().bottom().padTop(4);

        topText = AutoSizeLabel.createEmpty(style);
        bottomText = AutoSizeLabel.createEmpty(bottomStyle);

        // Both labels are added without row(), so they share one row with the digits first; the
        // letters get 8 of bottom padding against 4 for the digits, so they sit 4 units higher.
        textColumn.add(topText).left().padBottom(4);
        textColumn.add(bottomText).left().padBottom(8);
    }

    public static KazakhPlate create(){
        KazakhPlate kazakhPlate = new KazakhPlate();
        kazakhPlate.pack();
        return kazakhPlate;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    protected String getBackgroundRegion() {
        return "car_number_bg";
    }

    /**
     * The preferred size reports the fixed size, so the pack call in create gives 433 by 91.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * Height and width are constants, so any code that reads getHeight or getWidth sees 91 by 433
     * whatever size was set on the actor.
     */
    @Override
    public float getHeight() {
        return 91;
    }

    @Override
    public float getWidth() {
        return 433;
    }

    @Override
    protected void updateContent() {
        Plate plate = getInfo();

        if(plate == null) {
            topText.clearText();
            bottomText.clearText();
            rightText.clearText();
            setTransit(false);
            return;
        }

        String digits = plate.getDigits();
        String letters = plate.getLetters();
        String series = plate.getSeries();

        topText.setText(digits);
        bottomText.setText(letters);
        rightText.setText(series);

        setTransit(plate.isRegistered());
    }
}
