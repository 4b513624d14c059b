/*
 * Plays a race-start countdown of "3", "2", "1" and a start image. start() makes the group
 * visible, hands the finish callback and its arguments to a SingleRunGuard, and animates the "3".
 * Each step's final action starts the next step, and the start image's step stops the guard. Each
 * step also posts an event on the game event bus as it begins.
 */
package app.race.gearshift;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.GameApp;
import app.GameAssets;
import app.scene.button.AbstractButtonNode;
import app.scene.button.CheckButtonNode;
import app.scene.button.ToggleButtonNode;
import app.ui.loot.SingleRunGuard;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.game.core.GameUtils;

public class CountdownActor extends ClearableWidgetGroup {

    /**
     * Guards one countdown run; started in start() and stopped after the last image.
     */
    private final SingleRunGuard sequencer;

    private final ClearableWidgetGroup digit1;
    private final ClearableWidgetGroup digit2;
    private final ClearableWidgetGroup digit3;

    private final ClearableWidgetGroup startImage;

    /**
     * Each of the four images is built once, kept hidden, and reused by every run.
     */
    private CountdownActor() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        sequencer = new SingleRunGuard();

        TextureAtlas.AtlasRegion bg0 = atlas.findRegion("countdown_bg");

        TextureAtlas.AtlasRegion bg1 = atlas.findRegion("countdown_d1");
        digit1 = createDigitActor(bg0, bg1);
        addActor(digit1);

        TextureAtlas.AtlasRegion bg2 = atlas.findRegion("countdown_d2");
        digit2 = createDigitActor(bg0, bg2);
        addActor(digit2);

        TextureAtlas.AtlasRegion bg3 = atlas.findRegion("countdown_d3");
        digit3 = createDigitActor(bg0, bg3);
        addActor(digit3);

        // The start image is looked up per language, while the digits use fixed region names.
        TextureRegion bgStart = GameUtils.findRegionForLanguage(atlas, "countdown_start");
        startImage = createDigitActor(bg0, bgStart);
        addActor(startImage);
    }

    public static CountdownActor create() {
        return new CountdownActor();
    }

    /**
     * Slides one panel left to right in 1.0 s and then runs next. With group width 1280 and panel
     * width 594, x starts at 640 − 297 − 300 = 43. The panel then moves to 243 while fading from
     * 0.4 to 1, drifts to 263, moves to 463 while fading back to 0.4, hides, and waits 0.1 s. The
     * targets use getX() after setPosition, so they are offsets from that start.
     */
    private void animateDigit(ClearableWidgetGroup actor, AbstractButtonNode event, Callback next) {
        float x0 = getWidth();
        // Places the panel at 60% of the free vertical space; for a height of 720 that is (720 −
        // 434) × 0.6 = 171.6.
        float y0 = (getHeight() - actor.getHeight()) * 0.6f;

        actor.setPosition((x0 / 2f) - (actor.getWidth() / 2f) - 300, y0);
        actor.setAlpha(0.4f);
        actor.setVisible(true);

        actor.addAction(Actions.sequence(
                Actions.parallel(Actions.moveTo(actor.getX() + 200, y0, 0.3f, Interpolation.linear),
                        Actions.alpha(1f, 0.3f, Interpolation.linear)),
                Actions.moveTo(actor.getX() + 220, y0, 0.3f, Interpolation.linear),
                Actions.parallel(Actions.moveTo(actor.getX() + 420, y0, 0.3f, Interpolation.linear),
                        Actions.alpha(0.4f, 0.3f, Interpolation.linear)),
                Actions.visible(false),
                Actions.delay(0.1f),
                Actions.run(() -> {
                    if (next != null) {
                        next.execute();
                    }
                })));


        // The event is posted when the step begins, not when its animation ends.
        GameApp.getInstance().getEventBus().post(event).now();
    }

    /**
     * Builds a hidden 594 × 434 panel with the digit drawn at double size and centered. A 100 px
     * wide digit becomes 200 px at x = 297 − 100 = 197.
     */
    private ClearableWidgetGroup createDigitActor(TextureRegion bg, TextureRegion digit) {
        ClearableWidgetGroup actor = new ClearableWidgetGroup();
        actor.setVisible(false);
        actor.setSize(594, 434);

        SafeImage bgActor = new SafeImage(bg);
        bgActor.setSize(594f, 434f);
        actor.addActor(bgActor);

        // center of bgActor
        SafeImage digitActor = new SafeImage(digit);
        digitActor.setSize(digitActor.getWidth() * 2, digitActor.getHeight() * 2);
        digitActor.setPosition(594f / 2 - digitActor.getWidth() / 2,
                434f / 2 - digitActor.getHeight() / 2);
        actor.addActor(digitActor);

        return actor;
    }

    private void showStartImage() {
        animateDigit(startImage, new ToggleButtonNode(this), () -> sequencer.stop());
    }

    private void showDigit1() {
        animateDigit(digit1, new CheckButtonNode(this), () -> showStartImage());
    }

    private void showDigit2() {
        animateDigit(digit2, new CheckButtonNode(this), () -> showDigit1());
    }

    /**
     * Each digit step posts a CheckButtonNode event; the start image posts a ToggleButtonNode.
     */
    public void start(Callback finish, Object... args) {
        setVisible(true);
        sequencer.start(finish, args);

        animateDigit(digit3, new CheckButtonNode(this), () -> showDigit2());
    }

    @Override
    public void act(float delta) {
        // While hidden, the group neither runs actions nor draws, so pending animations stay
        // paused.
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

}
