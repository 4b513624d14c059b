/*
 * save and write encode a Pixmap as PNG, to a file handle or to a stream, and load adds an
 * existing file to the gallery. When load has to wait for the storage permission, it parks the
 * handle in pendingImage and asks for it. onRequestPermissionsResult later finishes or drops that
 * image. Only one image waits at a time.
 */
package mobi.briderix.sr.android.platform.v2.content;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import app.store.io.ImageExporter;
import app.util2.Logger;
import core.base.platform.ActivityResultListener;

/**
 * Writes images as PNG and adds saved ones to the device's picture gallery. Before Android 10 the
 * gallery needs the storage permission, which is asked for first; the image waits for the answer.
 * No activity is started for a result.
 */
public class PlatformContentApi implements ImageExporter, ActivityResultListener {

    private static final String TAG = "PlatformContentApi";
    /**
     * Request code that onRequestPermissionsResult matches to claim the answer to this class's own
     * permission request.
     */
    private static final int REQUEST_WRITE_STORAGE = 10010;

    private final Activity activity;
    /**
     * Set only while a permission answer is pending; a second load before the answer replaces the
     * first image.
     */
    private FileHandle pendingImage;

    public PlatformContentApi(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void save(FileHandle handle, Pixmap image) {
        PixmapIO.writePNG(handle, image);
    }

    @Override
    public void load(FileHandle handle) {
        // From Android 10 on, or once the permission is granted, the image goes straight to the
        // gallery.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingImage = handle;
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
            return;
        }
        addToGallery(handle);
    }

    @Override
    public void write(OutputStream outputStream, Pixmap image) {
        final PixmapIO.PNG encoder = new PixmapIO.PNG();
        try {
            encoder.write(outputStream, image);
        } catch (IOException e) {
            // IOException is rethrown unchecked, so callers need no throws clause.
            throw new GdxRuntimeException(e);
        } finally {
            // Disposes the encoder whether or not writing failed.
            encoder.dispose();
        }
    }

    /**
     * Claims only the answer to its own storage request; a refused permission drops the image.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_WRITE_STORAGE) {
            return false;
        }
        final FileHandle image = pendingImage;
        // Cleared before the grant is checked, so a refusal drops the image and a later answer
        // finds nothing pending.
        pendingImage = null;
        // An empty grantResults, as from a cancelled request, counts as a refusal.
        if (image != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addToGallery(image);
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void addToGallery(FileHandle handle) {
        try {
            // Passes the file path, with the file name as title and no description.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), handle.file().getAbsolutePath(), handle.name(), null);
        } catch (FileNotFoundException e) {
            // A missing file is logged, not thrown, so load and the permission callback never fail
            // on it.
            Logger.error2(TAG, e);
        }
    }
}
