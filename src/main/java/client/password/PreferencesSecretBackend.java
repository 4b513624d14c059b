/*
 * Keeps a hash of the secret, made by the Sha256Hasher, in the app Preferences under "secret",
 * with an empty string meaning none. setSecret clears it on null or empty input; otherwise it
 * stores the hash, copies it to the clipboard and posts a SecretChangedEvent. reuseSaved sends the
 * stored hash to the session and clears it when the reply has flags. verify sends the plain secret
 * to the session and reports a Status from the reply.
 */
package client.password;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import app.GameApp;
import app.crypto.Hasher;
import app.crypto.Sha256Hasher;
import app.crypto.Status;
import app.error.GameException;
import app.net.ThreadedHandler;
import app.util.Task;
import net.ixvevel.Packet;

public class PreferencesSecretBackend implements SecretBackend {
	private final Hasher cipher = new Sha256Hasher();

	private void clearSecret() {
		this.storeSecret("");
	}

	private String loadSecret() {
		Preferences pref = GameApp.getInstance().getPreferences();
		return pref.getString("secret", "");
	}

	private void storeSecret(String hash) {
		Preferences pref = GameApp.getInstance().getPreferences();
		pref.putString("secret", hash);
		// flush writes the change at once, so a clear after a rejected hash also lasts past a
		// restart.
		pref.flush();
	}

	@Override
	public void setSecret(String secret) {
		if (secret == null) {
			secret = "";
		}

		if (secret.isEmpty()) {
			this.clearSecret();
		} else {
			String hash = this.cipher.hash(secret);
			this.storeSecret(hash);
			Gdx.app.getClipboard().setContents(hash);
			GameApp.getInstance().getEventBus().post(new PreferencesSecretBackend.SecretChangedEvent()).now();
		}

	}

	@Override
	public void verify(long id, String secret, Task.ValueCallback<Status> callback) throws GameException {
		if (secret == null) {
			secret = "";
		}

		if (secret.isEmpty()) {
			// An empty secret skips the session and reports null, which leaves a
			// PasswordController's view open.
			callback.accept(null);
		} else {
			GameApp.getInstance().getUserSession().checkSecret(id, secret, new ThreadedHandler() {
				@Override
				public void onPacket(Packet packet) {
					// status stays null unless the reply has no flags and passes canReadFloat.
					Status status = null;
					if (packet.hasNoFlags() && packet.canReadFloat()) {
						status = Status.fromValue(packet.readInt());
					}

					callback.accept(status);
				}
			});
		}

	}

	@Override
	public void reuseSaved() {
		String hash = this.loadSecret();
		if (!hash.isEmpty()) {
			GameApp.getInstance().getUserSession().sendSecretHash(hash, new ThreadedHandler() {
				@Override
				public void onPacket(Packet packet) {
					// The server rejected the stored hash, so forget it
					if (packet.hasFlags()) {
						PreferencesSecretBackend.this.clearSecret();
					}

				}
			});
		}
	}

	public static class SecretChangedEvent {
	}
}
