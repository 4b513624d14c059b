/*
 * A full-screen overlay that ignores input and shows two gradient strips, one on each side edge,
 * whose alpha pulses all the time while the whole group fades in and out. show() and fadeOut()
 * share the showing and hiding flags so that a repeated call does nothing, and each of them clears
 * the running actions so it replaces a fade already in progress. hide() is fadeOut() with no
 * callback. layout() sizes the strips from the current height, so they keep the atlas region's
 * proportions.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class AlertOverlay extends ClearableWidgetGroup {
    private SafeImage leftGradient;
    private SafeImage rightGradient;
    private boolean showing = false;
    private boolean hiding = false;
    private float pulseAlpha = 0;
    private float pulsePhase = 0;
    private Color alertColor = new Color(1f,0.1f,0.1f,1);
    private float aspectRatio = 1;

    public AlertOverlay() {
        setTouchable(Touchable.disabled);
        TextureAtlas race_atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

        leftGradient = new SafeImage(race_atlas.findRegion("alert_gradient"));
        rightGradient = new SafeImage(race_atlas.findRegion("alert_gradient"));

        // The width-to-height ratio of the region drives the strip width in layout(). For example,
        // a 64x256 region gives 0.25, so at a height of 1080 each strip is 270 px wide.
        aspectRatio = leftGradient.getPrefWidth()/leftGradient.getPrefHeight();

        addActor(leftGradient);
        addActor(rightGradient);

        // The group starts fully transparent and hidden, so the first show() fades in from alpha
        // 0.
        setAlpha(0f);
        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // pulse the gradients' alpha with a sine wave
        pulsePhase += delta * 5f;
        // The phase advances by 5 radians per second and wraps at 2π, so it stays small however
        // long the overlay runs. One pulse lasts about 1.26 s.
        if (pulsePhase >= Math.PI * 2) {
            pulsePhase -= Math.PI * 2;
        }
        // 0.65 ± 0.3 keeps each strip's alpha between 0.35 and 0.95. For example, at a phase of
        // π/2 it is 0.95. The group's own fade alpha is applied on top of this.
        this.pulseAlpha = (float) (Math.sin(pulsePhase)*0.3f) + 0.65f;
        leftGradient.setAlpha(this.pulseAlpha);
        rightGradient.setAlpha(this.pulseAlpha);
    }

    public void hide() {
        fadeOut(null);
    }

    /**
     * Fades in unless already shown; a running fade-out is cancelled.
     */
    public void show() {
        // Visibility is checked as well as the flag, so a call still goes ahead when the group was
        // hidden while the flag stayed set.
        if (showing && isVisible()) {
            return;
        }
        showing = true;
        hiding = false;
        // This drops a pending fade-out sequence. Without it, that sequence's hide step would
        // later make the overlay invisible again. Its callback is then never run.
        clearActions();
        setVisible(true);
        addAction(Actions.alpha(1f, 0.35f, Interpolation.sine));
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();
        float hideWidth = aspectRatio * height;
        leftGradient.setBounds(0,0,hideWidth,height);
        // The right strip sits flush with the right edge and turns 180° about its centre, so its
        // gradient mirrors the left one.
        rightGradient.setBounds(width - hideWidth,0,hideWidth,height);
        rightGradient.setOrigin(Align.center);
        rightGradient.setRotation(180);
    }

    public void fadeOut(Callback finished) {
        // While a fade-out is running, another call returns at once, and the callback passed to
        // that call is never invoked.
        if (hiding) {
            return;
        }
        hiding = true;
        showing = false;
        clearActions();
        addAction(Actions.sequence(
                Actions.alpha(0f,0.35f, Interpolation.sine),
                Actions.hide(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The hiding flag clears only after the alpha fade and the hide step
                        // finish, so fadeOut() can run again after that point.
                        hiding = false;
                        if (finished != null) {
                            finished.execute();
                        }
                    }
                })
        ));
    }
}
