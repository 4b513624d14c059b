/*
 * A window for the profile history tab, with the season summary on the left and the ended-season
 * list filling the rest. Each time it is shown, it reads the current player's season collection.
 * It then passes the first unfinished season and the collection to both panels, so the data is
 * refreshed on every open rather than at construction.
 */
package championship.profile;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.champ.Champ;
import app.champ.ChampCollection;
import app.player.Player;
import app.ui.widgets2.Callback;
import app.ui.window.BaseWindow;

public class ProfileHistoryTab extends BaseWindow {
    private Table content;

    private ProfileSeasonSummary summaryPanel;
    private HistoryDealList dealList;

    public ProfileHistoryTab() {
        super("L_PROFILE_MENU_TAB_HISTORY");
        windowWidth = 1820;
        windowHeight = 980;

        summaryPanel = new ProfileSeasonSummary();
        dealList = new HistoryDealList();

        content = new Table();

        content.pad(30f);
        content.defaults().space(30);

        content.add(summaryPanel).growY();
        content.add(dealList).grow();

        contentCell.setActor(content);
        // The footer row is collapsed to zero height, leaving the content cell the window's full
        // height.
        footerCell.height(0);
    }

    @Override
    public void showInternal(Callback result) {
        super.showInternal(result);

        Player player = GameApp.getInstance().getUser();
        Champ currentSeason = player.getEngine().firstUnfinished();
        ChampCollection finishedSeasons = player.getEngine();

        summaryPanel.bindSeason(currentSeason, finishedSeasons);
        dealList.showDeals(currentSeason, finishedSeasons);
    }

}
