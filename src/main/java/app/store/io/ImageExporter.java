/*
 * Contract for saving a Pixmap to a file handle or a stream, and for loading from a file handle.
 */
package app.store.io;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.OutputStream;

public interface ImageExporter {

    void save(FileHandle handle, Pixmap image);

    void load(FileHandle handle);

    void write(OutputStream outputStream, Pixmap image);
}
