/*
 * Callbacks a PasswordController uses to drive its dialog.
 */
package client.password;

import app.error.GameException;

public interface PasswordView {
	void clearInput();

	void showError(GameException error);

	void close();

	void hideWaiting();

	void showWaiting();
}
