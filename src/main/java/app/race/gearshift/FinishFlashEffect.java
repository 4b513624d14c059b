/*
 * Plays the finish-line flash. Nine flare images sweep across the group while fading in and out,
 * and a full-size overlay flashes unless the time of day is NIGHT. play() starts a SingleRunGuard
 * with the caller's callback and arguments. After 1.25 s, which matches the longest flare
 * animation, the group hides itself and stops the guard. Instances come from create(), which
 * records the time of day before any play() call.
 */
package app.race.gearshift;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.GameAssets;
import app.scene.button.ButtonNode;
import app.core.game.screen.BlendMode;
import app.core.game.screen.BlendedImage;
import app.ui.loot.SingleRunGuard;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClearableWidgetGroup;
import app.weather.TimeOfDay;

public class FinishFlashEffect extends ClearableWidgetGroup {

    private float flareScale = 0.5f;
    /**
     * Total length of the overlay's black-to-white-to-black pulse; each half takes half of it.
     */
    private float flashDuration = 0.5f;

    /**
     * NIGHT skips the overlay flash; any other value plays it.
     */
    private TimeOfDay timeOfDay = TimeOfDay.DAY;

    private SingleRunGuard sequencer;

    private BlendedImage flare1;
    private BlendedImage flare2;
    private BlendedImage flare3;
    private BlendedImage flare4;
    private BlendedImage flare5;
    private BlendedImage flare6;
    private BlendedImage flare7;
    private BlendedImage flare8;
    private BlendedImage flare9;

    private BlendedImage flashOverlay;

    /**
     * The nine flares in order, so play() can use each index as a sweep position.
     */
    private Array<BlendedImage> flares;

    private FinishFlashEffect() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        TextureAtlas atlasAnim = GameAssets.getInstance().loadAtlas("atlas/RaceAnim.pack");
        sequencer = new SingleRunGuard();

        flare1 = new BlendedImage(atlasAnim.findRegion("finish_race_effect_flare_l1"));
        // SCREEN blending lightens what lies under each flare instead of covering it.
        flare1.setBlendMode(BlendMode.SCREEN);
        flare1.setVisible(false);
        addActor(flare1);

        flare2 = new BlendedImage(atlasAnim.findRegion("finish_race_effect_flare_l2"));
        flare2.setBlendMode(BlendMode.SCREEN);
        flare2.setVisible(false);
        addActor(flare2);

        flare3 = new BlendedImage(atlasAnim.findRegion("finish_race_effect_flare_l3"));
        flare3.setBlendMode(BlendMode.SCREEN);
        flare3.setVisible(false);
        addActor(flare3);

        flare4 = new BlendedImage(atlasAnim.findRegion("finish_race_effect_flare_l4"));
        flare4.setBlendMode(BlendMode.SCREEN);
        flare4.setVisible(false);
        addActor(flare4);

        flare5 = new BlendedImage(atlasAnim.findRegion("finish_race_effect_flare_l5"));
        flare5.setBlendMode(BlendMode.SCREEN);
        flare5.setVisible(false);
        addActor(flare5);

        flare6 = new BlendedImage(atlasAnim.findRegion("finish_race_effect_flare_l6"));
        flare6.setBlendMode(BlendMode.SCREEN);
        flare6.setVisible(false);
        addActor(flare6);

        flare7 = new BlendedImage(atlasAnim.findRegion("finish_race_effect_flare_l7"));
        flare7.setBlendMode(BlendMode.SCREEN);
        flare7.setVisible(false);
        addActor(flare7);

        flare8 = new BlendedImage(atlasAnim.findRegion("finish_race_effect_flare_l8"));
        flare8.setBlendMode(BlendMode.SCREEN);
        flare8.setVisible(false);
        addActor(flare8);

        flare9 = new BlendedImage(atlasAnim.findRegion("finish_race_effect_flare_l9"));
        flare9.setBlendMode(BlendMode.SCREEN);
        flare9.setVisible(false);
        addActor(flare9);

