/*
 * Header row for the top lists: it lays out fixed-width column titles, picks extra columns from
 * the ListMode, and draws a 3-high line under them. TIME ends with power and time. CHAMPIONSHIP
 * adds a rank column after place and ends at power. TOURNAMENT adds time and wins, and swaps the
 * flat background for one rounded on two corners.
 */
package app.championship.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ColorPalette;
import app.championship.ui.TopList.ListMode;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.util.StringUtils;

public class PaddedCell extends Table {
    public PaddedCell(ListMode mode) {
        AutoSizeLabel place = createCell(GameAssets.getInstance().getString("L_TOURNAMENT_TOP_PLACE"));
        AutoSizeLabel qualification = createCell(StringUtils.translateUpper(GameAssets.getInstance(), "QUALIFICATION_SHORT"));
        AutoSizeLabel name = createCell(GameAssets.getInstance().getString("L_TOURNAMENT_TOP_NAME"));
        AutoSizeLabel carName = createCell(GameAssets.getInstance().getString("L_TOURNAMENT_TOP_CAR_NAME"));
        AutoSizeLabel hp = createCell(GameAssets.getInstance().getString("L_TOURNAMENT_TOP_HPT"));
        AutoSizeLabel time = createCell(GameAssets.getInstance().getString("L_TOURNAMENT_TOP_TIME"));

        add(place).padLeft(15).width(80).growY();
        // The rank title is inserted here, between place and qualification, so the column order
        // differs only in championship mode.
        if (mode.equals(ListMode.CHAMPIONSHIP)) {
            add(createCell(StringUtils.translateUpper(GameAssets.getInstance(), "CHAMPIONSHIP_RANK")))
                    .width(112).growY();
        }
        add(qualification).width(112).growY();
        add(name).grow();
        add(carName).width(504).growY();
        // The flat fill is kept for TIME and CHAMPIONSHIP; only the TOURNAMENT case replaces it
        // before setBackground runs at the end.
        BaseDrawable bg = new ShaderDrawable(ColorPalette.paletteColor053);
        switch (mode) {
            case TIME:
                add(hp).width(324).growY();
                // The 125 right padding goes on whichever title ends the row in each mode: time
                // for TIME, power for CHAMPIONSHIP; TOURNAMENT ends with wins padded by 15
                // instead.
                add(time).width(324).growY().padRight(125);
                break;
            case CHAMPIONSHIP:
                add(hp).width(324).growY().padRight(125);
                break;
            case TOURNAMENT:
                bg = ShaderDrawable.createRoundedRect(ColorPalette.paletteColor053, 0, 20, 0, 20);
                add(hp).width(324).growY();
                add(time).width(324).growY();
                add(createCell(GameAssets.getInstance().getString("L_TOURNAMENT_TOP_WINS"))).width(184).growY().padRight(15);
                break;

        }
        row();
        // colspan takes the number of children added so far, so the line spans every title; TIME
        // and CHAMPIONSHIP have 6, and TOURNAMENT has 7.
        add(new Image(new ShaderDrawable(ColorPalette.paletteColor175))).height(3).colspan(getChildren().size).growX();

        setBackground(bg);
    }

    private AutoSizeLabel createCell(String s) {
        AutoSizeLabel label =
                AutoSizeLabel.createWithColor(s, GameAssets.getInstance().getRubikBoldFont(),
                        ColorPalette.paletteColor041, 21);
        label.setAlignment(Align.center);
        return label;
    }
}
