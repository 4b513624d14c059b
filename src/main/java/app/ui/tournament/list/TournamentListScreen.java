/*
 * Overlay screen that places a TournamentListView over a tournament background image and passes
 * entry lists on to it.
 */
package app.ui.tournament.list;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.core.game.screen.menu.BaseScreen;
import app.scheduler.TournamentEntry;
import app.stage.TournamentStage;

import java.util.List;

public class TournamentListScreen extends BaseScreen<TournamentStage> {

    private final TournamentListView listView;

    public TournamentListScreen(TournamentStage stage) {
        super(stage);
        addBackground(GameApp.getInstance().loadTexture("images/tournament_bg.jpg"));
        Table layout = new Table();

        listView = new TournamentListView();
        layout.setFillParent(true);
        // Padding order is top, left, bottom, right.
        layout.pad(140, 20, 30, 20);
        layout.add(listView).grow();
        addActor(layout);

    }

    @Override
    public void setScreenCallbacks(ScreenCallbacks callbacks) {
        super.setScreenCallbacks(callbacks);
    }

    public void setEntries(List<TournamentEntry> entries) {
        listView.setEntries(entries);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

}
