/*
 * Shows the end-of-season sequence in two steps over a shared gradient background: first the
 * season summary window, then, after a short fade, the league rewards panel. Each time the screen
 * is shown, the season stored by setSeason is passed to both views, so it must be set before
 * showAnimated runs. Closing the rewards panel sends a request whose response is applied to the
 * player, then notifies the finish listener.
 */
package app.championship.seasonend;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.GameApp;
import app.GameAssets;
import app.stage.GarageStage;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.Callback;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.champ.Champ;
import app.error.GameException;
import net.ixvevel.Packet;

public class ChampionshipResultScreen extends BaseScreen<GarageStage> {

    private ResultCallbacks             finishListener;
    private Champ season;
    private GameAssets game = GameAssets.getInstance();
    private SeasonEndWindow seasonEndWindow;
    private LeagueResultPanel           leaguePanel;

    public ChampionshipResultScreen(GarageStage stage) {
        super(stage);
        TextureAtlas mainAtlas = game.loadAtlas("atlas/Common.pack");
        Widget bg = new Image(mainAtlas.createPatch("grad_bg"));
        bg.setFillParent(true);
        // The three actors all fill the parent and are stacked in this order, so the league panel
        // is drawn above the season window and both are drawn above the background.
        contentTable.addActor(bg);

        seasonEndWindow = new SeasonEndWindow();
        seasonEndWindow.setFillParent(true);
        contentTable.addActor(seasonEndWindow);

        leaguePanel = new LeagueResultPanel();
        leaguePanel.setFillParent(true);
        contentTable.addActor(leaguePanel);

        bindListeners();
    }

    private void bindListeners(){

        seasonEndWindow.setListener(()->onSeasonEndNext());

        leaguePanel.setCloseListener(()->finishChampionship());

    }

    private void onSeasonEndNext(){
        // The summary fades out over 0.2 seconds, and the league panel only starts showing once
        // that fade completes.
        GameUtils.fadeOut(seasonEndWindow, 0.2f, ()->showLeaguePanel());
    }

    private void finishChampionship(){

        // The overlay is hidden in the finally block, so it goes away whether the response is
        // applied or a GameException is shown as an error.
        GameApp.getInstance().getUserSession().sendRequest(new GuardedTask(getStage()) {
            @Override
            public void onSuccess(Packet response) {
                try {
                    GameApp.getInstance().getUserSession().applyPlayer(response);

                } catch (GameException e) {
                    owner.showBattleError(e);
                }finally {
                    owner.hideOverlay();
                }
            }
        });
        // The listener is called right after the request is sent, not from onSuccess, so it does
        // not wait for the response.
        if(finishListener!=null){
            finishListener.onFinished();
        }
    }

    private void showLeaguePanel(){
        leaguePanel.show();
        GameUtils.fadeIn(leaguePanel, 0.2f, null);
    }

    @Override
    public void hideAnimated(Callback c) {
        super.hideAnimated(c);
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        getStage().getButtonBar().refresh();
    }

    @Override
    public void showAnimated(Callback c) {
        super.showAnimated(c);
        // Zero-length fades reset both views on every showing: the league panel is hidden and the
        // summary window is visible.
        GameUtils.fadeOut(leaguePanel,0.0f, null);
        GameUtils.fadeIn(seasonEndWindow, 0.0f, null);

        // Calls methods on season, so setSeason must have been called before the screen is shown.
        seasonEndWindow.showSeasonResult(season);

        leaguePanel.setSeason(season);
    }

    @Override
    public boolean shouldPauseAudio() {
        return false;
    }

    public void setSeason(Champ season) throws GameException {
        this.season = season;
    }

    public void setFinishListener(ResultCallbacks finishListener) {
        // The listener is registered as the base screen's callbacks and is also kept here for
        // onFinished.
        super.setCallbacks(finishListener);
        this.finishListener = finishListener;
    }

    public abstract static class ResultCallbacks extends BaseScreen.EmptyCallbacks {

        public void onFinished() {
            throw null;
        }
    }
}
