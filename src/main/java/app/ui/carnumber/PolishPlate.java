/*
 * Shows a Polish plate as up to eight single characters in one bottom-aligned row, with a sticker
 * after the third. Each character label sits in its own cell, and flexible empty cells between the
 * characters spread the row evenly. updateContent reads the plate from getInfo and places the
 * series in the first two or three cells and the digits in the last four or five. Each cell is
 * sized by whether it holds a digit, and unused cells collapse to zero. A null plate clears every
 * label and turns transit off.
 */
package app.ui.carnumber;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import car.plate.Plate;

public class PolishPlate extends CarNumberBase {

    private SafeImage stickerImage;
    protected Table layoutTable;

    private AutoSizeLabel letter1, letter2, letter3, letter4, letter5, letter6, letter7, letter8;
    /**
     * The cell handles are kept so updateContent can resize each character's cell after the table
     * is built.
     */
    private Cell<AutoSizeLabel> cell1, cell2, cell3, cell4, cell5, cell6, cell7, cell8;

    protected PolishPlate(){

        GameAssets assets = GameAssets.getInstance();

        TextureAtlas commonAtlas = assets.getCommonAtlas();

        TextureRegionDrawable stickerDrawable = new TextureRegionDrawable(commonAtlas.findRegion("car_number_pl_sticker"));
        stickerImage = new SafeImage();
        stickerImage.setDrawable(stickerDrawable);

        layoutTable = new Table();

        layoutTable.defaults().bottom();
        layoutTable.setFillParent(true);

        addActor(layoutTable);

        DistanceFieldFont blackFont = assets.getMonoDin1451Font();
        AutoSizeLabel.AutoSizeLabelStyle blackFontStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        blackFontStyle.font = blackFont;
        blackFontStyle.baseSize = 56;
        blackFontStyle.fontColor = Color.BLACK;

        letter1 = AutoSizeLabel.createEmpty(blackFontStyle);
        letter1.setAlignment(Align.center);
        letter2 = AutoSizeLabel.createEmpty(blackFontStyle);
        letter2.setAlignment(Align.center);
        letter3 = AutoSizeLabel.createEmpty(blackFontStyle);
        letter3.setAlignment(Align.center);
        letter4 = AutoSizeLabel.createEmpty(blackFontStyle);
        letter4.setAlignment(Align.center);
        letter5 = AutoSizeLabel.createEmpty(blackFontStyle);
        letter5.setAlignment(Align.center);
        letter6 = AutoSizeLabel.createEmpty(blackFontStyle);
        letter6.setAlignment(Align.center);
        letter7 = AutoSizeLabel.createEmpty(blackFontStyle);
        letter7.setAlignment(Align.center);
        letter8 = AutoSizeLabel.createEmpty(blackFontStyle);
        letter8.setAlignment(Align.center);

        //Добавляем пустые ячейки, для распределения места

        layoutTable.add().size(42, 63);
        // Each expandX spacer takes an equal share of the spare width, so the characters stay
        // evenly spread whether two or three series cells and four or five digit cells are in use.
        layoutTable.add().expandX();
        cell1 = layoutTable.add(letter1).center();
        layoutTable.add().expandX();
        cell2 = layoutTable.add(letter2).center();
        layoutTable.add().expandX();
        cell3 = layoutTable.add(letter3).center();
        layoutTable.add().expandX();

        Cell<SafeImage> cellSticker = layoutTable.add(stickerImage).center();

        // A minimum width equal to the sticker's preferred width keeps the spacers from squeezing
        // the sticker.
        cellSticker.minWidth(stickerImage.getPrefWidth());

        layoutTable.add().expandX();

        cell4 = layoutTable.add(letter4).center();
        layoutTable.add().expandX();
        cell5 = layoutTable.add(letter5).center();
        layoutTable.add().expandX();
        cell6 = layoutTable.add(letter6).center();
        layoutTable.add().expandX();
        cell7 = layoutTable.add(letter7).center();
        layoutTable.add().expandX();
        cell8 = layoutTable.add(letter8).center();

        layoutTable.add().expandX();

    }

    public static PolishPlate create(){
        PolishPlate polishPlate = new PolishPlate();
        polishPlate.pack();
        return polishPlate;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    protected String getBackgroundRegion() {
        return "car_number_pl_bg";
    }

    /**
     * Shows only the first character of letter and fixes the cell at 63 high, 35.80 wide for a
     * digit or 38.97 wide for anything else, so digits take a narrower slot.
     */
    private void setCellLetter(Cell<AutoSizeLabel> cell, AutoSizeLabel label, String letter){
        label.setText(letter.substring(0, 1));

        boolean isDigit = Character.isDigit(letter.charAt(0));

        if(isDigit)
            cell.size(35.80f, 63);
        else
            cell.size(38.97f, 63);
    }

    @Override
    protected void updateContent() {
        Plate plate = getInfo();

        if(plate == null) {
            letter1.clearText();
            letter2.clearText();
            letter3.clearText();
            letter4.clearText();
            letter5.clearText();
            letter6.clearText();
            letter7.clearText();
            letter8.clearText();
            setTransit(false);
            return;
        }

        String series = plate.getSeries();
        String digits = plate.getDigits();

        // The series needs at least two characters and the digits at least four, or substring
        // throws.
        setCellLetter(cell1, letter1, series.substring(0, 1));
        setCellLetter(cell2, letter2, series.substring(1, 2));

        // A series that is not three characters long leaves the third cell empty at size 0, and a
        // later three-character series restores the size through setCellLetter. For series "WA"
        // and digits "12345" the cells read W, A, an empty cell, then 1 to 5.
        if(series.length() == 3) {
            setCellLetter(cell3, letter3, series.substring(2, 3));
        }else{
            letter3.setText("");
            cell3.size(0);
        }

        setCellLetter(cell4, letter4, digits.substring(0, 1));
        setCellLetter(cell5, letter5, digits.substring(1, 2));
        setCellLetter(cell6, letter6, digits.substring(2, 3));
        setCellLetter(cell7, letter7, digits.substring(3, 4));

        // Only exactly five digits fill the eighth cell; any other length collapses it to size 0.
        if(digits.length() == 5) {
            setCellLetter(cell8, letter8, digits.substring(4, 5));
        }else{
            letter8.setText("");
            cell8.size(0);
        }

        setTransit(plate.isRegistered());
    }

}
