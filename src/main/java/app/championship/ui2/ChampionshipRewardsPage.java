/*
 * Shows the season rewards as a horizontally scrolling row of eight league cards, from white to
 * black, with a step arrow between each pair, under a title and a description. Every time the page
 * is attached, it scrolls back to the left edge, leaves only the Back button in the button bar,
 * and calls update. update reads the first unfinished championship and the league data for the
 * active reset period, binds each card to its tier's reward inventory, and turns each arrow green
 * or gray. An arrow uses the same started-and-tier test as the card to its left.
 */
package app.championship.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stage.ChampionshipEnemyStage;
import app.ui.menu.ButtonId;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.champ.Champ;
import app.champ.ColorTier;
import app.garage.sync.Inventory;
import app.schedule.ResetSchedule;

/**
 * Eight card fields and seven arrow fields are kept, so update can refill the same widgets instead
 * of rebuilding the row.
 */
public class ChampionshipRewardsPage extends BaseScreen<ChampionshipEnemyStage>{
    private TrackedScrollPane scroller;
    private HorizontalGroup slotRow;

    private RewardsArgs args;

    /**
     * Each arrow field sits just to the right of the card with the same colour prefix. Black is
     * the last card, so it has no arrow.
     */
    private LeagueGradeTable whiteLeague;
    private SafeImage whiteStepArrow;
    private LeagueGradeTable greenLeague;
    private SafeImage greenStepArrow;
    private LeagueGradeTable blueLeague;
    private SafeImage blueStepArrow;
    private LeagueGradeTable violetLeague;
    private SafeImage violetStepArrow;
    private LeagueGradeTable yellowLeague;
    private SafeImage yellowStepArrow;
    private LeagueGradeTable orangeLeague;
    private SafeImage orangeStepArrow;
    private LeagueGradeTable redLeague;
    private SafeImage redStepArrow;
    private LeagueGradeTable blackLeague;
    /**
     * Two drawables are built once and shared by all seven arrow images. setArrowState only swaps
     * which one an image shows.
     */
    private Drawable arrowGreenIcon;
    private Drawable arrowGrayIcon;

    /**
     * The order of the addActor calls on slotRow is the left-to-right order on screen: white card,
     * arrow, green card, and so on, ending with black.
     */
    public ChampionshipRewardsPage(ChampionshipEnemyStage t) {
        super(t);
        GameAssets core = GameAssets.getInstance();
        TextureAtlas commonAtlas = core.loadAtlas("atlas/Common.pack");
        arrowGrayIcon = new TextureRegionDrawable(commonAtlas.findRegion("icon_arrows_gray"));
        arrowGreenIcon = new TextureRegionDrawable(commonAtlas.findRegion("icon_arrows_green"));

        // The gradient is added as a free actor that fills its parent, not as a cell, so it sits
        // behind the title and scroller without taking part in the table layout.
        Widget shadowItem = new SafeImage(commonAtlas.createPatch("grad_bg"));
        shadowItem.setFillParent(true);
        contentTable.addActor(shadowItem);

        slotRow = new HorizontalGroup();
        slotRow.space(50).padLeft(50).padRight(50).rowAlign(Align.center);

        // The scroller owns slotRow. The row's 50-unit spacing and side padding make it wider than
        // the screen, which is what makes it scroll.
        scroller = new TrackedScrollPane(slotRow);
        whiteLeague = new LeagueGradeTable();
        slotRow.addActor(whiteLeague);
        whiteStepArrow = new SafeImage(arrowGrayIcon);
        slotRow.addActor(whiteStepArrow);
        greenLeague = new LeagueGradeTable();
        slotRow.addActor(greenLeague);
        greenStepArrow = new SafeImage(arrowGrayIcon);
        slotRow.addActor(greenStepArrow);
        blueLeague = new LeagueGradeTable();
        slotRow.addActor(blueLeague);
        blueStepArrow = new SafeImage(arrowGrayIcon);
        slotRow.addActor(blueStepArrow);
        violetLeague = new LeagueGradeTable();
        slotRow.addActor(violetLeague);
        violetStepArrow = new SafeImage(arrowGrayIcon);
        slotRow.addActor(violetStepArrow);
        yellowLeague = new LeagueGradeTable();
        slotRow.addActor(yellowLeague);
        yellowStepArrow = new SafeImage(arrowGrayIcon);
        slotRow.addActor(yellowStepArrow);
        orangeLeague = new LeagueGradeTable();
        slotRow.addActor(orangeLeague);
        orangeStepArrow = new SafeImage(arrowGrayIcon);
        slotRow.addActor(orangeStepArrow);
        redLeague = new LeagueGradeTable();
        slotRow.addActor(redLeague);
        redStepArrow = new SafeImage(arrowGrayIcon);
        slotRow.addActor(redStepArrow);
        blackLeague = new LeagueGradeTable();
        slotRow.addActor(blackLeague);


        AutoSizeLabel seasonRewardsLabel = AutoSizeLabel.createWithColor(core.getString("CHAMPIONSHIP_SEASON_REWARDS_WIDGET_TITLE"), core.getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 55);
        AutoSizeLabel seasonRewardsDescrLabel = AutoSizeLabel.createWithColor(core.getString("CHAMPIONSHIP_SEASON_REWARDS_WIDGET_DESCR"), core.getRubikMediumFont(), Color.valueOf("79E1DB"), 25);

        Table contentSeasonWidgetTable = new Table();
        contentSeasonWidgetTable.add(seasonRewardsLabel).expandX().center().row();
        contentSeasonWidgetTable.add(seasonRewardsDescrLabel).expandX().center();

        // Padding is reset before adding cells. The title block keeps its natural height, and the
        // scroller grows into all the remaining space.
        contentTable.pad(0).padTop(40);
        contentTable.add(contentSeasonWidgetTable).row();
        contentTable.add(scroller).grow().row();
    }

