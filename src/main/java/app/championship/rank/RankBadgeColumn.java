/*
 * A fixed-width column that stacks one rank icon above a translated, upper-cased caption; the
 * boolean only chooses whether the caption names the current or the next rank.
 */
package app.championship.rank;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import ui.champion.LeagueIcons;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.champ.ColorTier;
import app.util.StringUtils;

/**
 * Колонка с иконкой ранга и подписью под ней
 */
public class RankBadgeColumn extends Table {
    /**
     * Preferred width follows the overridden getWidth, so a parent table always sizes this column
     * at 420 whatever its content needs.
     */
    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return 420f;
    }

    public RankBadgeColumn(boolean top, ColorTier level, int count) {
        SafeImage rankImage = LeagueIcons.createRankActor(level, count);
        // top true picks the current-rank caption key, false the next-rank key.
        String labelText = StringUtils.translateUpper(GameAssets.getInstance(),
                top ? "CHAMPIONSHIP_RANK_CURRENT" : "CHAMPIONSHIP_RANK_NEXT");
        final Label label = AutoSizeLabel.createWithColor(labelText,
                GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057, 26f);
        label.setAlignment(Align.center);

        //  Просто иконка ранга
        add(rankImage).size(160, 178).expandY().row();
        add(label).padTop(70f).growX();
    }
}
