/*
 * A frame containing a tournament-mode timer cell stacked above a TopList; setEntries hands
 * entries to the list, and dispose releases the list only.
 */
package app.ui.tournament.list;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.championship.ui.PaddedCell;
import app.championship.ui.TopList;
import app.scheduler.TournamentEntry;
import app.ui.menu.BackgroundFrame;

import java.util.List;

public class TournamentListView extends Table implements Disposable {

    private final TopList topList;

    /**
     * Creates a frame with top players list.
     */
    public TournamentListView() {
        // Added as a plain actor rather than a cell, so table layout does not position or size it.
        addActor(BackgroundFrame.createNoMessageFrame());
        TopList.ListMode mode = TopList.ListMode.TOURNAMENT;
        PaddedCell timer = new PaddedCell(mode);
        add(timer).height(60).growX().row();
        topList = new TopList(mode);
        add(topList).grow();
    }


    @Override
    public void dispose() {
        topList.dispose();
    }

    public void setEntries(List<TournamentEntry> entries) {
        topList.showTop(entries);
    }


}
