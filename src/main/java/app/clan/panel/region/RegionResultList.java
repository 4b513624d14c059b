/*
 * Scrollable three-column table for the clan top: place, clan, and points. Each call to setEntries
 * clears the rows and rebuilds them, starting with a header row, so it can be called again
 * whenever new results arrive.
 */
package app.clan.panel.region;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import app.clan.member.MemberRoster;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;

import java.util.List;

/**
 * The clans of the chosen top, one row each in the order given: place, tag and name, points.
 */
public class RegionResultList extends Table implements Disposable {
    private final Table rows = new Table();
    private final PatternFormatter clanFormat = new PatternFormatter("|{0}| {1}");

    public RegionResultList() {
        // Anchors rows to the top, so a short list sits at the top of the scroll pane instead of
        // being centred.
        rows.top();
        add(new ScrollPane(rows)).grow().pad(20, 40, 20, 40);
    }

    @Override
    public void dispose() {

    }

    public void setEntries(List<MemberRoster> entries, boolean allRegions) {
        rows.clearChildren();
        // The empty first cell lines the header titles up over the clan and points columns.
        rows.add();
        rows.add(label(GameAssets.getInstance().getString("L_REGION_TOP_CLAN_MANE"), 27)).left().growX().padBottom(17);
        rows.add(label(GameAssets.getInstance().getString("L_REGION_TOP_CLAN_POINTS"), 27)).right().padBottom(17).row();
        // Places count 1, 2, 3 in list order. Nothing is sorted here, so the order of entries is
        // the ranking shown.
        int place = 1;
        for (MemberRoster roster : entries) {
            rows.add(label(String.valueOf(place++), 24)).left().padRight(30);
            // Tag and name are combined through clanFormat's two-argument pattern into a single
            // cell that takes the spare width.
            rows.add(label(clanFormat.formatTwoObjects(roster.getClan().getTag(), roster.getClan().getName()), 24)).left().growX();
            rows.add(label(String.valueOf(roster.getPoints()), 24)).right().row();
        }
    }

    /**
     * Every label shares one font and colour; only the size differs, 27 for headers and 24 for
     * rows.
     */
    private static AutoSizeLabel label(CharSequence text, float size) {
        return AutoSizeLabel.createWithColor(text, GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, size);
    }
}
