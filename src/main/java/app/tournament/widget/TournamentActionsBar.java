/*
 * Holds ranking and info round buttons and forwards their clicks to one optional ActionsListener.
 * updateState shows or hides the ranking button based on the event or session status.
 * setCullingArea passes the area down to both buttons, each paired with its own Rectangle.
 */
package app.tournament.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.core.game.screen.ActorUtils;
import app.scheduler.Tournament;
import app.scheduler.TournamentSession;
import app.scheduler.TournamentStatus;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;

public class TournamentActionsBar extends Table {
    public interface ActionsListener {
        void onInfo();
        void onRanking();
    }

    private final BaseButton infoButton;
    private final BaseButton rankingButton;

    private final Rectangle infoBounds;
    private final Rectangle rankingBounds;

    private ActionsListener listener;

    public TournamentActionsBar(){
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        infoButton = ButtonFactory.createRoundButton(new SafeImage(atlas.findRegion("simple_info_icon")));
        rankingButton = ButtonFactory.createRoundButton(new SafeImage(atlas.findRegion("ranking_icon")));

        infoBounds = new Rectangle();
        rankingBounds = new Rectangle();

        // Ranking sits to the left of info, with a 30-unit gap between them.
        add(rankingButton).padRight(30f);
        add(infoButton);

        bindActions();
    }

    private void bindActions(){
        infoButton.register((ClickEventListener) o -> onInfoClicked(o));
        rankingButton.register((ClickEventListener) o -> onRankingClicked(o));
    }

    /**
     * Clicks made before setListener, or after it is set to null, are ignored; the click argument
     * is not used.
     */
    private void onInfoClicked(Object o){
        if(listener != null)
            listener.onInfo();
    }

    private void onRankingClicked(Object o){
        if(listener != null)
            listener.onRanking();
    }

    private void updateVisibility(TournamentStatus status){
        // Ranking is hidden for NONE and SCHEDULED and shown for any other status.
        rankingButton.setVisible(status != TournamentStatus.NONE && status != TournamentStatus.SCHEDULED);
    }

    public void setListener(ActionsListener listener) {
        this.listener = listener;
    }

    public void updateState(Tournament event, TournamentSession tournament){
        if(event != null){
            updateVisibility(event.getStatus());
        }

        // When both are given, the session's status is applied second, so it decides the
        // visibility.
        if(tournament != null){
            updateVisibility(tournament.getStatus());
        }
    }

    @Override
    public void setCullingArea(Rectangle cullingArea) {
        super.setCullingArea(cullingArea);

        // Each button gets its own bounds rectangle, allocated once in the constructor and reused
        // on every call.
        ActorUtils.setCullingArea(infoButton, infoBounds, cullingArea);
        ActorUtils.setCullingArea(rankingButton, rankingBounds, cullingArea);
    }
}
