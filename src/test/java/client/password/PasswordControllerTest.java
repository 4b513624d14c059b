/*
 * These tests drive a PasswordController through a fake dialog that appends each call it receives
 * to the shared `shown` list, and then check the order of those calls. Saving a secret must store
 * its SHA-256 hash in the game's preferences and place that same hash on the clipboard. Submitting
 * the matching secret must run showWaiting, hideWaiting, clearInput and close, in that order.
 * Submitting an empty secret must stop after hideWaiting, so the dialog stays open.
 */
package client.password;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Clipboard;

import app.crypto.Sha256Hasher;
import app.error.GameException;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The staff secret: kept as a hash and sent to the server; a secret checked for a player. */
public class PasswordControllerTest {

    @Rule
    public final Session session = new Session();

    /**
     * The controller calls the view from the render thread while the test thread reads this list
     * in session.until, so the list must accept concurrent adds and reads.
     */
    private final List<String> shown = new CopyOnWriteArrayList<>();

    /** The password dialog as the controller drives it: what it is told to do is noted. */
    private final PasswordView dialog = new PasswordView() {
        @Override
        public void clearInput() {
            shown.add("clearInput");
        }

        @Override
        public void showError(GameException error) {
            shown.add("error " + error.getMessage());
        }

        @Override
        public void close() {
            shown.add("close");
        }

        @Override
        public void hideWaiting() {
            shown.add("hideWaiting");
        }

        @Override
        public void showWaiting() {
            shown.add("showWaiting");
        }
    };

    @Test
    public void aSavedSecretIsKeptOnlyAsItsHashAndACheckedSecretClosesTheDialog() throws Exception {
        PasswordController controller = new PasswordController(new PreferencesSecretBackend());
        controller.attachView(dialog);

        // the headless backend has no clipboard: this one stands for the desktop's
        String[] copied = new String[1];
        // The clipboard holds its contents in a one-element array so that the anonymous class can
        // change a value that the test also reads.
        Clipboard clipboard = new Clipboard() {
            @Override
            public boolean hasContents() {
                return copied[0] != null;
            }

            @Override
            public String getContents() {
                return copied[0];
            }

            @Override
            public void setContents(String content) {
                copied[0] = content;
            }
        };
        Application app = Gdx.app;
        // The proxy returns the fake clipboard for getClipboard and passes every other call to the
        // real application.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getClipboard") ? clipboard : method.invoke(app, args));
        try {
            session.onRenderThread(() -> controller.save("s3cret"));
        } finally {
            Gdx.app = app;
        }
        String hash = new Sha256Hasher().hash("s3cret");
        assertEquals(hash, session.game().getPreferences().getString("secret", ""));
        assertEquals(hash, copied[0]);

        // Clearing the list drops any calls made by save, so the order check covers only submit.
        shown.clear();
        session.onRenderThread(() -> controller.submit(session.player().getId(), "s3cret"));
        // Submit finishes later than the call itself, so the test waits for close before it
        // compares the order.
        session.until(() -> shown.contains("close"));
        assertEquals(List.of("showWaiting", "hideWaiting", "clearInput", "close"), shown);
    }

    @Test
    public void anEmptySecretIsNotSentAndLeavesTheDialogOpen() throws Exception {
        PasswordController controller = new PasswordController(new PreferencesSecretBackend());
        controller.attachView(dialog);

        session.onRenderThread(() -> controller.submit(session.player().getId(), ""));

        assertEquals(List.of("showWaiting", "hideWaiting"), shown);
        assertFalse(shown.contains("close"));
    }
}
