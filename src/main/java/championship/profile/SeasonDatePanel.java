/*
 * A fixed 180 by 54 plaque that shows a season as month and year text over a nine-patch
 * background. bindDate can be called repeatedly to relabel it, which a reused EndedSeasonCard
 * relies on.
 */
package championship.profile;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.champ.ChampSeason;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;

public class SeasonDatePanel extends Table {
    /**
     * The first placeholder takes the month and the second takes the year, so the label reads the
     * month, a slash, then the year.
     */
    private PatternFormatter datePattern = new PatternFormatter("{0}/{1}");
    private AutoSizeLabel dateLabel;
    
    public SeasonDatePanel() {
        GameAssets localizer = GameAssets.getInstance();
        TextureAtlas commonAtlas = localizer.loadAtlas("atlas/Common.pack");

        {
            Widget background = new Image(commonAtlas.createPatch("champ_season_date_bg"));
            background.setFillParent(true);
            addActor(background);
        }
    
        dateLabel = AutoSizeLabel.createEmptyWithColor(localizer.getRubikMediumFont(),
                                                       ColorPalette.secondaryText,
                                                       25f);
    
        dateLabel.setAlignment(Align.center);
        
        add(dateLabel).expand().center();
    }
    
    /**
     * The month is passed on exactly as ChampSeason returns it, with no offset. Whether it is
     * counted from zero or one is set by getMonth.
     */
    public void bindDate(ChampSeason seasonDate) {
        int month = seasonDate.getMonth();
        int year = seasonDate.getYear();
    
        dateLabel.setText(datePattern.formatTwoInts(month, year));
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
     * With constant sizes, the plaque stays 180 wide inside EndedSeasonCard no matter how long the
     * label text is.
     */
    @Override
    public float getHeight() {
        return 54f;
    }
    
    @Override
    public float getWidth() {
        return 180f;
    }
}
