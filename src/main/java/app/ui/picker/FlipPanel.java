/*
 * Two stacked ColorGridPanel panes that can trade places with a fade and slide. swapPanes only
 * exchanges the frontPane and backPane references; animateSwap then moves whichever pane each
 * field holds at that moment.
 */
package app.ui.picker;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.ui.widgets2.ClearableWidgetGroup;

public abstract class FlipPanel<P, T extends ColorGridPanel<P>> extends ClearableWidgetGroup {
    protected T frontPane;
    protected T backPane;
    private final float duration = 0.3F;
    private final Interpolation interpolation = Interpolation.smoother;

    public FlipPanel() {
        // init runs inside this constructor, before subclass field initializers, and must assign
        // both panes or the lines that follow fail.
        this.init();
        this.frontPane.setFillParent(true);
        this.backPane.setFillParent(true);
        this.addActor(this.frontPane);
        this.addActor(this.backPane);
    }

    protected abstract void init();

    public void setListener(ColorGridPanel.ColorSelectListener<P> listener) {
        this.frontPane.setListener(listener);
        this.backPane.setListener(listener);
    }

    @Override
    public float getHeight() {
        return 253.0F;
    }

    protected void animateSwap() {
        // With a 253-unit front pane this is 333, so the back pane slides fully below the panel
        // while fading out over 0.3 seconds, as the front pane fades in at the origin.
        float dist = this.frontPane.getHeight() + 80.0F;
        this.backPane.clearActions();
        this.frontPane.clearActions();
        this.backPane.toBack();
        this.frontPane.toFront();
        this.backPane.addAction(Actions.parallel(Actions.fadeOut(0.3F, this.interpolation), Actions.moveTo(0.0F, -dist, 0.3F, this.interpolation)));
        this.frontPane.addAction(Actions.parallel(Actions.fadeIn(0.3F, this.interpolation), Actions.moveTo(0.0F, 0.0F, 0.3F, this.interpolation)));
    }

    protected void swapPanes() {
        T tmp = this.backPane;
        this.backPane = this.frontPane;
        this.frontPane = tmp;
    }

    @Override
    public float getPrefHeight() {
        return this.getHeight();
    }
}
