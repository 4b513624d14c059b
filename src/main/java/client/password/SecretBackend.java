/*
 * Storage and session check for a secret; verify reports its Status through the callback or throws
 * GameException.
 */
package client.password;

import app.crypto.Status;
import app.error.GameException;
import app.util.Task;

public interface SecretBackend {
	void setSecret(String secret);

	void verify(long id, String secret, Task.ValueCallback<Status> callback) throws GameException;

	void reuseSaved();
}
