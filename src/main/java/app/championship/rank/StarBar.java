/*
 * Shows one star as an empty image with a filled image on top, whose width of 60 or 0 shows
 * whether the star is filled. The constructor sets the starting state without animation, and
 * fillAfterDelay schedules an animated change.
 */
package app.championship.rank;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.GameAssets;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class StarBar extends ClearableWidgetGroup {
    private static float starWidth = 60.0f;
    private SafeImage emptyStar;
    private SafeImage filledStar;

    public StarBar(boolean start) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        this.emptyStar = new SafeImage(atlas.findRegion("star_line_empty"));
        this.filledStar = new SafeImage(atlas.findRegion("star_line_filled"));
        addActor(emptyStar);
        addActor(filledStar);
        setFilledInstant(start);
    }

    private void animateStar(boolean filled) {
        // Filling takes 0.4 seconds and emptying takes 0.8.
        float targetWidth = filled ? starWidth : 0.0f;
        float duration = filled ? 0.4f : 0.8f;
        filledStar.clearActions();
        filledStar.addAction(Actions.sizeTo(targetWidth, filledStar.getHeight(), duration, Interpolation.sine));
    }

    private void applyStar(boolean filled) {
        animateStar(filled);
    }

    private void setFilledInstant(boolean filled) {
        this.filledStar.clearActions();
        // sizeTo with no duration still runs as an action, so the new width takes effect on the
        // next act.
        this.filledStar.addAction(Actions.sizeTo(filled ? starWidth : 0.0f, this.filledStar.getHeight()));
    }

    @Override
    public float getPrefHeight() {
        return this.getHeight();
    }

    @Override
    public float getPrefWidth() {
        return this.getWidth();
    }

    @Override
    public float getHeight() {
        return 73.0f;
    }

    @Override
    public float getWidth() {
        return starWidth;
    }

    @Override
    public void layout() {
        super.layout();
        float w = getWidth();
        float h = getHeight();
        emptyStar.setSize(w, h);
        // Only the height of the filled star is set here; its width is left to the actions.
        filledStar.setHeight(h);
    }

    public StarBar fillAfterDelay(boolean filled, float delay) {
        // Clearing the group's actions drops any earlier pending delay, so only the latest request
        // takes effect.
        clearActions();
        addAction(Actions.sequence(Actions.delay(delay), Actions.run(() -> applyStar(filled))));
        return this;
    }
}
