/*
 * A fixed-size card that shows one finished season: a place plaque, a rank badge, and the season's
 * month and year. The constructor builds the layout once. bindEntry then fills it from a Champ and
 * can be called again on the same card, which is what lets HistoryDealList reuse pooled cards.
 * Both width and height are constants, so the preferred size never depends on the content.
 */
package championship.profile;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.champ.Champ;
import app.champ.ChampSeason;
import app.champ.ColorTier;
import app.championship.ui2.RankBadge;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;

public class EndedSeasonCard extends Table {
    private GameAssets localizer = GameAssets.getInstance();
    /**
     * Formatter built from a localized pattern; bindEntry uses it to turn the rank number into the
     * place text.
     */
    private PatternFormatter seasonPlaceText = new PatternFormatter(localizer.getString("CHAMPIONSHIP_SEASON_PLACE"));
    private Table rankPanel;
    private AutoSizeLabel rankLabel;
    private RankBadge gradeCard;
    private SeasonDatePanel seasonDate;

    public EndedSeasonCard() {
        TextureAtlas commonAtlas = localizer.loadAtlas("atlas/Common.pack");

        {
            // The background is added as a fill-parent actor rather than through add(), so it
            // covers the whole card without taking a layout cell.
            Widget background = new Image(commonAtlas.findRegion("ended_champ_bg"));
            background.setFillParent(true);
            addActor(background);
        }

        rankLabel = AutoSizeLabel.createEmptyWithColor(localizer.getRubikMediumFont(), Color.valueOf("824E28"), 22f);

        rankPanel = new Table();
        {
            Widget normalBackground = new Image(new TextureRegionDrawable(commonAtlas.findRegion("champ_history_widget_place_bg")));
            normalBackground.setFillParent(true);
            rankPanel.addActor(normalBackground);

            rankPanel.add(rankLabel).expand().center();
        }

        gradeCard = new RankBadge();
        seasonDate = new SeasonDatePanel();

        pad(0, 0, 25, 0);
        defaults().space(12).center();

        add(rankPanel).height(50).pad(6).growX().row();
        add(gradeCard).size(100, 133).expand().row();
        add(seasonDate).expandX();
    }

    public void bindEntry(Champ entry) {
        ColorTier color = entry.getBaseColor();
        int rank = entry.getCurrentIndex();
        boolean isHidden = !entry.isStarred();
        ChampSeason season = entry.getPosition();

        seasonDate.bindDate(season);

        // The place plaque is visible only for the black tier. The label text is still set for
        // every tier, so a reused card never carries a stale place into a later black binding.
        rankPanel.setVisible(color.isBlack());
        rankLabel.setText(seasonPlaceText.formatInt(rank));
        gradeCard.setTier(color);
        gradeCard.setRank(rank);
        gradeCard.setHidden(isHidden);
        gradeCard.update();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * Both dimensions are hardcoded at 310 by 280. Any size a parent assigns does not change what
     * getWidth and getHeight report.
     */
    @Override
    public float getHeight() {
        return 280f;
    }

    @Override
    public float getWidth() {
        return 310f;
    }
}
