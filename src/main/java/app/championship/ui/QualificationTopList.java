/*
 * Builds a scrolling table of reward brackets for one qualification type. A localized description
 * sits on top, followed by one row per StopCache entry showing the place range and the money and
 * gold that bracket pays for that type. Rows are appended in index order to a VerticalGroup inside
 * a vertical-only scroll pane, and the table fills its parent.
 */
package app.championship.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.qualification.Qualification;
import app.registry.StopCache;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.chat.counter.Wallet;
import car.GearSet;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;

public class QualificationTopList extends Table {

    private TrackedScrollPane scroll;
    private VerticalGroup rows;
    private RewardStyle cellStyle;
    private TextureAtlas atlas;
    private Qualification rankType;
    private AutoSizeLabel.AutoSizeLabelStyle labelStyle;

    public QualificationTopList(Qualification rankType) {
        // The award template receives the localized name looked up by rankType's toString key,
        // inserted by String.format, so the template is expected to hold one string placeholder.
        String desc = String.format(GameAssets.getInstance().getString("L_QUALIFICATION_TOP_AWARD_DESC"), GameAssets.getInstance().getString(rankType.toString()));

        AutoSizeLabel descrLabel = AutoSizeLabel.createWithColor(desc, GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor106, 32);

        add(descrLabel).padLeft(100).padTop(60).padBottom(40).growX().left().row();

        atlas = GameAssets.getInstance().getCommonAtlas();
        cellStyle = RewardStyle.createTinted(44f, 36f, ColorPalette.paletteColor078);
        this.rankType = rankType;

        labelStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor106, 34.0f);

        rows = new VerticalGroup();
        rows.grow().top();

        scroll = new TrackedScrollPane(rows);
        // Horizontal scrolling is disabled and vertical scrolling is kept.
        scroll.setScrollingDisabled(true, false);
        scroll.setVisible(true);

        // Entries are requested as 1 through findAll().size(), so the cache is treated as keyed by
        // consecutive indices starting at 1. An empty cache adds no rows.
        for (int i = 1; i <= StopCache.findAll().size(); i++) {
            addRankRow(StopCache.find(i));
        }

        // The negative right padding of 54 lets the scroll pane reach past the table's right edge.
        // An empty growing cell then takes the leftover space in the same row.
        add(scroll).grow().padTop(0).padRight(-54).padBottom(6);

        add().padBottom(0).grow();

        setFillParent(true);
    }

    /**
     * A fixed range shows its start with the L_TOP_PLACE_ONE suffix, so start 1 gives "1" plus
     * that suffix. A range from 4 to 10 gives "4-10" followed by L_TOP_PLACE_MANY.
     */
    private void addRankRow(GearSet set) {
        int pos = set.getIndex();
        GearSet.GearRange range = set.getRange();
        String place;
        if (range.isFixed()) {
            place = range.getStart() + GameAssets.getInstance().getString("L_TOP_PLACE_ONE");
        } else {
            place = "" + range.getStart() + "-" + range.getEnd() + GameAssets.getInstance().getString("L_TOP_PLACE_MANY");
        }

        AutoSizeLabel placeLabel = AutoSizeLabel.createWithStyle(place, labelStyle);

        StatBarTable moneyBar = StatBarTable.createGrid(cellStyle, true);
        moneyBar.setAlign(Align.left);
        // Both amounts come from set.getRatio(rankType), so the same bracket can show different
        // payouts for different qualification types.
        moneyBar.setStats(Wallet.ofMoney(set.getRatio(rankType).getMoney()));

        StatBarTable goldBar = StatBarTable.createGrid(cellStyle, true);
        goldBar.setAlign(Align.left);
        goldBar.setStats(Wallet.ofGold(set.getRatio(rankType).getGold()));

        SafeImage circleImage = new SafeImage(atlas.findRegion("ellipse_top"));
        circleImage.setColor(ColorPalette.paletteColor041);

        Table row = new Table();

        // Stripes follow the set's own index rather than the loop counter: even indices get the
        // grey tint and odd ones the white tint, both at low alpha.
        Color col = pos % 2 == 0 ? Color.valueOf("A1A4A81E") : Color.valueOf("FFFFFF1E");
        row.setBackground(new ShaderDrawable(col));

        row.defaults().left().height(90).growX().row();
        // A 10x10 dot tinted paletteColor041 leads the row. The place column is 550 wide, and both
        // bars use expandX to share any extra width beyond 300 and 250.
        row.add(circleImage).padLeft(90).padRight(30).size(10, 10);
        row.add(placeLabel).width(550);
        row.add(moneyBar).width(300).expandX();
        row.add(goldBar).width(250).expandX().row();

        rows.addActor(row);
    }
}
