/*
 * A scene2d action that interpolates a VerticalGroup's spacing from a start value to an end value
 * over a set duration, invalidating the layout at each step so the change shows up.
 */
package ui.settings.profile.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

public class SpacingAnimation extends TemporalAction {
    protected final float startSpacing;
    protected final float endSpacing;

    SpacingAnimation(float startSpacing, float endSpacing, float duration) {
        this.startSpacing = startSpacing;
        this.endSpacing = endSpacing;
        setDuration(duration);
    }

    /**
     * With start 12 and end 0, at percent 0.25 the spacing is 12 + (0 − 12) × 0.25 = 9. The actor
     * must be a VerticalGroup, or the cast fails.
     */
    @Override
    protected void update(float percent) {
        ((VerticalGroup) getActor()).space(startSpacing + (endSpacing - startSpacing) * percent);
        ((VerticalGroup) getActor()).invalidateHierarchy();
    }
}
