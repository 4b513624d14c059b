package mobi.briderix.sr.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import org.code_prime.dr3d.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The R class aapt makes in the build and the resource APK Robolectric loads agree: the manifest's
 * package, the strings, layouts and icons the Android code uses, and the FileProvider the manifest
 * declares for the local temp folder. The plain Application keeps this check apart from the app's own
 * start, which the Android job tests cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidResourcesTest {

    private static final String AUTHORITY = "org.example.app.android.fileprovider";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void manifestPackageIsTheApplicationId() {
        assertEquals("org.example.app.android", context.getPackageName());
    }

    @Test
    public void stringsResolve() {
        assertEquals("Racing", context.getString(R.string.app_name));
        // No purchase key is shipped: signature checks of store purchases fail closed.
        assertEquals("", context.getString(R.string.base64_encoded_public_key));
    }

    @Test
    public void layoutsInflateWithTheViewsTheCodeLooksUp() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View webShop = inflater.inflate(R.layout.web_view_activity, null);
        assertTrue(webShop.findViewById(R.id.webView) instanceof WebView);
        assertTrue(inflater.inflate(R.layout.activity_dead_end, null) instanceof FrameLayout);
    }

    @Test
    public void iconsDecode() {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
        assertNotNull(icon);
        assertTrue(icon.getWidth() > 0);
        assertNotNull(context.getDrawable(R.mipmap.ic_notification));
    }

    @Test
    public void fileProviderSharesTheLocalTempFolder() throws Exception {
        File temp = new File(context.getFilesDir(), "temp");
        assertTrue(temp.isDirectory() || temp.mkdirs());
        File file = new File(temp, "stats.csv");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("a,b\n".getBytes("UTF-8"));
        }

        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        assertEquals("content://" + AUTHORITY + "/temp/stats.csv", uri.toString());

        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            assertEquals("stats.csv", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(4L, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }

        try {
            FileProvider.getUriForFile(context, AUTHORITY, new File(context.getCacheDir(), "other.csv"));
            fail("a file outside the configured folders has no content URI");
        } catch (IllegalArgumentException expected) {
        }
    }
}
