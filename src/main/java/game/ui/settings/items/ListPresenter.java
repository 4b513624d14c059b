/*
 * Feeds a list view of car bank items. Attaching clears the view, signals that loading has started
 * and registers a refresh callback. Each packet that callback receives is parsed and shown, any
 * failure is passed to the view, and onClose follows in every case.
 */
package game.ui.settings.items;

import app.GameApp;
import app.ui.screen.Presenter;
import app.shop.CarBankItem;
import net.ixvevel.Packet;
import app.util.Callbacks;

import java.util.List;

public class ListPresenter extends Presenter {

    interface View extends Presenter.Listener {

        void setRefreshListener(Callbacks.ValueCallback<Packet> listener);

        void showList(List<CarBankItem> list);

        void clearList();
    }

    private View view;

    private void loadList(Packet packet) {
        try {
            List<CarBankItem> carBankItems = GameApp.getInstance().getUserSession().readCarBankItems(packet);
            view.showList(carBankItems);
        } catch (Exception e) {
            view.onError(e);
        } finally {
            // Runs after success or failure alike, so the view always leaves its loading state.
            view.onClose();
        }
    }

    @Override
    public void attach(Listener listener) {
        // The listener passed in must implement View, otherwise this cast throws.
        view = (View) listener;
        view.clearList();
        view.onOpen();
        view.setRefreshListener(this::loadList);
    }
}
