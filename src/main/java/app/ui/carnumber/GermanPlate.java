/*
 * Shows a German plate as one bottom-aligned row: the series, then a column with a sticker above a
 * region flag, then the letters and the digits. The letters and the digits share the spare width.
 * updateContent reads the plate from getInfo, fills the three labels and replaces the flag with
 * the image that regionNameFor maps from the series. A null plate clears the labels, resets the
 * flag to the one for an empty code and turns transit off. All three labels use the same black
 * style at base size 76.
 */
package app.ui.carnumber;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import car.plate.Plate;
import plate.germany.GermanRegions;

public class GermanPlate extends CarNumberBase {

    private SafeImage stickerImage;
    private SafeImage flagImage;
    private Table plateRow;
    protected Table layoutTable;

    private AutoSizeLabel codeText;
    private AutoSizeLabel stateText;
    private AutoSizeLabel numberText;

    protected GermanPlate(){

        GameAssets assets = GameAssets.getInstance();

        TextureAtlas commonAtlas = assets.getCommonAtlas();

        TextureRegionDrawable stickerDrawable = new TextureRegionDrawable(commonAtlas.findRegion("car_number_de_sticker"));
        stickerImage = new SafeImage();
        stickerImage.setDrawable(stickerDrawable);

        // This national flag region is also the one regionNameFor falls back to, so the plate
        // shows it until a plate is set.
        TextureRegionDrawable flagDrawable = new TextureRegionDrawable(commonAtlas.findRegion("car_number_de_bundesrepublik_deutschland"));
        flagImage = new SafeImage();
        flagImage.setDrawable(flagDrawable);

        // Stacks the sticker above the flag in a single column that sits between the series and
        // the letters.
        plateRow = new Table();
        plateRow.add(stickerImage).row();
        plateRow.add(flagImage);

        layoutTable = new Table();

        layoutTable.defaults().bottom();
        layoutTable.setFillParent(true);

        layoutTable.padLeft(45);

        addActor(layoutTable);

        DistanceFieldFont blackFont = assets.getFeFont();
        AutoSizeLabel.AutoSizeLabelStyle blackFontStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        blackFontStyle.font = blackFont;
        blackFontStyle.baseSize = 76;
        blackFontStyle.fontColor = Color.BLACK;

        codeText = AutoSizeLabel.createEmpty(blackFontStyle);
        stateText = AutoSizeLabel.createEmpty(blackFontStyle);
        numberText = AutoSizeLabel.createEmpty(blackFontStyle);

        layoutTable.add(numberText).center();
        layoutTable.add(plateRow).center();
        // Both trailing cells grow and split the extra width between them; the letters sit at the
        // left of their cell and the digits in the centre of theirs.
        layoutTable.add(codeText).left().growX();
        layoutTable.add(stateText).center().growX();
    }

    /**
     * Maps the state name that GermanRegions.resolveRegion gives for a code to an atlas region
     * name; Sachsen and Thüringen use names with a freistaat prefix, and any name not listed falls
     * to the national flag. A null result from resolveRegion makes the String switch throw
     * NullPointerException.
     */
    private String regionNameFor(String code) {
        String region = GermanRegions.resolveRegion(code);
        switch (region) {
            case "Baden-W\u00fcrttemberg":
                return "car_number_de_baden_wurttemberg";
            case "Bayern":
                return "car_number_de_bayern";
            case "Berlin":
                return "car_number_de_berlin";
            case "Brandenburg":
                return "car_number_de_brandenburg";
            case "Bremen":
                return "car_number_de_bremen";
            case "Hamburg":
                return "car_number_de_hamburg";
            case "Hessen":
                return "car_number_de_hessen";
            case "Mecklenburg-Vorpommern":
                return "car_number_de_mecklenburg_vorpommern";
            case "Niedersachsen":
                return "car_number_de_niedersachsen";
            case "Nordrhein-Westfalen":
                return "car_number_de_nordrhein_westfalen";
            case "Rheinland-Pfalz":
                return "car_number_de_rheinland_pfalz";
            case "Saarland":
                return "car_number_de_saarland";
            case "Sachsen":
                return "car_number_de_freistaat_sachsen";
            case "Sachsen-Anhalt":
                return "car_number_de_sachsen_anhalt";
            case "Schleswig-Holstein":
                return "car_number_de_schleswig_holstein";
            case "Th\u00fcringen":
                return "car_number_de_freistaat_thuringen";
            default:
                return "car_number_de_bundesrepublik_deutschland";
        }
    }

    public static GermanPlate create(){
        GermanPlate germanPlate = new GermanPlate();
        germanPlate.pack();
        return germanPlate;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    protected String getBackgroundRegion() {
        return "car_number_de_bg";
    }

    @Override
    protected void updateContent() {
        Plate plate = getInfo();

        if(plate == null) {
            stateText.clearText();
            numberText.clearText();
            codeText.clearText();
            flagImage.setDrawable(new TextureRegionDrawable(GameAssets.getInstance().getCommonAtlas().findRegion(regionNameFor(""))));
            setTransit(false);
            return;
        }

        String series = plate.getSeries();
        String digits = plate.getDigits();
        String letters = plate.getLetters();

        // The series is both shown in the first label and passed to regionNameFor below to pick
        // the flag.
        numberText.setText(series);
        codeText.setText(letters);
        stateText.setText(digits);

        {
            TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
            TextureRegionDrawable flagDrawable = new TextureRegionDrawable(commonAtlas.findRegion(regionNameFor(series)));
            flagImage.setDrawable(flagDrawable);
        }

        setTransit(plate.isRegistered());
    }
}
