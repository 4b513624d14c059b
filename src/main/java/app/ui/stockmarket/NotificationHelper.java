/*
 * Shows a short message in one shared NotificationPopup, created on first use. The message is
 * removed again when its timed fade sequence ends or when the user clicks it.
 */
package app.ui.stockmarket;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.ui.loot.VisibleClickListener;

public class NotificationHelper {
    private static NotificationPopup popup;
    private static VisibleClickListener listener = new VisibleClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            NotificationHelper.dismiss();
        }
    };

    static void dismiss() {
        removeNotification();
    }

    private static NotificationPopup instance() {
        if (popup == null) {
            popup = new NotificationPopup();
        }
        return popup;
    }

    /**
     * Also removes the click listener, so the next show attaches it fresh.
     */
    static private void removeNotification() {
        popup.removeListener(listener);
        popup.clearActions();
        popup.remove();
    }

    public static void show(Stage stage, String stringKey) {
        NotificationPopup popup = instance();
        popup.addListener(listener);
        // A zero-length fade-out first puts the content into its faded-out state, and then showFor
        // fades it in.
        popup.fadeOut(0.0F, null);
        popup.setText(stringKey);
        stage.addActor(popup);
        popup.showFor(() -> {
            removeNotification();
        });
    }
}
