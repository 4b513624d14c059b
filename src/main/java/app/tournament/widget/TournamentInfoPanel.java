/*
 * Bottom action area of a tournament card, fixed at 950 by 160. A joined session shows try pips, a
 * wins figure and a start button; an unjoined one shows a register button stretched across the
 * panel. setTournament swaps between these layouts and sets each button's disabled state from the
 * current user's eligibility and an IN_PROGRESS status. Clicks go to an optional InfoListener
 * along with the stored session. A start click also locks the button until the countdown, advanced
 * from act, calls back.
 */
package app.tournament.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.scheduler.TournamentSession;
import app.scheduler.TournamentStatus;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.loot.Countdown;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;

import java.util.ArrayList;
import java.util.List;

public class TournamentInfoPanel extends ClearableWidgetGroup {
    public interface InfoListener{
        void onRegister(TournamentSession tournament);
        void onStart(TournamentSession tournament);
    }

    private final float padding = 5f;

    private TournamentSession tournament;
    private BaseButton registerButton;
    private BaseButton startButton;

    private TryCountWidget tryCount;
    private WinCountWidget winCount;

    private Countdown countdown;

    private Table content;
    private InfoListener listener;

    public TournamentInfoPanel(){
        content = new Table();
        content.setFillParent(true);

        registerButton = ButtonFactory.createYellowTextButton(GameAssets.getInstance().getString("L_TOURNAMENT_INFO_MENU_REGISTER"));
        startButton = ButtonFactory.createYellowTextButton(GameAssets.getInstance().getString("L_TOURNAMENT_INFO_MENU_START"));

        // The countdown is built with 5f; its callback re-enables the start button.
        countdown = new Countdown(5f);
        countdown.setCallback(this::onCountdownFinished);

        tryCount = new TryCountWidget();
        winCount = new WinCountWidget();

        // content holds the tries on the left, the wins in an expanding middle cell and a 420 by
        // 100 start button on the right. registerButton is not in content; it is placed by layout
        // instead.
        content.padLeft(36f).padRight(20f);
        content.add(tryCount).left();
        content.add(winCount).expand();
        content.add(startButton).size(420,100).right();

        bindButtons();
    }

    private void bindButtons(){
        startButton.register((ClickEventListener) o -> onStartClicked(o));
        registerButton.register((ClickEventListener) o -> onRegisterClicked(o));
    }

    private void onStartClicked(Object o){
        // The button is disabled before the listener runs and is re-enabled only by
        // onCountdownFinished. The listener receives whatever session was last set, which may be
        // null.
        startButton.setDisabled(true);
        countdown.start();

        if(listener != null)
            listener.onStart(tournament);
    }

    private void onRegisterClicked(Object o){
        if(listener != null)
            listener.onRegister(tournament);
    }

    /**
     * Runs as the countdown callback; the parameter is the countdown that finished, which is then
     * stopped.
     */
    private void onCountdownFinished(Countdown countdown){
        startButton.setDisabled(false);
        countdown.stop();
    }

    public void setListener(InfoListener listener){
        this.listener = listener;
    }

    public void setTournament(TournamentSession tournament) {
        this.tournament = tournament;

        // Both counters are hidden and every child removed first, so a null session leaves the
        // panel empty.
        tryCount.setVisible(false);
        winCount.setVisible(false);
        clearChildren();

        if(tournament == null)
            return;

        if(tournament.isJoined()) {
            addActor(content);
            tryCount.setVisible(true);
            winCount.setVisible(true);

            tryCount.updateTries(tournament);
            winCount.setWins(tournament);

            // Start stays disabled unless the current user passes checkEligibility and the status
            // is IN_PROGRESS.
            boolean disable = !tournament.checkEligibility(GameApp.getInstance().getUser())
                || tournament.getStatus() != TournamentStatus.IN_PROGRESS;
            startButton.setDisabled(disable);
        }
        else {
            // Register uses the same two conditions, expressed as an enabled flag and then
            // inverted for setDisabled.
            boolean enabled = tournament.checkEligibility(GameApp.getInstance().getUser())
                && tournament.getStatus() == TournamentStatus.IN_PROGRESS;
            registerButton.setDisabled(!enabled);
            addActor(registerButton);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The countdown advances by the same delta as the actor tree.
        countdown.update(delta);
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public void layout() {
        super.layout();

        float width = getWidth();
        float height = getHeight();

        // The register button is a direct child rather than a content cell, so it is placed by
        // hand. With width 950 it spans 910 by 100 at (20, 30).
        registerButton.setPosition(20f, 30f);
        registerButton.setSize(width - 40f, 100f);
    }

    /**
     * The fixed 160 by 950 size is also returned as the preferred size.
     */
    @Override
    public float getHeight() {
        return 160f;
    }

    @Override
    public float getWidth() {
        return 950f;
    }

    /**
     * A title over three pips, where the first two pips carry 14 units of right padding.
     */
    private static class TryCountWidget extends Table{

        private final TextureAtlas.AtlasRegion winRegion;
        private final TextureAtlas.AtlasRegion lossRegion;

        private final List<SafeImage> pips;

        public TryCountWidget(){
            AutoSizeLabel title = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_TRY_COUNT"),
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor007,
                25f);
            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Tournament.pack");
            winRegion = atlas.findRegion("tournament_try");
            lossRegion = atlas.findRegion("tournament_try_loose");
            pips = new ArrayList<>();

            add(title).left().expand().colspan(3).padBottom(8f).row();

            addPip(14f);
            addPip(14f);
            addPip(0);
        }

        private void addPip(float pad){
            SafeImage image = new SafeImage();
            pips.add(image);
            add(image).padRight(pad);
        }

        public void updateTries(TournamentSession tournament) {
            // Counts above 3 leave the pips unchanged, and pips that were never set keep no
            // drawable.
            if(tournament == null || tournament.getJoinedCount() > 3)
                return;

            // The first getJoinedCount pips show the loss region and the rest show the win region.
            // With a count of 1, pip 0 is loss and pips 1 and 2 are win.
            for(int i = 0; i < 3; i++){
                TextureRegionDrawable drawable = new TextureRegionDrawable(i < tournament.getJoinedCount()? lossRegion : winRegion);
                SafeImage image = pips.get(i);
                image.setDrawable(drawable);
            }
        }
    }

    private static class WinCountWidget extends Table{

        private final AutoSizeLabel winsLabel;

        public WinCountWidget(){
            AutoSizeLabel title = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_WIN_COUNT"),
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor007,
                25f);
            winsLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor007,
                43f);

            add(title).left().expand().row();
            add(winsLabel).left().expand().row();
        }

        public void setWins(TournamentSession tournament){
            if(tournament == null) return;

            // The large label shows the session's getMaxPlayers as text; a null session keeps the
            // previous value.
            winsLabel.setText(String.valueOf(tournament.getMaxPlayers()));
        }
    }
}
