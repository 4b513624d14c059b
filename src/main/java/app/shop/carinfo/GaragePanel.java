/*
 * Garage stack panel that holds one tournament notification and keeps it in step with the player's
 * running events. A click on the notification is passed to an optional PanelListener. The
 * notification's update() is wired to refreshPanel, which shows the notification only when the
 * current player's event repository has events in progress and hides it otherwise. The three
 * methods marked as event-bus handlers, for closed, running and pending tournaments, each call
 * that update().
 */
package app.shop.carinfo;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;

import net.engio.mbassy.listener.Handler;

import app.GameApp;
import app.player.Player;
import app.scheduler.EventRepository;
import app.ui.widgets2.ClickEventListener;
import ui.notification.model.TournamentHolder;

//панель гаража с уведомлением о турнире
public class GaragePanel extends CarInfoStack implements Disposable {
    private final TournamentNotification tournamentPanel;
    private PanelListener listener;

    public GaragePanel(TextureAtlas atlas) {
        tournamentPanel = new TournamentNotification();
        addItem(tournamentPanel);
        bindPanel();
    }

    //нужно запихнуть хедлер на нажатие уведомления
    private void bindPanel() {
        tournamentPanel.register((ClickEventListener) this::onPanelAction);
        // Each call to tournamentPanel.update(), including those from the bus handlers below, ends
        // up in refreshPanel.
        tournamentPanel.setListener(this::refreshPanel);
    }

    private void onPanelAction(Object data) {
        // Without a listener, clicks are ignored.
        if (listener != null)
            listener.onChanged();
    }

    //обновим данные с уведомлении если появятся ивенты
    private void refreshPanel() {
        boolean panelExists = hasSummary();
        // Until hasSummary reports true, the notification is left as it is.
        if (!panelExists) return;
        //получим текущего пользователя
        Player user = GameApp.getInstance().getUser();
        // A missing user or event repository hides the notification instead of keeping stale
        // content.
        if (user == null) {
            tournamentPanel.hide();
            return;
        }

        EventRepository summary = user.getEventRepository();
        if (summary == null) {
            tournamentPanel.hide();
            return;
        }

        //если список не пуст, показываем уведомление
        if (!summary.getInProgress().isEmpty()) {
            // refresh() runs before show() so that the text and icon already match the nearest
            // tournament when the card appears.
            tournamentPanel.refresh();

            tournamentPanel.show();
            return;
        }

        tournamentPanel.hide();
    }

    //методы для отображения надписи в панельке
    @Handler
    public void onTournamentFinish(TournamentHolder.ClosedTournamentHolder holder) {
        tournamentPanel.update();
    }

    @Handler
    public void onTournamentSchedule(TournamentHolder.RunningTournamentHolder holder) {
        tournamentPanel.update();
    }

    @Handler
    public void onTournamentStart(TournamentHolder.PendingTournamentHolder event) {
        tournamentPanel.update();
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    public interface PanelListener {
        void onChanged();
    }
}
