/*
 * Tests LoginStage's catalogue cache by calling its private methods reflectively on an instance
 * made without running its constructor. setUp runs initCiphers before any cache call and points at
 * the local cache file; tearDown deletes that file so each test starts with no cache. One test
 * saves the server's settings and reads back the server's hash; the other checks that a missing or
 * unreadable file gives -1.
 */
package app.stage;

import app.messages.MessageTypes.Settings;
import testkit.Session;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The catalogue cache. LoginStage keeps the downloaded catalogue (saveDbToLocal) and at the next
 * login compares its hash with the server's (readLocalDbHash in init): equal means no download.
 * LoginStage is a Stage (GL), so it is made without its constructor and its own methods are called.
 */
public class LoginStageTest {

    @Rule
    public final Session session = new Session();

    private LoginStage screen;
    private FileHandle cache;

    @Before
    public void setUp() throws Exception {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        // Fields the constructor would set stay at their defaults, so only methods needing no such
        // state can be called.
        screen = (LoginStage) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, LoginStage.class);
        call("initCiphers");
        cache = Gdx.files.local("dbcache.protobin");
    }

    @After
    public void tearDown() {
        cache.delete();
    }

    @Test
    public void theKeptCatalogueHasTheServersHashSoTheNextLoginDownloadsNothing() throws Exception {
        Settings received = session.servers().getGameService().getDatabase().getSettings();

        call("saveDbToLocal", received);

        // The written file differs from the plain serialized settings, so saveDbToLocal transforms
        // the bytes before writing them.
        assertFalse(Arrays.equals(received.toByteArray(), cache.readBytes()));
        assertEquals(session.servers().getGameService().getDatabase().getHash(), call("readLocalDbHash"));
    }

    @Test
    public void aDamagedOrMissingCacheIsDroppedAndDownloadedAgain() throws Exception {
        assertEquals(-1L, call("readLocalDbHash"));

        // Four bytes that do not form a saved catalogue, so reading must fail, return -1 and
        // delete the file.
        cache.writeBytes(new byte[] {1, 2, 3, 4}, false);
        assertEquals(-1L, call("readLocalDbHash"));
        assertFalse(cache.exists());
    }

    /**
     * Takes the first declared method matching the name and argument count; an exception thrown
     * inside it arrives wrapped in InvocationTargetException.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method method : LoginStage.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(screen, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
