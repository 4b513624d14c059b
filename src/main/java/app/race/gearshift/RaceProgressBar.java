/*
 * A horizontal progress display: a nine-patch background with one or two gradient fill bars whose
 * widths follow progress values clamped to 0..1. In dual mode both bars are stacked over the
 * two-bar background. Otherwise the secondary bar is hidden, the single-bar background is used,
 * and the primary bar is centred vertically. Bar widths are recomputed on each progress setter and
 * on each layout, and bar positions are set only in layout. act and draw are skipped entirely
 * while the bar is invisible.
 */
package app.race.gearshift;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameAssets;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class RaceProgressBar extends WidgetGroup {

    private SafeImage backgroundImage, primaryBar, secondaryBar;
    private Drawable multiBackground, singleBackground;

    private float primaryProgress, secondaryProgress;
    private boolean dualMode;

    protected RaceProgressBar(boolean dualMode) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        multiBackground = new NinePatchDrawable(atlas.createPatch("race_progress_bg_mul"));
        singleBackground = new NinePatchDrawable(atlas.createPatch("race_progress_bg_single"));
        backgroundImage =  new SafeImage(multiBackground);

        Table root = new Table();
        root.setFillParent(true);
        // The 30 px side padding matches the bars' x offset of 30 in layout().
        root.add(backgroundImage).expand().fillX().padLeft(30).padRight(30);
        addActor(root);

        primaryBar = new SafeImage(ShaderDrawable.createGradientRadial(Color.valueOf("55CCD3"), Color.valueOf("ABEFEC"),5));
        secondaryBar = new SafeImage(ShaderDrawable.createGradientRadial(Color.valueOf("D6E7F1"), Color.valueOf("EAF4FF"),5));

        addActor(primaryBar);
        addActor(secondaryBar);

        primaryProgress = 0f;
        secondaryProgress = 0f;

        this.dualMode = dualMode;
        // This runs in the constructor so the matching background is chosen from the start.
        setSecondaryVisible(dualMode);

    }

    public static RaceProgressBar create(boolean legacyMode) {
        // The argument is passed straight through as dualMode.
        return new RaceProgressBar(legacyMode);
    }

    /** Sizes both bars to their clamped progress, never narrower than 9 px. */
    private void updateBarWidths() {
        float primary = MathUtils.clamp(primaryProgress, 0f, 1f);
        float secondary = MathUtils.clamp(secondaryProgress, 0f, 1f);

        // The fill width is the widget width less the fixed insets. For example, a width of 1920
        // gives 1814, so a progress of 0.5 draws a 907 px bar.
        float width = getWidth() - 30 - 45 - 31;

        // The 9 px floor keeps a visible stub at zero or negative progress. Values above 1 stop at
        // the full fill width.
        primaryBar.setSize(Math.max(primary * width, 9), 10);
        secondaryBar.setSize(Math.max(width * secondary, 9), 10);
    }

    @Override
    public void act(float delta) {
        // Skipping act while hidden also pauses any running actions until the bar is shown again.
        if (isVisible()) {
            super.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible()) {
            super.draw(batch, parentAlpha);
        }
    }

    public boolean isSecondaryVisible() {
        return secondaryBar.isVisible();
    }

    @Override
    public float getPrefHeight() {
        return backgroundImage.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        // The preferred width is fixed at 1920. The preferred height follows the background image.
        return 1920;
    }

    public void setPrimaryProgress(float primaryProgress) {
        this.primaryProgress = primaryProgress;
        updateBarWidths();
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        updateBarWidths();
    }

    public void setSecondaryVisible(boolean secondaryVisible) {
        // Bar positions are updated only on the next layout pass, not here.
        this.secondaryBar.setVisible(secondaryVisible);
        // Hiding the secondary bar swaps in the single-bar background; showing it again restores the
        // two-bar background.
        if (!secondaryVisible) {
            backgroundImage.setDrawable(singleBackground);
        } else {
            backgroundImage.setDrawable(multiBackground);
        }
    }

    @Override
    public void layout() {
        super.layout();
        updateBarWidths();
        // In dual mode the two 10 px bars sit at y 25.5 and 2.5. In single mode the primary bar is
        // placed at y 14, and the hidden secondary bar is parked at the same spot.
        if (isSecondaryVisible()) {
            secondaryBar.setPosition(30, 25.5f);
            primaryBar.setPosition(30, 2.5f);
        } else {
            secondaryBar.setPosition(30, 14);
            primaryBar.setPosition(30, 14);
        }
    }

    public void releaseResources() {

    }

    public void resetState() {

    }
}
