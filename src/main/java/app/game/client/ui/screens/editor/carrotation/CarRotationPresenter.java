/*
 * Drives the car rotation screen. On attach it switches the view into its open state, resets it,
 * and asks it to load the saved rotation. When the response packet arrives, it is decoded through
 * the user session into car bank items and passed back to the view.
 */
package app.game.client.ui.screens.editor.carrotation;

import app.GameApp;
import app.shop.CarBankItem;
import app.ui.screen.Presenter;
import app.util.Task;
import app.util2.Logger;
import net.ixvevel.Packet;

import java.util.List;

public class CarRotationPresenter extends Presenter {

    interface View extends Listener {

        void loadSlots(Task.ValueCallback<Packet> callback);

        void showCars(List<CarBankItem> cars);

        void clearView();
    }


    private View view;

    @Override
    public void attach(Listener view) {
        Logger.debug2("CarRotationController", "onViewReady: ");
        // The cast requires the attached listener to implement View.
        this.view = (View) view;
        this.view.onOpen();
        this.view.clearView();

        this.view.loadSlots(response -> {
            loadCars(response);
        });

    }

    private void loadCars(Packet response) {
        try {

            List<CarBankItem> cars = GameApp.getInstance().getUserSession().readCarBankItems(response);
            view.showCars(cars);

        } catch (Exception e) {
            view.onError(e);
        } finally {
            // Runs whether decoding succeeded or threw, so every onOpen from attach is matched
            // once the load callback fires.
            view.onClose();
        }
    }



}
