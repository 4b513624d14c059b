/*
 * Base class for menu screens: a scene2d widget group that owns a padded content table, fades it
 * in and out, and reports those steps to an optional ScreenCallbacks listener. showAnimated and
 * hideAnimated fade the content over 0.2 s, set the shown flag and turn touch input off while the
 * fade runs. ScreenStack drives these calls together with the disabled flag, onPause and
 * attachToStage. The shown and disabled flags together decide whether a back event reaches onBack.
 */
package app.core.game.screen.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import lobby.net.messages.Flag;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.ActorUtils;
import app.game.core.GameUtils;
import app.setup.BundleProvider;
import app.stage.HubScreen;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

import net.engio.mbassy.listener.Handler;

public abstract class BaseScreen<STAGE extends HubScreen> extends ClearableWidgetGroup implements Disposable {
    /**
     * All three static action factories last 0.2 s and use the shared exp10 interpolation, so
     * transitions built from them match the screens' own fades.
     */
    public static MoveToAction moveToAction(final float x, final float y) {
        return Actions.moveTo(x, y, 0.2f, interpolation);
    }

    public static ColorAction fadeInAction() {
        return Actions.color(ActorUtils.WHITE, 0.2f, interpolation);
    }

    public static ColorAction fadeOutAction() {
        // Targets white with zero alpha, so the result differs from a full white tint only in
        // alpha.
        return Actions.color(new Color(1f, 1f, 1f, 0f), 0.2f, interpolation);
    }

    private ScreenCallbacks callbacks;
    protected final STAGE stage;

    private NavigationHost navigator;
    private boolean shown;
    private boolean disabled;
    protected final Table contentTable;
    private boolean blocked = false;
    private boolean closed = false;
    protected String screenName;
    public static final Interpolation interpolation = Interpolation.exp10;

    /**
     * Backgrounds go beneath the existing children. The optional texture takes index 0 and the
     * gradient patch the next index, so with a texture the gradient is drawn over it, and without
     * one the gradient alone sits at index 0. Either way the contentTable added in the constructor
     * stays above both.
     */
    protected void addBackground(final Texture texture) {
        int index = 0;

        if (texture != null) {
            SafeImage image = new SafeImage(texture);
            image.setFillParent(true);
            addActorAt(index, image);
            ++index;
        }

        final SafeImage image = new SafeImage(GameAssets.getInstance().loadAtlas("atlas/Common.pack").createPatch("grad_bg"));
        image.setFillParent(true);
        addActorAt(index, image);
    }

    protected void addDefaultBackground() { addBackground(null); }

    protected void addGarageBackground() {
        addBackground(GameApp.getInstance().loadTexture("images/garage_bg.jpg"));
    }

    public abstract static class EmptyCallbacks implements ScreenCallbacks {
        @Override
        public void onAttach() {}
        @Override
        public void onShown() {}
        @Override
        public void onHidden() {}
        @Override
        public abstract void onBack();
    }

    /**
     * Lifecycle listener for a screen; EmptyCallbacks turns every method except onBack into a
     * no-op.
     */
    public interface ScreenCallbacks {
        void onAttach();
        void onBack();
        void onShown();
        void onHidden();
    }

    public BaseScreen(STAGE stage) { this(stage, false); }

    public BaseScreen(STAGE screen, final boolean flag) {
        this.contentTable = new Table();
        this.stage = screen;

        // childrenOnly lets the group's children take touches while the group itself does not.
        setTouchable(Touchable.childrenOnly);

        postSignal(this);

        //отступ сверху под заголовок
        contentTable.pad(140, 20, 20, 20);
        contentTable.setFillParent(true);

        addActor(contentTable);

        // The content is faded out with a zero duration before any show, and showAnimated later
        // passes it to fadeIn over 0.2 s.
        GameUtils.fadeOut(contentTable, 0, null);
    }

    @Override
    public STAGE getStage() { return stage; }

    public boolean isOverlay() {
        return false;
    }

