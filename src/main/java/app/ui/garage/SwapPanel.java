/*
 * Stacks a swap info panel above a yellow start button; updateFromCar forwards the car to the info
 * panel, and a click on the button calls the listener's onStart.
 */
package app.ui.garage;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.ClickEventListener;
import app.game.logic.car.Car;

public class SwapPanel extends Table {
  private Listener listener;
  private SwapInfoPanel infoPanel;

  public SwapPanel() {
    // createInfoPanel also stores the panel in infoPanel, which updateFromCar depends on.
    add(createInfoPanel()).padBottom(30).grow().row();
    add(createStartButton()).growX();
  }

  private BaseButton createStartButton() {
    BaseButton startButton = ButtonFactory.createSizedYellowTextButton(GameAssets.getInstance().getString("L_SWAP_START_SWAP"), 34);
    startButton.register((ClickEventListener)  o -> onStartClicked(o));
    return startButton;
  }

  private SwapInfoPanel createInfoPanel() {
    infoPanel = new SwapInfoPanel();
    return infoPanel;
  }

  private void onStartClicked(Object o) {
    // Read once into a local; with no listener set, the click does nothing.
    Listener lis = listener;
    if (lis != null) {
      lis.onStart();
    }
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void updateFromCar(Car selectedCar) {
    infoPanel.updateFromCar(selectedCar);
  }

  public interface Listener {
    void onStart();
  }
}
