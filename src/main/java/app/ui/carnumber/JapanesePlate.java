/*
 * Shows a Japanese plate in green text in two rows: a centred top line over a small bottom-left
 * label and a large bottom-right number. layout sizes and places this text box as fractions of the
 * plate. updateContent reads the plate from getInfo and fills the labels one way for registered
 * plates and another way for the rest. A hidden shine image is placed behind the text when the
 * plate is built. A null plate clears all three labels and turns transit off.
 */
package app.ui.carnumber;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import car.plate.Plate;

public class JapanesePlate extends CarNumberBase {

    /**
     * 06 is an octal int literal whose value is 6.
     */
    final float padTop = 06;
    final float padLeft = 60;

    /**
     * Base sizes for the top, bottom-right and bottom-left labels, in that order.
     */
    final float firstFontSize = 48, secondFontSize = 90, thirdFontSize = 40;

    AutoSizeLabel topText, bottomRightText, bottomLeftText;

    protected Table layoutTable;

    protected JapanesePlate(){

        GameAssets assets = GameAssets.getInstance();
        TextureAtlas commonAtlas = assets.getCommonAtlas();

        topText = AutoSizeLabel.createEmpty(createStyle(null, firstFontSize, getFontColor()));
        bottomRightText = AutoSizeLabel.createEmpty(createStyle(null, secondFontSize, getFontColor()));
        bottomLeftText = AutoSizeLabel.createEmpty(createStyle(null, thirdFontSize, getFontColor()));

        layoutTable = new Table();
        layoutTable.defaults().align(Align.center);
        layoutTable.padLeft(padLeft);
        layoutTable.padTop(padTop);

        layoutTable.add(topText).align(Align.center).colspan(2);
        layoutTable.row();
        layoutTable.add(bottomLeftText);
        layoutTable.add(bottomRightText);

        addActor(layoutTable);

        // effectImage is not declared in this class; it starts hidden, and toBack moves it behind
        // the layout table added before it.
        effectImage = new SafeImage();
        effectImage.setVisible(false);
        effectImage.setTextureRegion(commonAtlas.findRegion("car_number_effect_shine_orange"));

        addActor(effectImage);

        effectImage.toBack();
    }

    public static JapanesePlate create(){
        JapanesePlate japanesePlate = new JapanesePlate();
        japanesePlate.pack();
        return japanesePlate;
    }

    private Color getFontColor(){
        return Color.FOREST;
    }

    /**
     * A null font falls back to the Meiryo font from GameAssets, and all three labels pass null.
     */
    AutoSizeLabel.AutoSizeLabelStyle createStyle(DistanceFieldFont font, float size, Color color){

        AutoSizeLabel.AutoSizeLabelStyle blackFontStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        blackFontStyle.font = (font == null)? GameAssets.getInstance().getMeiryoFont(): font;
        blackFontStyle.baseSize = size;
        blackFontStyle.fontColor = color;

        return blackFontStyle;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Recomputes the text box from the current size after the base layout, so the text scales with
     * the plate; for a 400 by 100 plate the table sits at (4.8, 4.4) with a size of 298.4 by 91.2.
     */
    @Override
    public void layout() {
        super.layout();

        float w = getWidth();
        float h = getHeight();

        layoutTable.setBounds(
                w * 0.012f,
                h * 0.044f,
                w * 0.746f,
                h * 0.912f
        );
    }

    @Override
    protected String getBackgroundRegion() {
        return "car_number_jp_bg";
    }

    @Override
    protected void updateContent() {
        Plate plate = getInfo();

        if(plate == null){
            topText.clearText();
            bottomRightText.clearText();
            bottomLeftText.clearText();
            setTransit(false);
            return;
        }


        char[] c1 = plate.getLetters().toCharArray();
        char[] c2 = plate.getDigits().toCharArray();
        char[] c3 = plate.getSeries().toCharArray();

        StringBuilder builder = new StringBuilder();

        // Registered plates take the top line from the first two letters, the bottom right from
        // all the digits and the bottom left from the third letter; letters "ABC" and digits
        // "1234" give "AB", "1234" and "C". When letters has fewer than two or three characters,
        // the matching label is not set and keeps its earlier text.
        if(plate.isRegistered()){

            if(c1.length > 1) {
                builder.append(c1[0]);
                builder.append(c1[1]);

                topText.setText(builder.toString());
                builder.setLength(0);
            }

            builder.append(c2);

            bottomRightText.setText(builder.toString());
            builder.setLength(0);

            if(c1.length > 2) {
                builder.append(c1[2]);

                bottomLeftText.setText(builder.toString());
                builder.setLength(0);
            }

        }else{

            // Unregistered plates need at least four letters and a full number of five or more
            // characters. The top line joins the series with the first three letters, the bottom
            // left takes the fourth letter and the bottom right takes the last five characters of
            // the full number.
            topText.setText(
                    plate.getSeries() +
                            plate.getLetters().substring(0, 3)
            );

            bottomLeftText.setText(plate.getLetters().charAt(3) + "");

            bottomRightText.setText(plate.getFullNumber().substring(plate.getFullNumber().length() - 5, plate.getFullNumber().length()));

        }

        builder.append(c3);

        setTransit(plate.isRegistered());
    }
}
