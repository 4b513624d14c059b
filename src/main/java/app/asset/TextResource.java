/*
 * Holds a file's contents as a String, decoded from its raw bytes with the platform default
 * charset.
 */
package app.asset;

import com.badlogic.gdx.files.FileHandle;

public class TextResource {
    public TextResource() {
        text = new String("".getBytes());
    }

    private String text;

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return getText();
    }

    public TextResource(FileHandle fromFile) {
        text = new String(fromFile.readBytes());
    }

}
