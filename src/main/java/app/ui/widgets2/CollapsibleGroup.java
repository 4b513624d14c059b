/*
 * Animates the preferred height of a wrapped WidgetGroup between zero and its natural height plus
 * extraHeight, so that parents relayout as it grows or shrinks. While layoutEnabled is true,
 * getPrefHeight tracks the content. The expand and collapse actions switch it off and drive
 * animatedHeight themselves, calling invalidateHierarchy on each step. Expanding switches tracking
 * back on at the end, while collapsing leaves it off, so the group stays at zero until it is
 * expanded again. Each animation first clears any running action and starts from the current
 * height, so reversing midway does not jump.
 */
package app.ui.widgets2;

import app.core.game.screen.ActionFactory;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Scaling;

/**
 * Расширение ScalingContainer, позволяющее сворачивать или разворачивать с анимацией
 * содержимое
 */
public class CollapsibleGroup<T extends WidgetGroup> extends ScalingContainer<T> {
    private float animatedHeight;
    private boolean layoutEnabled;
    private float duration;
    private Interpolation interpolation = Interpolation.exp5In;
    private float extraHeight = 0;

    public CollapsibleGroup(T group) {
        super(group);
        setFillX(true);
        setScaling(Scaling.stretch);
        this.duration = 0.25f;
        this.layoutEnabled = true;
    }

    public final void expand() {
        expandAnimated(null);
    }

    public void expandAnimated(Callback callback) {
        // Cancelling the running animation here means its end() never runs, and the new one picks
        // up animatedHeight wherever the old one stopped.
        clearActions();
        TemporalAction expandAction = new TemporalAction() {
            private float startHeight;
            private float endHeight;

            @Override
            protected void begin() {
                super.begin();
                layoutEnabled = false;
                startHeight = animatedHeight;
                // The target is the container's own preferred height, read through super to skip
                // this class's override, plus extraHeight.
                endHeight = CollapsibleGroup.super.getPrefHeight() + extraHeight;
            }

            @Override
            protected void end() {
                super.end();
                layoutEnabled = true;
                animatedHeight = endHeight;
            }

            @Override
            protected void update(float percent) {
                // percent already has the interpolation applied; for example, going from 0 to 120
                // at percent 0.5 gives 60.
                animatedHeight = startHeight + (endHeight - startHeight) * percent;
                invalidateHierarchy();
            }
        };
        expandAction.setDuration(duration);
        expandAction.setInterpolation(interpolation);
        addAction(Actions.sequence(expandAction, ActionFactory.createAction(callback)));
    }

    public void collapseImmediately() {
        // Tracking stays off, so getPrefHeight keeps returning 0 until expand runs.
        layoutEnabled = false;
        animatedHeight = 0;
        invalidateHierarchy();
    }


    public final void collapse() {
        collapseAnimated(null);
    }

    public void collapseAnimated(Callback callback) {
        clearActions();
        TemporalAction expandAction = new TemporalAction() {
            private float startHeight;
            private float endHeight;

            @Override
            protected void begin() {
                super.begin();
                layoutEnabled = false;
                startHeight = animatedHeight;
                endHeight = 0;
            }

            @Override
            protected void end() {
                super.end();
                animatedHeight = endHeight;
            }

            @Override
            protected void update(float percent) {
                animatedHeight = startHeight + (endHeight - startHeight) * percent;
                invalidateHierarchy();
            }
        };
        expandAction.setDuration(duration);
        expandAction.setInterpolation(interpolation);
        addAction(Actions.sequence(expandAction, ActionFactory.createAction(callback)));
    }


    public float getDuration() {
        return duration;
    }

    public void setInterpolation(Interpolation interpolation) {
        this.interpolation = interpolation;
    }

    public void setExtraHeight(float extraHeight) {
        this.extraHeight = extraHeight;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public float getPrefHeight() {
        if (layoutEnabled) {
            // Stores the live height so that an animation starting later begins from it.
            animatedHeight = super.getPrefHeight() + extraHeight;
        }

        return animatedHeight;
    }

    @Override
    public float getPrefWidth() {
        return super.getPrefWidth();
    }
}
