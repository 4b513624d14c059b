/*
 * Panel for the time top: a background frame behind a tab bar, a TIME-mode column header and a
 * TopList, stacked as rows. updateResult sends the Leaderboard to the list and its filter to the
 * tab bar, and dispose releases both children.
 */
package app.championship.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.championship.ui.TopList.ListMode;
import app.ui.menu.BackgroundFrame;
import app.tournament.data.Leaderboard;

public class TopRacePanel extends Table implements Disposable {

    private final TopList resultPanel;
    private final TabBar topHeader;

    public TopRacePanel() {
        addActor(BackgroundFrame.createNoMessageFrame());
        topHeader = new TabBar();
        add(topHeader).growX().row();
        ListMode mode = ListMode.TIME;
        add(new PaddedCell(mode)).height(60).growX().row();
        resultPanel = new TopList(mode);
        add(resultPanel).grow();
    }

    @Override
    public void dispose() {
        resultPanel.dispose();
        topHeader.dispose();
    }

    public void updateResult(Leaderboard response) {
        resultPanel.showEntries(response, ListMode.TIME);
        topHeader.showRank(response.getFilter());
    }
}
