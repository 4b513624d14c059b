/*
 * Draws a burst of four layered effect cards, centred on one another and blended with
 * premultiplied alpha. Each card cross-fades an outer image into an inner one, plus an optional
 * glow, as its `progress` value rises, and spins both faster as `progress` grows. `showEffects`
 * fades the group in and tweens every card toward a different progress target. `fadeOut` fades the
 * group and then resets all cards to hidden at progress 0. The group's size is the largest card's
 * size, and the screen uses it to centre and scale the burst.
 */
package app.shop.lottery;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.game.core.GameUtils;

public class RevealEffectGroup extends ClearableWidgetGroup {
    private EffectCard effectOne, effectTwo, effectThree, effectFour;

    /**
     * Only the first card gets the round glow. `setOrigin(Align.center)` after `pack` lets the
     * screen scale the group around its middle.
     */
    public RevealEffectGroup() {
        setTouchable(Touchable.disabled);
        effectOne = new EffectCard("effect1", "fast_effect3", true);
        effectTwo = new EffectCard("effect2", "fast_effect1", false);
        effectThree = new EffectCard("effect3", "fast_effect2", false);
        effectFour = new EffectCard("effect4", "fast_effect2", false);


        // Arguments are outer width and height, then inner width and height.
        effectOne.setSizes(413, 412, 615, 616);
        effectTwo.setSizes(470, 470, 563, 568);
        effectThree.setSizes(477, 489, 554, 559);
        effectFour.setSizes(614, 605, 554, 559);

        addActor(effectOne);
        addActor(effectTwo);
        addActor(effectThree);
        addActor(effectFour);

        pack();
        setOrigin(Align.center);
    }