        flashOverlay = new BlendedImage(atlas.findRegion("white4"));
        // With LINEAR_DODGE, the overlay's black start and end add nothing, so only the white peak
        // brightens the scene.
        flashOverlay.setBlendMode(BlendMode.LINEAR_DODGE);
        flashOverlay.setFillParent(true);
        flashOverlay.setVisible(false);
        addActor(flashOverlay);

        flares = new Array<>();
        flares.add(flare1);
        flares.add(flare2);
        flares.add(flare3);
        flares.add(flare4);
        flares.add(flare5);
        flares.add(flare6);
        flares.add(flare7);
        flares.add(flare8);
        flares.add(flare9);

        setVisible(false);
        // The effect never takes input, so touches pass through to the actors beneath it.
        setTouchable(Touchable.disabled);
    }

    public static FinishFlashEffect create(TimeOfDay timeOfDay) {
        FinishFlashEffect effect = new FinishFlashEffect();
        effect.timeOfDay = timeOfDay;

        return effect;
    }

    /**
     * Maps step 0..total−1 to x from −0.5 × width to 1.5 × width. play() passes total = 10, so
     * steps 0..8 are used. Step 0 gives −0.5w and step 8 gives −0.5w + (16/9)w ≈ 1.28w.
     */
    private static float computeFlareX(int step, int total, float parentWidth) {
        // step position as a multiple of the parent's width, starting half a width to the left
        float scaleX = 2.0f * ((float) step / (float) (total - 1));
        float offsetX = -0.5f * parentWidth;

        return offsetX + (scaleX * parentWidth);
    }

    public void play(Callback finish, Object... args) {
        sequencer.start(finish, args);
        // Validating first makes getWidth() and getHeight() current before the flare positions are
        // computed from them.
        validate();

        final float parentWidth = getWidth();
        final float parentHeight = getHeight();

        int count = flares.size;

        for (int i = 0; i < count; i++) {
            BlendedImage flare = flares.get(i);

            final float fromX = computeFlareX(i, count + 1, parentWidth);
            // Flare i ends where flare count−1−i starts. For nine flares, flare 0 sweeps from
            // about −0.5w to 1.28w and flare 8 goes the other way.
            final float toX = computeFlareX(count - i - 1, count + 1, parentWidth);
            final float centerY = parentHeight * 0.5f;

            flare.setVisible(true);
            flare.setAlpha(0);
            // Flares are positioned by their center. The moveTo target below subtracts half the
            // size because moveTo sets the bottom-left corner.
            flare.setPosition(fromX, centerY, Align.center);

            flare.addAction(
                    Actions.sequence(Actions.delay(0.25f),
                            Actions.parallel(
                                    Actions.sequence(
                                            Actions.alpha(1, 0.5f, Interpolation.linear),
                                            Actions.alpha(0, 0.5f, Interpolation.linear)),
                                    Actions.moveTo(
                                            toX - (0.5f * flare.getWidth()),
                                            centerY - (0.5f * flare.getHeight()),
                                            1, Interpolation.circle)),
                            Actions.hide()));
        }

        // The overlay is shown and tinted black first, so the pulse starts from an invisible
        // color.
        if (timeOfDay != TimeOfDay.NIGHT) {
            flashOverlay.setVisible(true);
            flashOverlay.setColor(Color.BLACK);
            flashOverlay.addAction(Actions.sequence(
                    Actions.color(Color.WHITE, flashDuration * 0.5f, Interpolation.pow2In),
                    Actions.color(Color.BLACK, flashDuration * 0.5f, Interpolation.pow2In),
                    Actions.hide()));

        } else {
            flashOverlay.setVisible(false);

            // At night the overlay is also removed from the group, not just hidden.
            this.removeActor(flashOverlay);
        }

        setVisible(true);
        // The 1.25 s delay covers each flare's 0.25 s wait plus its 1 s sweep before the group
        // hides and the guard stops.
        addAction(Actions.sequence(Actions.delay(1.25f), Actions.visible(false),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        sequencer.stop();
                    }
                })));

        GameApp.getInstance().getEventBus().post(new ButtonNode(this)).now();
    }

}
