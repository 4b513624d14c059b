/*
 * Scene2d stage on a FixedViewport that owns two full-screen images: a translucent dark background
 * and a fade image used to black out the screen. Each fade method first cancels any running action
 * on its image and then animates alpha, and some also bring the image to the front. The
 * show-blackness variants can run a callback once the fade finishes. The stage also records its
 * owning screen, a focus actor set from outside, and whether it has been disposed.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.StageBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;

public class GameStage extends Stage {
    private Image background;
    private Image fadeImage;
    private Actor focus;
    private boolean disposed = false;

    private BaseScreen screen;

    private Batch batch;

    public GameStage(BaseScreen screen) {
        // Stage does not own a batch passed to its constructor, so a reference is kept here and
        // disposed explicitly in dispose.
        super(new FixedViewport(), new StageBatch());
        this.screen = screen;

        this.batch = this.getBatch();

        this.init();
    }

    private void init() {
        this.background = new Image(new ShaderDrawable(Color.valueOf("0F0E1CCC")));
        this.background.setFillParent(true);
        this.background.setVisible(false);
        // The background starts hidden at alpha 0 so that showBackground fades it in from
        // transparent.
        this.background.getColor().a = 0;
        this.background.setScaling(Scaling.stretch);
        this.addActor(this.background);


        // Without a GameApp instance the atlas is not consulted and the fade image has no drawable
        // until setFadeRegion supplies one.
        if (GameApp.getInstance() != null)
            this.fadeImage = new Image(GameAssets.getInstance().getBaseAtlas().findRegion("blackness"));
        else
            this.fadeImage = new Image();

        this.fadeImage.setFillParent(true);
        this.fadeImage.setVisible(false);
        this.fadeImage.setScaling(Scaling.stretch);
        // Added after the background, so it draws on top until toFront reorders the two.
        this.addActor(this.fadeImage);

        this.focus = null;
    }

    public Actor getFocus() {
        return focus;
    }

    public void onResize() {
    }

    public ScreenGame getGame() {
        return screen != null ? screen.getGame() : null;
    }

    public BaseScreen getScreen() {
        return screen;
    }

    public void hideBlackness() {
        this.hideBlacknessAnimated(0.3f, Interpolation.exp10Out);
    }

    public void hideBlacknessAnimated(float duration, Interpolation interpolation) {
        // Cancelling the running action stops two alpha actions from competing on the same image.
        this.fadeImage.clearActions();
        // Hiding once alpha reaches 0 takes the image out of drawing entirely.
        this.fadeImage.addAction(Actions.sequence(
                Actions.alpha(0.0f, duration, interpolation),
                Actions.hide()));
    }

    public void hideBackground()
    {
        this.background.clearActions();
        this.background.addAction(Actions.sequence(
                Actions.alpha(0.0f, 0.3f, Interpolation.sine),
                Actions.hide()));
    }

    @Override
    public final void act() {
        // Final, so subclasses cannot override the no-argument act; BaseScreen.render calls
        // act(delta), which does not pass through this method.
        super.act();


    }

    public void updateViewport() {
        // The two-argument update passes false for centerCamera, so unlike BaseScreen.resize the
        // camera is not recentred.
        this.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void cancelTouchFocus(Actor dontCancel) {
        // The parent call is attempted up to 10 times and stops after the first attempt that does
        // not throw NullPointerException; if all 10 attempts throw, the method returns quietly.
        int attempts = 10;
        while (attempts > 0) {
            --attempts;

            try {
                super.cancelTouchFocus(dontCancel);
                break;
            } catch (NullPointerException npe) {
                // retry
            }
        }
    }

    public void setFocus(Actor focus) {
        this.focus = focus;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The reference is nulled after disposal, so a second dispose call does not dispose the
        // batch again.
        if (batch != null)
            batch.dispose();
        batch = null;
        this.disposed = true;
    }

    public void setFadeRegion(TextureRegion region) {
        this.fadeImage.setDrawable(new TextureRegionDrawable(region));
    }

    public void showBlackness() {
        // Bringing the fade image to the front lets it cover every other actor on the stage.
        this.fadeImage.toFront();
        this.showBlacknessAnimated(0.3f, Interpolation.sine, null);
    }

    public void showBlacknessAnimated(float duration, Interpolation interpolation, Callback callback) {
        this.fadeImage.clearActions();
        this.fadeImage.addAction(Actions.sequence(Actions.show(),
                Actions.alpha(1.0f, duration, interpolation),
                Actions.run(() -> {
                    // The callback runs only after alpha reaches 1, and a null callback is
                    // skipped.
                    if (callback != null)
                        callback.run();
                })));
    }

    public void showBlacknessFast(Callback callback) {
        this.fadeImage.toFront();
        // Takes half the time of showBlackness and uses an ease-in curve, so the screen darkens
        // fastest at the end.
        this.showBlacknessAnimated(0.15f, Interpolation.exp10In, callback);
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dimBlackness() {
        this.fadeImage.toFront();
        this.fadeImage.clearActions();
        // Alpha is set directly with no animation, and BaseScreen.show follows this with
        // hideBlackness to fade from 0.7 down to 0.
        this.fadeImage.getColor().a = 0.7f;
        this.fadeImage.setVisible(true);
    }

    public void showBackground()
    {
        this.background.toFront();
        this.background.clearActions();
        this.background.setVisible(true);
        // Only alpha is animated, so if the background is already opaque the action ends with no
        // visible change, and it is not hidden afterwards.
        this.background.addAction(Actions.alpha(1.0f, 0.3f, Interpolation.sine));
    }

    public interface Callback {
        void run();
    }
}
