/*
 * A panel summarising the current season: a tinted grade header with a place label and a large
 * rank badge, above a 3-by-3 grid of win and loss counts for personal and bot races. The
 * constructor builds both parts and keeps references to the labels, the badge and the header's
 * nine-patch drawable. bindSeason later writes a Champ's values into those references and swaps
 * the patch by colour tier. It relies on createGradeHeader and createStatsTable having run first.
 * Width is fixed at 700, and height is left to the layout.
 */
package championship.profile;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.champ.Champ;
import app.champ.ChampCollection;
import app.champ.ColorTier;
import app.championship.ui2.RankBadge;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.ui.drawable.MultiDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;

public class ProfileSeasonSummary extends Table {
    private GameAssets localizer;
    private PatternFormatter seasonPlaceText;

    private NinePatchDrawable gradeBackground;
    private Image gradeImage;
    private RankBadge gradeCard;
    private AutoSizeLabel rankLabel;

    private AutoSizeLabel winsLabel, lossesLabel, botWinsLabel, botLossesLabel;

    public ProfileSeasonSummary() {
        localizer = GameAssets.getInstance();
        seasonPlaceText = new PatternFormatter(localizer.getString("CHAMPIONSHIP_SEASON_PLACE"));

        // A shader-drawn rounded backing fills the panel. pad(3) insets the content so a 3-pixel
        // rim of the backing shows around the edges.
        Widget roundedBg = new Image(ShaderDrawable.createRoundedRect(Color.valueOf("C4CBD2"), 20f, 20f, 20f, 20f));
        roundedBg.setFillParent(true);
        addActor(roundedBg);

        pad(3);

        add(createGradeHeader()).grow().row();
        // The stats grid has a fixed height of 241, and the grade header grows into whatever
        // height remains.
        add(createStatsTable()).height(241).growX();
    }