    /**
     * Touch is cut and shown is cleared at once, but visibility is dropped and the callback run
     * only after the 0.2 s fade. onHidden, by contrast, fires right away, before the animation
     * ends.
     */
    public void hideAnimated(final Callback callback) {
        GameUtils.fadeOut(contentTable, 0.2f, null);

        shown = false;
        setTouchable(Touchable.disabled);

        addAction(Actions.sequence(Actions.delay(0.2f), Actions.visible(false), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.execute();
                }
            }
        })));

        if (callbacks != null) {
            callbacks.onHidden();
        }
    }

    public boolean isBlocked() {
        return blocked;
    }

    /**
     * Hook that ScreenStack calls just before this screen is hidden, covered or replaced; it is
     * empty by default.
     */
    public void onPause() {

    }

    public void disableTouch() { setTouchable(Touchable.disabled); }

    /**
     * ScreenStack calls this each time the screen becomes the top one, so onAttach can fire more
     * than once for the same screen.
     */
    public void attachToStage() {
        if (callbacks != null) {
            callbacks.onAttach();
        }

        BundleProvider.getBundle().getOverlays().apply(getStage(), this);
    }

    public final boolean isShown() { return shown; }
    public void close() { closed = true; }

    protected void setCallbacks(final ScreenCallbacks listener) { callbacks = listener; }
    public void setScreenCallbacks(final ScreenCallbacks listener) { setCallbacks(listener); }
    public void setScreenName(final String name) { screenName = name; }

    /**
     * Sets the flag with no animation or touch change and returns this for chaining.
     */
    public BaseScreen setShown(final boolean shown) {
        this.shown = shown;
        return this;
    }

    public void setNavigator(final NavigationHost host) { navigator = host; }
    /**
     * Mirrors hideAnimated. The screen becomes visible and is marked shown at once, but touches
     * stay off for 0.25 s, just past the 0.2 s fade, before childrenOnly is restored and the
     * callback runs. onShown fires immediately.
     */
    public void showAnimated(final Callback callback) {
        GameUtils.fadeIn(contentTable, 0.2f, null);

        shown = true;
        validate();
        setVisible(true);

        setTouchable(Touchable.disabled);

        addAction(Actions.sequence(Actions.delay(0.25f), Actions.touchable(Touchable.childrenOnly), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.execute();
                }
            }
        })));

        if (callbacks != null) {
            callbacks.onShown();
        }
    }

    public void enableChildrenTouch() { setTouchable(Touchable.childrenOnly); }

    @Override
    public void act(float delta) {
        // Acting while visible or while actions are queued lets a hidden screen still finish its
        // pending sequences. An example is the delayed show that ScreenStack queues on a screen
        // that is currently invisible.
        if (isVisible() || getActions().size > 0) super.act(delta);
    }

    @Override
    public void dispose() {
        postEvent(this);
    }

    public final void hide() { hideAnimated(null); }

    /**
     * When a screen that returns true comes to the top, ScreenStack posts a pause request;
     * otherwise it posts a resume request.
     */
    public boolean shouldPauseAudio() { return true; }

    /**
     * A back event reaches onBack only when all of these hold: the screen is not disabled
     * (ScreenStack disables every screen below the top), it is shown, it has callbacks, and the
     * flag is not yet set. The flag is marked before onBack runs, so any other handler that checks
     * it skips the same press.
     */
    @Handler
    public void onBackEvent(final Flag flag) {
        if (!disabled && shown && callbacks != null && !flag.isSet()) {
            flag.markSet();
            callbacks.onBack();
        }
    }

    /**
     * The argument is only null-checked: any non-null object counts while the screen is shown.
     */
    public boolean isInteractive(final Object button) {
        return button != null && isShown();
    }

    public boolean isClosed() {
        return closed;
    }

    public void setDisabled(final boolean disable) {
        this.disabled = disable;
    }

    public String getScreenName() { return screenName; }
}
