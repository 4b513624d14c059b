package mobi.briderix.sr.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

/**
 * The desktop files with the internal files in their own folder, as the packaged assets are on
 * Android: local files (the working directory) are what the game writes and patches, internal files
 * are the assets it ships with.
 */
public class DesktopFiles implements Files {

    private final Files files = new Lwjgl3Files();
    private final File internalRoot;

    public DesktopFiles(File internalRoot) {
        this.internalRoot = internalRoot;
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        return type == FileType.Internal ? internal(path) : files.getFileHandle(path, type);
    }

    @Override
    public FileHandle classpath(String path) {
        return files.classpath(path);
    }

    /**
     * A relative path is taken from the internal folder; an absolute one (the path of an internal
     * file handed on, e.g. an atlas page) as it is.
     */
    @Override
    public FileHandle internal(String path) {
        File file = new File(path);
        return new Lwjgl3FileHandle(file.isAbsolute() ? file : new File(internalRoot, path), FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return files.external(path);
    }

    @Override
    public FileHandle absolute(String path) {
        return files.absolute(path);
    }

    @Override
    public FileHandle local(String path) {
        return files.local(path);
    }

    @Override
    public String getExternalStoragePath() {
        return files.getExternalStoragePath();
    }

    @Override
    public boolean isExternalStorageAvailable() {
        return files.isExternalStorageAvailable();
    }

    @Override
    public String getLocalStoragePath() {
        return files.getLocalStoragePath();
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return files.isLocalStorageAvailable();
    }
}