    /**
     * Shared factory for the four value labels. They start empty, and bindSeason fills them.
     */
    private AutoSizeLabel makeLabel(Color color) {
        return AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), color, 23f);
    }

    public Table createStatsTable() {
        Table result = new Table();
        Color cellBg;
        {
            Image image = new Image(ShaderDrawable.createRoundedRect(Color.valueOf("3E4557"), 17f, 0f, 17f, 0f));
            image.setFillParent(true);
            result.addActor(image);
        }

        result.pad(8);
        // uniform() gives all nine cells the same size, and grow() stretches them over the grid.
        // Long heading text therefore wraps inside its cell instead of widening one column.
        result.defaults().space(6).grow().uniform();

        // Row one holds column headings behind an empty corner cell. Rows two and three give wins
        // and losses, with personal counts in the middle column and bot counts on the right.
        // cellBg is assigned here and reused for every later cell.
        result.add(new StatCell(new ShaderDrawable(cellBg = ColorPalette.cellFill), ""));
        result.add(new StatCell(new ShaderDrawable(cellBg), localizer.getString("CHAMPIONSHIP_PROFILE_TAB_PERSONAL_RACES")));
        result.add(new StatCell(new ShaderDrawable(cellBg), localizer.getString("CHAMPIONSHIP_PROFILE_TAB_BOT_RACES")));
        result.row();

        result.add(new StatCell(new ShaderDrawable(cellBg), localizer.getString("CHAMPIONSHIP_PROFILE_TAB_WINS"), Align.left));
        result.add(new StatCell(new ShaderDrawable(cellBg), (winsLabel = makeLabel(Color.valueOf("49D167")))));
        result.add(new StatCell(new ShaderDrawable(cellBg), (botWinsLabel = makeLabel(Color.valueOf("49D167")))));
        result.row();

        // The two bottom corner cells use rounded drawables instead of plain ShaderDrawables. Each
        // has a single nonzero rounding value, placed in a different argument position.
        result.add(new StatCell(ShaderDrawable.createRoundedRect(cellBg, 10f, 0f, 0f, 0f), localizer.getString("CHAMPIONSHIP_PROFILE_TAB_LOOSES"), Align.left));
        result.add(new StatCell(new ShaderDrawable(cellBg), (lossesLabel = makeLabel(Color.valueOf("D6716D")))));
        result.add(new StatCell(ShaderDrawable.createRoundedRect(cellBg, 0f, 0f, 10f, 0f), (botLossesLabel = makeLabel(Color.valueOf("D6716D")))));

        return result;
    }

    /**
     * A single grid cell: a faint background image behind a wrapping label, padded 25 on the left
     * and right. The text constructors build a primary-coloured label. The label constructors take
     * a prebuilt value label, which stays reachable for bindSeason. When no alignment is given, it
     * defaults to centre.
     */
    private class StatCell extends Table {
        private AutoSizeLabel label;

        public StatCell(Drawable background, String text) {
            this(background, text, Align.center);
        }

        public StatCell(Drawable background, String text, int align) {
            this(background, AutoSizeLabel.createWithColor(text, GameAssets.getInstance().getRubikMediumFont(), ColorPalette.primaryText, 23f), align);
        }

        public StatCell(Drawable background, AutoSizeLabel label) {
            this(background, label, Align.center);
        }

        public StatCell(Drawable background, AutoSizeLabel label, int align) {
            Image bgImage = new Image(background);
            // Cell background is only faintly visible
            bgImage.getColor().a = 0.05f;

            bgImage.setFillParent(true);
            addActor(bgImage);

            this.label = label;
            this.label.setAlignment(align);
            this.label.setWrap(true);
            pad(0, 25, 0, 25);
            add(this.label).grow();
        }

    }

    public Table createGradeHeader() {
        Table result = new Table();
        TextureAtlas commonAtlas = localizer.loadAtlas("atlas/Common.pack");
        // gradeBackground is kept as a field because bindSeason replaces its patch in place. The
        // Image built over it, together with the line pattern, then shows the new tier without
        // being rebuilt. The white patch is the look before any binding.
        gradeBackground = new NinePatchDrawable(commonAtlas.createPatch("champ_grade_white"));
        TextureRegionDrawable gradeLinesDrawable = new TextureRegionDrawable(commonAtlas.findRegion("champ_grade_bg_lines"));
        gradeImage = new Image(new MultiDrawable(gradeBackground, gradeLinesDrawable));
        gradeImage.setFillParent(true);

        result.addActor(gradeImage);

        AutoSizeLabel seasonLabel = AutoSizeLabel.createWithColor(localizer.getString("CHAMPIONSHIP_PROFILE_TAB_CURRENT_SEASON"), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.primaryText, 39f);

        rankLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.primaryText, 27f);
        gradeCard = new RankBadge();
        gradeCard.setSmall(false);

        result.pad(35);
        result.defaults().space(20);

        result.add(seasonLabel).expandX().row();
        result.add(rankLabel).expandX().row();
        // The badge is fixed at 252 by 336, about the same 3:4 proportion as the 100 by 133 badge
        // on EndedSeasonCard.
        result.add(gradeCard).size(252, 336).expand().center();

        return result;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public void bindSeason(Champ entry, ChampCollection engine) {
        TextureAtlas commonAtlas = localizer.loadAtlas("atlas/Common.pack");

        ColorTier color = entry.getBaseColor();
        int rank = entry.getCurrentIndex();
        boolean isHidden = !entry.isStarred();

        // Each count comes from a getter whose name is unrelated to its column: stars to wins,
        // cost to bot wins, points to losses, and bonus steps to bot losses. Change both sides
        // together when editing this mapping.
        int winCount = entry.getStars();
        int botWinCount = entry.getCost();
        int loseCount = entry.getPoints();
        int botLoseCount = entry.getBonusSteps();

        // As on EndedSeasonCard, the place text is visible only for the black tier, but it is
        // updated for every tier.
        rankLabel.setVisible(color.isBlack());
        rankLabel.setText(seasonPlaceText.formatInt(rank));

        winsLabel.setText(GameUtils.formatGrouped(winCount));
        botWinsLabel.setText(GameUtils.formatGrouped(botWinCount));
        lossesLabel.setText(GameUtils.formatGrouped(loseCount));
        botLossesLabel.setText(GameUtils.formatGrouped(botLoseCount));

        gradeCard.setTier(color);
        gradeCard.setRank(rank);
        gradeCard.setHidden(isHidden);
        gradeCard.update();

        // Each listed tier swaps in its matching grade patch, and any tier not listed falls back
        // to the white patch. Because the patch is set on the shared drawable, gradeImage picks up
        // the change directly.
        switch (color) {
            case GREEN:
                gradeBackground.setPatch(commonAtlas.createPatch("champ_grade_green"));
                break;
            case BLUE:
                gradeBackground.setPatch(commonAtlas.createPatch("champ_grade_blue"));
                break;
            case VIOLET:
                gradeBackground.setPatch(commonAtlas.createPatch("champ_grade_violet"));
                break;
            case YELLOW:
                gradeBackground.setPatch(commonAtlas.createPatch("champ_grade_yellow"));
                break;
            case ORANGE:
                gradeBackground.setPatch(commonAtlas.createPatch("champ_grade_orange"));
                break;
            case RED:
                gradeBackground.setPatch(commonAtlas.createPatch("champ_grade_red"));
                break;
            case BLACK:
                gradeBackground.setPatch(commonAtlas.createPatch("champ_grade_black"));
                break;
            default:
                gradeBackground.setPatch(commonAtlas.createPatch("champ_grade_white"));
                break;
        }
    }

    /**
     * The constant width also feeds getPrefWidth. In ProfileHistoryTab this panel therefore keeps
     * 700, and the deal list grows into the remaining width.
     */
    @Override
    public float getWidth() {
        return 700f;
    }
}
