/*
 * Shows a French plate as a row of black text split by two dash images, followed by a small column
 * with a region flag above the series in white. updateContent reads the plate from getInfo and
 * puts the first two letters, the digits and the remaining letters around the dashes. It picks a
 * smaller series size for three-character series and swaps the flag for the one regionNameFor maps
 * from the series. A null plate clears every label, resets the flag to the one for an empty code
 * and turns transit off.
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
import plate.letters.FrancePlateGenerator;

public class FrenchPlate extends CarNumberBase {

    private Drawable dashDrawable;
    private SafeImage leftDash;
    protected Table layoutTable;

    private AutoSizeLabel codeStart;
    private AutoSizeLabel stateText;
    private AutoSizeLabel codeEnd;

    private AutoSizeLabel numberText;
    private SafeImage flagImage;
    private Table flagTable;

    private SafeImage rightDash;

    protected FrenchPlate(){

        GameAssets assets = GameAssets.getInstance();

        TextureAtlas commonAtlas = assets.getCommonAtlas();

        // One drawable backs both dash images, so the two dashes always look the same.
        dashDrawable = new TextureRegionDrawable(commonAtlas.findRegion("car_number_fr_dash"));

        leftDash = new SafeImage();
        leftDash.setDrawable(dashDrawable);

        rightDash = new SafeImage();
        rightDash.setDrawable(dashDrawable);

        layoutTable = new Table();

        layoutTable.defaults().bottom();
        layoutTable.setFillParent(true);

        layoutTable.padLeft(40);
        layoutTable.padRight(3);

        addActor(layoutTable);

        DistanceFieldFont blackFont = assets.getSimheiFont();
        AutoSizeLabel.AutoSizeLabelStyle blackFontStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        blackFontStyle.font = blackFont;
        blackFontStyle.baseSize = 79;
        blackFontStyle.fontColor = Color.BLACK;

        AutoSizeLabel.AutoSizeLabelStyle whiteFontStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        // The white style uses the same font as the black one; only the base size and the colour
        // differ.
        whiteFontStyle.font = blackFont;
        whiteFontStyle.baseSize = 34;
        whiteFontStyle.fontColor = Color.WHITE;

        codeStart = AutoSizeLabel.createEmpty(blackFontStyle);
        stateText = AutoSizeLabel.createEmpty(blackFontStyle);
        codeEnd = AutoSizeLabel.createEmpty(blackFontStyle);

        numberText = AutoSizeLabel.createEmpty(whiteFontStyle);
        // Gives the flag cell an image from the start, so the flag column has a size when create
        // calls pack, before any plate is set.
        TextureRegionDrawable flagDrawable = new TextureRegionDrawable(commonAtlas.findRegion(regionNameFor("")));
        flagImage = new SafeImage();
        flagImage.setDrawable(flagDrawable);

        flagTable = new Table();
        flagTable.defaults().bottom();

        // The flag is fixed at 36 high above the series label at 45, which stacks them into one
        // column at the right end of the row.
        flagTable.add(flagImage).top().height(36).row();
        flagTable.add(numberText).height(45).center();

        layoutTable.add(codeStart).center();
        layoutTable.add(leftDash).center();
        leftDash.setAlign(Align.center);
        layoutTable.add(stateText).center();
        layoutTable.add(rightDash).center();
        rightDash.setAlign(Align.center);
        layoutTable.add(codeEnd).center();
        layoutTable.add(flagTable).left();
    }

    /**
     * Maps the region name that FrancePlateGenerator.resolveRegion gives for a code to an atlas
     * region name, and any name not listed here falls to the Île-de-France region. Switching on a
     * String throws NullPointerException if resolveRegion returns null.
     */
    private String regionNameFor(String code) {
        String region = FrancePlateGenerator.resolveRegion(code);
        switch (region) {
            case "Auvergne-Rh\u00f4ne-Alpes":
                return "car_number_fr_auvergne_rhone_alpes";
            case "Bourgogne-Franche-Comt\u00e9":
                return "car_number_fr_bourgogne_franche_comte";
            case "Bretagne":
                return "car_number_fr_bretagne";
            case "Centre-Val de Loire":
                return "car_number_fr_centre_val_de_loire";
            case "Corsica":
                return "car_number_fr_corsica";
            case "Grand Est":
                return "car_number_fr_grand_est";
            case "Guadeloupe":
                return "car_number_fr_guadelupe";
            case "French Guiana":
                return "car_number_fr_french_guyane";
            case "Hauts-de-France":
                return "car_number_fr_hauts_de_france";
            case "Normandy":
                return "car_number_fr_normandy";
            case "Nouvelle-Aquitaine":
                return "car_number_fr_nouvelle_aquitaine";
            case "Occitanie":
                return "car_number_fr_occitanie";
            case "Pays de la Loire":
                return "car_number_fr_pays_de_la_loire";
            case "Provence-Alpes-C\u00f4te d'Azur":
                return "car_number_fr_provence_alpes_cote_dazur";
            case "R\u00e9union":
                return "car_number_fr_reunion";
            case "Mayotte":
                return "car_number_fr_mayotte";
            case "Martinique":
                return "car_number_fr_martinique";
            default:
                return "car_number_fr_ile_de_france";
        }
    }

    public static FrenchPlate create(){
        FrenchPlate frenchPlate = new FrenchPlate();
        frenchPlate.pack();
        return frenchPlate;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    protected String getBackgroundRegion() {
        return "car_number_fr_bg";
    }

    @Override
    protected void updateContent() {
        Plate plate = getInfo();

        if(plate == null) {
            codeStart.clearText();
            stateText.clearText();
            codeEnd.clearText();
            numberText.clearText();
            flagImage.setDrawable(new TextureRegionDrawable(GameAssets.getInstance().getCommonAtlas().findRegion(regionNameFor(""))));
            setTransit(false);
            return;
        }

        String series = plate.getSeries();
        String digits = plate.getDigits();
        String letters = plate.getLetters();

        // A three-character series shrinks the series text to base size 23. Other series use the
        // regular size 34.
        if(series.length() == 3){
            // The style object is changed and passed back through setStyle so the label picks up
            // the new base size; both branches set the size, so the size chosen for one plate
            // never carries over to the next.
            AutoSizeLabel.AutoSizeLabelStyle style = numberText.getStyle();

            style.baseSize = 23;

            numberText.setStyle(style);
        } else {
            AutoSizeLabel.AutoSizeLabelStyle style = numberText.getStyle();

            style.baseSize = 34;

            numberText.setStyle(style);
        }

        numberText.setText(series);
        // Letters needs at least two characters; for "ABCD" the left code reads "AB" and the right
        // reads "CD", while "AB" alone leaves the right code empty.
        codeStart.setText(letters.substring(0, 2));
        stateText.setText(digits);
        codeEnd.setText(letters.substring(2));

        {
            TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
            // The flag is chosen from the series, the same string shown in white under it.
            TextureRegionDrawable flagDrawable = new TextureRegionDrawable(commonAtlas.findRegion(regionNameFor(series)));
            flagImage.setDrawable(flagDrawable);
        }

        setTransit(plate.isRegistered());
    }

}
