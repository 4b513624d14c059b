/*
 * Checks that long-press help decides which touches it takes. Each test runs on the session's
 * render thread, binds the game's HelpManager to a stage, and puts a HelpProvider group with a
 * child actor on that stage. It then fires touch events built by touch() straight at the actors
 * and reads whether each was handled. The first test uses a stage that draws nothing. The second
 * builds the current screen and its stage through CityMap and reflection, so the help popup has
 * somewhere to appear, and then reads that popup off the stage root.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.GameApp;
import app.screen2.OnlineScreen;
import app.stage.LobbyStage;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Long-press help. Every stage binds GameApp's HelpManager (BaseStage); a first finger on an actor
 * inside a help provider starts the help (the touch is taken), any other touch passes on.
 */
public class HelpManagerTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aFirstFingerOnAnActorWithHelpStartsItAndOtherTouchesPassOn() throws Exception {
        session.onRenderThread(() -> {
            // a stage that is never drawn: no viewport applied to GL, a batch that draws nothing
            Stage stage = new Stage(new ScreenViewport() {
                @Override
                public void apply(boolean centerCamera) {
                }
            }, batch());
            HelpManager help = session.game().getHelpManager();
            help.setStage(stage);

            // a widget with help (as TicketWidget), with a label inside it, and a plain actor
            Group widget = new HelpfulGroup();
            Actor label = new Actor();
            widget.addActor(label);
            Actor plain = new Actor();
            stage.addActor(widget);
            stage.addActor(plain);

            // The label's parent is a HelpProvider, so a first-finger press on the label starts
            // help and is taken.
            assertTrue(touch(stage, label, 0, InputEvent.Type.touchDown).isHandled());
            // Pointer 0 is released before the next presses.
            touch(stage, label, 0, InputEvent.Type.touchUp);
            // No ancestor of this actor provides help, so the press is left unhandled.
            assertFalse(touch(stage, plain, 0, InputEvent.Type.touchDown).isHandled());
            // The label does have help, but pointer 1 is not the first finger, so the press passes
            // on.
            assertFalse(touch(stage, label, 1, InputEvent.Type.touchDown).isHandled());
        });
    }

    @Test
    public void aCarLimitsHelpShowsItsTextOnTheScreensStage() throws Exception {
        session.onRenderThread(() -> {
            // The string bundle is needed to turn the help key into the title checked at the end.
            CityMap.useGameAssets(session.game()).loadAsset("i18n/base_strings", I18NBundle.class);
            // the current screen and its stage, made without their constructors: where the help popup goes
            LobbyStage stage = CityMap.allocate(LobbyStage.class);
            CityMap.setUpStage(stage);
            OnlineScreen screen = CityMap.allocate(OnlineScreen.class);
            set(OnlineScreen.class, screen, "controller", stage);
            set(GameApp.class, session.game(), "screen", screen);
            HelpManager help = session.game().getHelpManager();
            help.setStage(stage);

            // a widget whose help is of the car limits type, shown at once
            Group limits = new CarLimitsGroup();
            Actor label = new Actor();
            limits.addActor(label);
            stage.addActor(limits);

            assertTrue(touch(stage, label, 0, InputEvent.Type.touchDown).isHandled());
            // peek gives the root's last child, which is the actor added most recently: the popup.
            Actor shown = stage.getRoot().getChildren().peek();
            assertTrue(shown instanceof WrappingHelpLabel);
            assertEquals("Launch control", ((WrappingHelpLabel) shown).getTitleLabel().getText().toString());
        });
    }

    private static class HelpfulGroup extends Group implements HelpProvider {
        @Override
        public HelpConfig getHelpConfig(Actor actor) {
            return HelpConfig.create(this, actor, "topic", HelpType.TICKET);
        }
    }

    private static class CarLimitsGroup extends Group implements HelpProvider {
        @Override
        public HelpConfig getHelpConfig(Actor actor) {
            // Unlike HelpfulGroup's config, this one is built from the provider and a text key,
            // with no touched actor.
            return HelpConfig.of(this, "LAUNCH_CONTROL", HelpType.CARLIMITS).setDelay(0);
        }
    }

    /**
     * The field is looked up on the declaring class rather than on the target's runtime class,
     * because getDeclaredField does not find private fields that a superclass declares.
     */
    private static void set(Class<?> owner, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Actor.fire passes the event through the target's ancestors and then the target, so the
     * provider group's listeners see it. Touch focus is turned off so the stage records none, and
     * the event is returned so the caller can read isHandled.
     */
    private static InputEvent touch(Stage stage, Actor target, int pointer, InputEvent.Type type) {
        InputEvent event = new InputEvent();
        event.setStage(stage);
        event.setType(type);
        event.setPointer(pointer);
        event.setTouchFocus(false);
        target.fire(event);
        return event;
    }

    private static Batch batch() {
        return (Batch) Proxy.newProxyInstance(HelpManagerTest.class.getClassLoader(), new Class<?>[] {Batch.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    // Primitive return types get their default value from a one-element array, so
                    // a float getter returns 0f and a boolean one false. Object and void returns
                    // give null.
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
    }
}