    /**
     * true shows the green arrow and false shows the gray one.
     */
    private void setArrowState(SafeImage stepArrow, boolean state){
        stepArrow.setDrawable(state ? arrowGreenIcon : arrowGrayIcon);
    }

    /**
     * Looks up the user's league data for the current reset period, picks the inventory for this
     * tier, and hands it to the card with the season, which the card uses to decide whether it is
     * achieved.
     */
    private void fillLeague(LeagueGradeTable grade, ColorTier colorTier, Champ currentSeason){
        Inventory standingsInventory = GameApp.getInstance().getUserSession().getLeagueData(ResetSchedule.activePeriod()).getInventory(colorTier);

        grade.bindLeague(colorTier, standingsInventory, currentSeason);
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // Each attach returns to the white end of the row. updateVisualScroll applies that
        // position at once rather than leaving the old offset visible.
        scroller.setScrollPercentX(0);
        scroller.updateVisualScroll();
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);

        // update runs last, after the button bar is set, so the cards reflect the data as it
        // stands each time the page is shown.
        update();
    }

    /**
     * The same object is passed to the base screen as its callbacks and is also kept in args.
     */
    public void setArgs(RewardsArgs rewardsArgs) {
        super.setCallbacks(rewardsArgs);
        args = rewardsArgs;
    }

    public void update() {
        // The season being shown is the first unfinished one. Its isStarred flag gates every
        // achieved state below.
        Champ currentSeason = GameApp.getInstance().getUser().getEngine().firstUnfinished();
        boolean started = currentSeason.isStarred();

        fillLeague(whiteLeague, ColorTier.WHITE, currentSeason);
        fillLeague(greenLeague, ColorTier.GREEN, currentSeason);
        fillLeague(blueLeague, ColorTier.BLUE, currentSeason);
        fillLeague(violetLeague, ColorTier.VIOLET, currentSeason);
        fillLeague(yellowLeague, ColorTier.YELLOW, currentSeason);
        fillLeague(orangeLeague, ColorTier.ORANGE, currentSeason);
        fillLeague(redLeague, ColorTier.RED, currentSeason);
        fillLeague(blackLeague, ColorTier.BLACK, currentSeason);


        // Example: with a season base value of 3, an arrow whose tier value is 2 stays gray and
        // one with a value of 3 or more turns green. If the season has not started, all seven
        // arrows stay gray.
        int seasonCarClassId = currentSeason.getBaseColor().getValue();

        setArrowState(whiteStepArrow, started && ColorTier.WHITE.getValue() >= seasonCarClassId);
        setArrowState(greenStepArrow, started && ColorTier.GREEN.getValue() >= seasonCarClassId);
        setArrowState(blueStepArrow, started && ColorTier.BLUE.getValue() >= seasonCarClassId);
        setArrowState(violetStepArrow, started && ColorTier.VIOLET.getValue() >= seasonCarClassId);
        setArrowState(yellowStepArrow, started && ColorTier.YELLOW.getValue() >= seasonCarClassId);
        setArrowState(orangeStepArrow, started && ColorTier.ORANGE.getValue() >= seasonCarClassId);
        setArrowState(redStepArrow, started && ColorTier.RED.getValue() >= seasonCarClassId);
    }

    /**
     * Has no members of its own. Callers subclass it to supply the callbacks that setArgs forwards
     * to the base screen.
     */
    public abstract static class RewardsArgs extends EmptyCallbacks{

    }
}
