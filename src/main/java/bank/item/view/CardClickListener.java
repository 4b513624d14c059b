/*
 * Click handler for a CardGroup: it skips taps whose bubbling was turned off or whose bank item is
 * disabled, and while the controller is loading it hides the loading state, requests opening and
 * shows the card animation.
 */
package bank.item.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import app.ui.loot.VisibleClickListener;
import app.bank.ui.BankController;

public class CardClickListener extends VisibleClickListener {
    private final BankController controller;
    private final CardGroup cardGroup;

    public CardClickListener(BankController controller, CardGroup cardGroup) {
        this.controller = controller;
        this.cardGroup = cardGroup;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Non-bubbling events come from inner controls such as CarItem's info button.
        if (!event.getBubbles()) {
            return;
        }
        if (cardGroup.getBankItem().isDisabled()) {
            return;
        }
        super.clicked(event, x, y);
        if (controller.isLoading()) {
            controller.hideLoading();
            controller.requestOpen();

            cardGroup.show();
        }
    }
}
