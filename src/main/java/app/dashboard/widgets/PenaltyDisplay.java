/*
 * A penalty readout: a localized caption above a minus sign, a digit label and a percent sign.
 * setValue takes a factor from 0 to 1 and shows the percentage lost. showBriefly and hide animate
 * alpha and visibility. The table ignores touch and starts fully transparent and hidden.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.game.core.CheckedFloat;
import app.game.core.GameUtils;
import app.ui.widgets2.NumberLabel;
import app.ui.widgets2.SafeImage;

public class PenaltyDisplay extends Table {
    private CheckedFloat penaltyValue;
    private SafeImage penaltyLabel;
    private NumberLabel digits;
    private SafeImage minusSign;
    private SafeImage percentSign;

    public PenaltyDisplay() {
        this.setTouchable(Touchable.disabled);
        this.penaltyValue = new CheckedFloat(1f);

        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        penaltyLabel = new SafeImage(GameUtils.findRegionForLanguage(atlas, "penalty"));
        digits = NumberLabel.of(atlas, "penalty_digit");
        minusSign = new SafeImage(atlas.findRegion("penalty_minus"));
        percentSign = new SafeImage(atlas.findRegion("penalty_percent"));

        add(penaltyLabel).colspan(3).row();
        add(minusSign);
        add(digits);
        add(percentSign);

        getColor().a = 0f;
        setVisible(false);
    }

    public void setValue(float val) {
        // The factor is clamped first, so 1.4 is treated as 1 and shows 0.
        val = MathUtils.clamp(val, 0f, 1f);

        // Only a real change updates the digits and repacks, so repeated equal values cost
        // nothing.
        if (val != getValue()) {
            penaltyValue.set(val);

            // Shows the loss as a percentage: a value of 0.85 gives round(100 × 0.15) = 15, shown
            // as -15%.
            this.digits.setValue(MathUtils.clamp(Math.round(100 * (1 - val)), 0, 100));
            this.digits.pack();
            this.pack();
        }
    }

    public void showBriefly(float delay) {
        // Clearing first makes a new call restart the fade rather than queue behind a running one.
        clearActions();

        // Fades in over 0.35 s, stays for delay seconds, fades out over 0.35 s, then hides; with
        // delay 2 it is on screen for about 2.7 s.
        this.addAction(Actions.sequence(
                Actions.show(),
                Actions.alpha(1f, 0.35f, Interpolation.circleOut),
                Actions.delay(delay),
                Actions.alpha(0f, 0.35f, Interpolation.sine),
                Actions.hide()
        ));
    }

    public float getValue() {
        return penaltyValue.get();
    }

    public void hide() {
        clearActions();
        this.addAction(Actions.sequence(
                Actions.alpha(0f, 0.5f, Interpolation.sine),
                Actions.hide()
        ));
    }

    @Override
    public void reset() {
        // Returns to the no-penalty state: factor 1 and digits 0.
        penaltyValue.set(1f);
        this.digits.setValue(0);
        this.digits.pack();
        this.pack();
    }
}