    /**
     * Setting progress to 0 also restores outer alpha 1 and inner alpha 0, and replaces the spin
     * with a rotation of 0 degrees per second, stopping it.
     */
    private void resetEffects() {
        effectOne.clearActions();
        effectTwo.clearActions();
        effectThree.clearActions();
        effectFour.clearActions();

        effectOne.setVisible(false);
        effectTwo.setVisible(false);
        effectThree.setVisible(false);
        effectFour.setVisible(false);

        effectOne.setProgress(0f);
        effectTwo.setProgress(0f);
        effectThree.setProgress(0f);
        effectFour.setProgress(0f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The blend mode is restored after the children draw, so actors drawn later use normal
        // blending.
        GameUtils.setPremultipliedBlend(batch);
        super.draw(batch, parentAlpha);
        GameUtils.setNormalBlend(batch);
    }

    @Override
    public float getHeight() {
        // The group is as tall as its tallest card: max of 616, 568, 559 and 605, which is 616.
        return Math.max(Math.max(effectOne.getHeight(), effectTwo.getHeight()), Math.max(effectThree.getHeight(), effectFour.getHeight()));
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return Math.max(Math.max(effectOne.getWidth(), effectTwo.getWidth()), Math.max(effectThree.getWidth(), effectFour.getWidth()));
    }

    public void hide() {
        // A zero-duration fade sets alpha to 0 on the next act and then resets the cards.
        fadeOut(0.0f);
    }

    @Override
    public void layout() {
        super.layout();
        float w = getWidth();
        float h = getHeight();

        // Every card is centred in the group, so their centres line up whatever their sizes.
        effectOne.setPosition((w - effectOne.getWidth()) * 0.5f, (h - effectOne.getHeight()) * 0.5f);
        effectTwo.setPosition((w - effectTwo.getWidth()) * 0.5f, (h - effectTwo.getHeight()) * 0.5f);
        effectThree.setPosition((w - effectThree.getWidth()) * 0.5f, (h - effectThree.getHeight()) * 0.5f);
        effectFour.setPosition((w - effectFour.getWidth()) * 0.5f, (h - effectFour.getHeight()) * 0.5f);
    }

    public void fadeOut(float duration) {
        // Existing actions are not cleared here, so this sequence runs alongside whatever is
        // already queued on the group.
        addAction(Actions.sequence(
                Actions.alpha(0.0f, duration, Interpolation.sine),
                Actions.run(() -> resetEffects())
        ));
    }

    public void showEffects(float duration) {
        // Cancels a pending fade-out, so its reset cannot hide the cards partway through a new
        // show.
        clearActions();
        addAction(Actions.alpha(1.0f, 0.5f, Interpolation.sine));
        effectOne.setVisible(true);
        effectTwo.setVisible(true);
        effectThree.setVisible(true);
        effectFour.setVisible(true);
        // All four targets exceed 3, so every card ends fully cross-faded to its inner image. The
        // differing targets give the cards different final spin speeds, for example 4 gives -1440
        // degrees per second.
        effectOne.animate(4.0f, duration);
        effectTwo.animate(5.0f, duration);
        effectThree.animate(6.0f, duration);
        effectFour.animate(7.0f, duration);
    }

    public static class EffectCard extends ClearableWidgetGroup {
        private float progress = 0.0f;

        private SafeImage outerImage;
        private SafeImage innerImage;
        private SafeImage glowImage;

        public EffectCard(String outerName, String innerName, boolean glow) {
            TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
            setTouchable(Touchable.disabled);

            outerImage = new SafeImage(atlas.findRegion(outerName));
            innerImage = new SafeImage(atlas.findRegion(innerName));
            glowImage = new SafeImage(atlas.findRegion("round_flash"));

            //add a glow around the whole group
            if (glow) {
                addActor(glowImage);
            }
            addActor(outerImage);
            addActor(innerImage);

            outerImage.setOrigin(Align.center);
            innerImage.setOrigin(Align.center);
        }

        /**
         * Each call replaces the rotation actions with an endless `rotateBy` of -360*progress
         * degrees per second, so spin speed follows progress. At progress 2, both alphas are 0.5
         * and the images turn -720 degrees per second.
         */
        private void update() {
            outerImage.getColor().a = fadeOutAmount(progress);

            innerImage.getColor().a = fadeInAmount(progress);
            glowImage.getColor().a = fadeInAmount(progress);

            innerImage.clearActions();
            innerImage.addAction(Actions.repeat(-1, Actions.rotateBy(-360 * progress, 1.0f)));

            outerImage.clearActions();
            outerImage.addAction(Actions.repeat(-1, Actions.rotateBy(-360 * progress, 1.0f)));
        }

        /**
         * Replaces any running tween with one that moves progress from its current value to
         * `alpha`, which is a progress value and not an opacity. A null interpolation falls back
         * to sine.
         */
        public void animateWith(float alpha, float time, Interpolation interp) {
            clearActions();
            addAction(ProgressTween.create(alpha, time, interp == null ? Interpolation.sine : interp));
        }

        @Override
        public float getHeight() {
            return Math.max(outerImage.getHeight(), innerImage.getHeight());
        }

        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        @Override
        public float getPrefWidth() {
            return getWidth();
        }

        @Override
        public float getWidth() {
            // The glow is not counted, even though `layout` draws it 1.5x larger, so it spills
            // past the card's bounds.
            return Math.max(outerImage.getWidth(), innerImage.getWidth());
        }

        @Override
        public void layout() {
            super.layout();
            float w = getWidth();
            float h = getHeight();

            // The glow is 1.5x the card and offset by half the extra. For a 615 wide card it spans
            // 922.5, starting at x = -153.75.
            glowImage.setBounds((w - w * 1.5f) * 0.5f,
                    (h - h * 1.5f) * 0.5f,
                    w * 1.5f,
                    h * 1.5f);

            innerImage.setPosition((w - innerImage.getWidth()) * 0.5f, (h - innerImage.getHeight()) * 0.5f);
            outerImage.setPosition((w - outerImage.getWidth()) * 0.5f, (h - outerImage.getHeight()) * 0.5f);
        }

        public float getProgress() {
            return progress;
        }

        /**
         * Origins are set again after resizing, because `Align.center` resolves against the
         * current size. `layout` then re-centres the images.
         */
        public void setSizes(float wo, float ho, float wi, float hi) {
            outerImage.setSize(wo, ho);
            innerImage.setSize(wi, hi);
            outerImage.setOrigin(Align.center);
            innerImage.setOrigin(Align.center);
            layout();
        }

        public void setProgress(float progress) {
            this.progress = progress;
            update();
        }

        public void animate(float alpha, float time) {
            animateWith(alpha, time, null);
        }

        // Ramps from 0 at progress 1 up to 1 at progress 3
        private float fadeInAmount(float a) {
            if (a >= 3.0f) {
                return 1.0f;
            }
            if (a <= 1.0f) {
                return 0.0f;
            }
            // Between 1 and 3 it is linear, for example progress 2 gives 0.5.
            return (a - 1.0f) / 2.0f;
        }

        /**
         * Mirror of `fadeInAmount`: 1 up to progress 1 and 0 from progress 3, for example 2.5
         * gives 0.25.
         */
        private float fadeOutAmount(float a) {
            if (a >= 3.0f) {
                return 0.0f;
            }
            if (a <= 1.0f) {
                return 1.0f;
            }
            return 1.0f - (a - 1.0f) / 2.0f;
        }
    }

    /**
     * `TemporalAction` that moves its `EffectCard`'s progress linearly in the interpolated
     * percent; it must be added to an `EffectCard`, because `begin` casts the target.
     */
    public static class ProgressTween extends TemporalAction {
        private EffectCard target;
        private float targetAlpha, startAlpha;

        public static ProgressTween create(float alpha, float time, Interpolation interp) {
            ProgressTween tween = new ProgressTween();
            tween.targetAlpha = alpha;
            tween.setDuration(time);
            tween.setInterpolation(interp);
            return tween;
        }

        @Override
        protected void begin() {
            // The start value is read when the action first runs, not at creation, so the tween
            // continues from wherever an earlier tween stopped.
            this.target = (EffectCard) getTarget();
            this.startAlpha = target.getProgress();
        }

        @Override
        protected void update(float percent) {
            // `percent` is already interpolated by `TemporalAction`. Going from 0 to 4 at percent
            // 0.5 sets progress 2.
            target.setProgress(startAlpha + (percent * (targetAlpha - startAlpha)));
        }
    }
}
