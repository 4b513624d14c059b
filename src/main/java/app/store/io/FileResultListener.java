/*
 * Callback receiving a readiness flag and a file handle as its result.
 */
package app.store.io;

import com.badlogic.gdx.files.FileHandle;

public interface FileResultListener {

    void onResult(boolean isReady, FileHandle result);
}
