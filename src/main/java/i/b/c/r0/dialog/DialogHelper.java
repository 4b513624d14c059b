/*
 * Shows a game error on a stage. An error whose key is TICKET_NOT_FOUND opens a ticket window, and
 * any other error opens an error window. Dismissing that window removes it and passes the error to
 * the retry callback if it is retryable, and to the fail callback if not.
 */
package i.b.c.r0.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

import app.ui.popup.TicketWindow;
import app.ui.window.SingleButtonWindow;
import app.ui.dialog.error.ErrorWindow;
import game.shared.net.errors.ExceptionCallback;
import app.error.GameException;

public class DialogHelper {
	public static void showResult(final GameException error, Stage stage, final ExceptionCallback retryCallback, final ExceptionCallback failCallback) {
		// The null check comes first so an error without a key falls through to the error window.
		if(error.getErrorKey() != null && error.getErrorKey().equals("TICKET_NOT_FOUND") ) {
			TicketWindow.create().showOnStage(stage);
		}
		else {
			final ErrorWindow window = ErrorWindow.ofThrowable(error, true);
			window.setConfirmListener(new SingleButtonWindow.ConfirmListener() {
				@Override
				public void onDismiss() {
					window.remove();

					if (error.isRetryable()) {
						retryCallback.handle(error);
					} else {
						failCallback.handle(error);
					}
				}

				@Override
				public void onConfirm() {
					// Confirming only hides the window; the callbacks run from onDismiss alone.
					window.hide();
				}
			});
			window.showOnStage(stage);
		}
	}
}
