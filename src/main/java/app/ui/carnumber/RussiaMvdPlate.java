/*
 * Builds a white-text plate widget from one table that fills the plate, with a text area on the
 * left and a side column on the right. The side column stacks a region label over a fixed "RUS"
 * caption. updateContent fills the three text labels from the Plate returned by getInfo() and
 * keeps transit state off in both of its branches. The plate's size comes from fixed getters
 * rather than from packing the layout.
 */
package app.ui.carnumber;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import car.plate.Plate;

public class RussiaMvdPlate extends CarNumberBase {
    private AutoSizeLabel numberLabel;
    private AutoSizeLabel seriesLabel;
    protected AutoSizeLabel regionLabel;

    protected Table mainTable;
    protected Table textTable;
    protected Table sideTable;

    private AutoSizeLabel regionCodeLabel;

    protected RussiaMvdPlate() {
        DistanceFieldFont font = GameAssets.getInstance().getRuCarFont();

        mainTable = new Table();
        mainTable.setFillParent(true);
        addActor(mainTable);

        AutoSizeLabel.AutoSizeLabelStyle digitStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        digitStyle.font = font;
        digitStyle.baseSize = 42;
        digitStyle.fontColor = Color.WHITE;

        AutoSizeLabel.AutoSizeLabelStyle letterStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        letterStyle.font = font;
        letterStyle.baseSize = 42;
        letterStyle.fontColor = Color.WHITE;

        AutoSizeLabel.AutoSizeLabelStyle regionStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        regionStyle.font = font;
        regionStyle.baseSize = 30;
        regionStyle.fontColor = Color.WHITE;

        AutoSizeLabel.AutoSizeLabelStyle countryStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        countryStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
        countryStyle.baseSize = 16;
        countryStyle.fontColor = Color.WHITE;

        numberLabel = AutoSizeLabel.createEmpty(digitStyle);
        seriesLabel = AutoSizeLabel.createEmpty(letterStyle);
        textTable = new Table();
        textTable.defaults().center();

        regionCodeLabel = AutoSizeLabel.createWithStyle("RUS", countryStyle);
        sideTable = new Table();
        regionLabel = AutoSizeLabel.createEmpty(regionStyle);
        // expandY gives the region row all spare height, which pushes the "RUS" caption to the
        // bottom of the side column.
        sideTable.add(regionLabel).left().padLeft(1).padTop(6).expandY().row();
        sideTable.add(regionCodeLabel).center();

        textTable.add(numberLabel).padRight(30);
        textTable.add(seriesLabel);

        // The text area grows into whatever width the fixed 100-wide side column leaves. On the
        // 433-wide plate, less the 10 units of right padding, that is about 323.
        mainTable.add(textTable).center().grow().padTop(7);
        mainTable.add(sideTable).center().width(100).padRight(10);

        // create() does not pack this plate, so the fixed getWidth and getHeight below decide the
        // size the table is laid out at.
        invalidate();
    }

    public static RussiaMvdPlate create() {
        return new RussiaMvdPlate();
    }

    @Override
    protected void updateContent() {
        Plate info = getInfo();
        if (info == null) {
            numberLabel.clearText();
            seriesLabel.clearText();
            regionLabel.clearText();
            setTransit(false);
        } else {
            // Labels are filled by position: numberLabel gets the letters, seriesLabel the digits
            // and regionLabel the series. Transit is false whether or not a plate is set.
            numberLabel.setText(info.getLetters());
            seriesLabel.setText(info.getDigits());
            regionLabel.setText(info.getSeries());
            setTransit(false);
        }
    }

    @Override
    public float getWidth() {
        return 433;
    }

    @Override
    public float getHeight() {
        return 88;
    }

    @Override
    protected String getBackgroundRegion() {
        return "car_number_ru_mvd";
    }
}
