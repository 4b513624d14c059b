/*
 * Drives a password view set by attachView, which must run before any other call. submit shows
 * waiting and passes the secret to SecretBackend.verify. Its callback hides waiting and, unless
 * the status is null or ERROR, clears and closes the view. save stores the secret, asks the
 * backend to reuse it, then closes the view.
 */
package client.password;

import app.crypto.Status;
import app.error.GameException;

public class PasswordController {
	private PasswordView view;
	private final SecretBackend backend;

	public PasswordController(SecretBackend backend) {
		this.backend = backend;
	}

	private void handleResult(Status status) {
		this.view.hideWaiting();
		if (status == null) {
			return;
		} else {
			switch(status) {
				case ERROR:
					break;
				default:
					this.view.clearInput();
					this.view.close();
			}

		}
	}

	public void reset() {
		this.view.clearInput();
	}

	public void submit(long id, String secret) {
		this.view.showWaiting();

		try {
			this.backend.verify(id, secret, (status) -> {
				this.handleResult(status);
			});
		} catch (GameException e) {
			this.view.hideWaiting();
			this.view.showError(e);
		}

	}

	public void save(String secret) {
		this.backend.setSecret(secret);
		this.backend.reuseSaved();
		this.view.close();
	}

	public void attachView(PasswordView view) {
		this.view = view;
	}
}
