/*
 * Shows the tournament list over a background and rebuilds it from the current user's event
 * repository when the screen is attached or when a tournament event arrives on the application
 * event bus. The constructor subscribes the screen to the bus, and dispose unsubscribes it, so
 * dispose must run before the screen stops getting events. Item actions pass from each list item,
 * through the list widget's listener, to this screen's ScreenListener.
 */
package app.tournament.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.core.game.screen.menu.BaseScreen;
import app.scheduler.EventRepository;
import app.scheduler.TournamentSession;
import app.scheduler.tournament.TournamentConfig;
import app.stage.TournamentStage;
import app.ui.menu.ButtonId;
import ui.notification.model.TournamentHolder;

import net.engio.mbassy.listener.Handler;

public class TournamentScreen extends BaseScreen<TournamentStage> {
    private ScreenListener listener;

    private TournamentListWidget listWidget;

    public TournamentScreen(TournamentStage stage) {
        super(stage, false);

        GameApp.getInstance().getEventBus().subscribe(this);

        addBackground(GameApp.getInstance().loadTexture("images/tournament_bg.jpg"));

        Table content = new Table();
        content.setFillParent(true);
        addActor(content);

        listWidget = new TournamentListWidget();



        content.add(listWidget).grow().padTop(140).padBottom(30).row();

        // The bound listener reads the listener field at call time, so setListener may come later;
        // actions before that call are dropped.
        bindWidgetListener();
    }

    private void bindWidgetListener() {
        listWidget.setListener(new TournamentListWidget.Listener() {
            @Override
            public void onItemClick(TournamentSession tournament) {
                if (listener != null) {
                    listener.onItemClick(tournament);
                }
            }

            @Override
            public void onTimerEnd(long eventId) {
                if (listener != null) {
                    listener.onTimerEnd(eventId);
                }
            }

            @Override
            public void onReward(TournamentConfig config) {
                if (listener != null) {
                    listener.onReward(config);
                }
            }

            @Override
            public void onItemLongClick(TournamentSession tournament) {
                if (listener != null) {
                    listener.onItemLongClick(tournament);
                }
            }
        });
    }



    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void attachToStage() {
        super.attachToStage();


        // clearAll removes any buttons already on the stage's bar before this screen's set is
        // shown.
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.CAR_INFO_HPT);
        getStage().getButtonBar().showScreenButton(ButtonId.FUEL);
        getStage().getButtonBar().showScreenButton(ButtonId.TOURNAMENT_RULES);
        getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);

        // Rebuilding on every attach makes the list match the repository as it is when the screen
        // appears.
        update();
    }

    public void setListener(ScreenListener listener) {
        // The same object also serves as the base screen's callbacks, since ScreenListener extends
        // ScreenCallbacks.
        super.setScreenCallbacks(listener);
        this.listener = listener;
    }


    public void setTournaments(EventRepository repository) {
        // Clearing first matters because the widget's setTournaments only appends.
        listWidget.clearItems();
        listWidget.setTournaments(repository);
    }

    @Override
    public void dispose() {
        GameApp.getInstance().getEventBus().unsubscribe(this);
        listWidget.dispose();
    }


    /**
     * Each of the three handlers ignores its payload and rebuilds the whole list from the current
     * user's repository.
     */
    @Handler
    public void onTournamentFinishEvent(TournamentHolder.ClosedTournamentHolder tournamentFinish) {
        setTournaments(GameApp.getInstance().getUser().getEventRepository());
    }

    @Handler
    public void onTournamentScheduleEvent(TournamentHolder.RunningTournamentHolder tournamentSchedule) {
        setTournaments(GameApp.getInstance().getUser().getEventRepository());
    }

    @Handler
    public void onTournamentStartEvent(TournamentHolder.PendingTournamentHolder tournamentStart) {
        setTournaments(GameApp.getInstance().getUser().getEventRepository());
    }

    /**
     * Matches setTournaments, but reads the repository from the current user itself.
     */
    public void update() {
        EventRepository repository = GameApp.getInstance().getUser().getEventRepository();
        listWidget.clearItems();
        listWidget.setTournaments(repository);
    }


    public interface ScreenListener extends BaseScreen.ScreenCallbacks {
        void onItemClick(TournamentSession tournament);

        void onTimerEnd(long eventId);

        void onReward(TournamentConfig config);

        void onItemLongClick(TournamentSession tournament);
    }
}
