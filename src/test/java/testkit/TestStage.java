package testkit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.error.GameException;
import app.stage.BaseStage;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * The stage a screen's request code is bound to (GuardedTask, the market and tournament actions),
 * made without its constructor since there is no GL here: the loading overlay is not drawn, and the
 * errors the stage would show are kept for the test. {@link #await()} waits until the screen's code
 * has finished with a reply: {@link #done()} called by the test's callback, the overlay hidden, or
 * an error shown.
 */
public class TestStage extends BaseStage {

    private static final long TIMEOUT_SECONDS = 10;

    private List<Exception> errors;
    private Semaphore finished;

    private TestStage() {
        super(null);
    }

    public static TestStage create() throws ReflectiveOperationException {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        TestStage stage = (TestStage) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, TestStage.class);
        stage.errors = new CopyOnWriteArrayList<>();
        stage.finished = new Semaphore(0);
        return stage;
    }

    /** The errors shown so far, in order. */
    public List<Exception> getErrors() {
        return errors;
    }

    public void done() {
        finished.release();
    }

    /** Waits for the screen's code to finish with a reply, to the end of its render-thread task. */
    public void await() throws InterruptedException {
        if (!finished.tryAcquire(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            fail("the screen got no reply within " + TIMEOUT_SECONDS + " s");
        }
        CountDownLatch rest = new CountDownLatch(1);
        Gdx.app.postRunnable(rest::countDown);
        rest.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public synchronized void showOverlay(String text) {
    }

    @Override
    public void hideOverlay() {
        done();
    }

    @Override
    public boolean isOverlayVisible() {
        return true;
    }

    @Override
    public boolean showError(Exception ex, boolean fatal) {
        errors.add(ex);
        done();
        return true;
    }

    @Override
    public boolean showNotice(GameException v, boolean exitError) {
        errors.add(v);
        done();
        return true;
    }

    @Override
    public void onErrorConfirmed(Exception reason) {
    }

    @Override
    public void onSuccess(GameException result) {
    }

    @Override
    public void onErrorCancelled(Exception reason) {
    }

    @Override
    public void onFailure(GameException result) {
    }

    /** A finger down and up on the middle of the actor, as the stage hands them on. */
    public static void tap(Stage stage, Actor actor) {
        Vector2 middle = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setStage(stage);
            event.setType(type);
            event.setStageX(middle.x);
            event.setStageY(middle.y);
            event.setPointer(0);
            event.setButton(0);
            actor.fire(event);
        }
    }
}
