package app.loading.strategy;

import standin.server.StandInServers;
import testkit.Session;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import net.ixvevel.PacketPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * The content patch download of the loading screen (BatchLoadingStage runs ContentLoadStrategy,
 * which runs PatchDownloader against the patch server on BuildConfig's port).
 */
public class ContentLoadStrategyTest {

    private static final String PATH = "i18n/patch_test.properties";

    @Rule
    public final Session session = new Session();

    private StandInServers patchServer;

    @Before
    public void setUp() throws Exception {
        patchServer = new StandInServers("127.0.0.1", 0, StandInServers.PATCH_PORT);
        patchServer.start();
    }

    @After
    public void tearDown() {
        patchServer.stop();
        Gdx.files.local("assets_ext").deleteDirectory();
        Gdx.files.local("assets_ext.protobin").delete();
    }

    @Test
    public void aListedFileIsDownloadedIntoTheContentFolder() throws Exception {
        byte[] content = "L_PATCHED=patched\n".getBytes(StandardCharsets.UTF_8);
        // The patch service serves these exact bytes under PATH, which is where the downloaded
        // copy is expected to appear inside assets_ext.
        patchServer.getPatchService().addFile(PATH, content);

        load();

        FileHandle file = Gdx.files.local("assets_ext/" + PATH);
        // The file is read back as UTF-8, the same charset used to encode the content above.
        assertEquals(new String(content, StandardCharsets.UTF_8), file.readString("UTF-8"));
    }

    @Test
    public void aFileAlreadyHeldIsNotDownloadedAgain() throws Exception {
        patchServer.getPatchService().addFile(PATH, "L_PATCHED=patched\n".getBytes(StandardCharsets.UTF_8));
        load();
        FileHandle file = Gdx.files.local("assets_ext/" + PATH);
        long modified = file.lastModified();
        // Sleeping over a second lets a rewrite produce a different lastModified, even on file
        // systems that store whole-second times.
        Thread.sleep(1100);

        load();

        // An unchanged time shows the second load skipped the file it already held.
        assertEquals(modified, file.lastModified());
    }

    /** The loading screen's strategy, prepared and waited for until loaded. */
    private void load() throws Exception {
        ContentLoadStrategy strategy = new ContentLoadStrategy(new PacketPool());
        // prepare runs on the render thread, while until polls isLoaded from the test thread.
        session.onRenderThread(strategy::prepare);
        session.until(strategy::isLoaded);
    }
}
