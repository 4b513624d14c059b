/*
 * A fixed-size toggle button that shows an engine icon above a localized label, with the label
 * colour following the down and checked states. Each click reports the resulting state to an
 * optional callback, calling the start and end methods of uncheck or check back to back. show
 * fades the button in from full transparency.
 */
package app.configurator;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class EngineButton extends BaseButton {

    /**
     * May stay null, in which case a click changes only the button's look.
     */
    private Callback callback;

    public EngineButton() {
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        Button.ButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("bg_blue_shadow"));
        style.down = new NinePatchDrawable(atlas.createPatch("bg_white_shadow"));
        // Checked uses the same drawable as down, so a toggled-on button keeps its pressed look.
        style.checked = new NinePatchDrawable(atlas.createPatch("bg_white_shadow"));
        setStyle(style);

        SafeImage icon = new SafeImage(atlas.findRegion("icon_engine_config"));
        AutoSizeLabel label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CONFIGURATOR_POWER"),
                GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.buttonLabel, 20f);

        Table table = new Table();
        table.add(icon).expand().bottom().row();
        table.add(label).expand().padBottom(10);
        // A Table passes touches only to its children by default; enabling it lets touches on the
        // whole content area count.
        table.setTouchable(Touchable.enabled);
        setContent(table).grow();

        ColorStateStyle signalStyle = new ColorStateStyle().setDefaultColor(ColorPalette.buttonLabel);
        applyFeature(signalStyle.setDownColor(ColorPalette.buttonLabelActive).setCheckedColor(ColorPalette.buttonLabelActive));

        // The ColorStateStyle gives the label the active colour while the button is pressed or
        // checked, and the default colour otherwise.
        register((ClickEventListener) event -> onToggle(event));
    }

    /**
     * Branches on the checked state as it stands when this listener runs, so not checked is taken
     * to mean the click turned the toggle off. Each start call is followed at once by its end
     * call, with nothing in between.
     */
    private void onToggle(Object event) {
        if (!isChecked() && callback != null) {
            callback.onUncheckStart();
            callback.onUncheckEnd();
        } else if (callback != null) {
            callback.onCheckStart();
            callback.onCheckEnd();
        }
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * clearActions stops a fade that is still running, and alpha is reset to 0 before it eases up
     * to 1 over 0.4 s.
     */
    public void show() {
        clearActions();
        setVisible(true);
        getColor().a = 0;
        addAction(Actions.alpha(1f, 0.4f, Interpolation.pow2Out));
    }

    public interface Callback {
        public void onUncheckStart();

        public void onCheckStart();

        public void onCheckEnd();

        public void onUncheckEnd();
    }

    /**
     * Height and width are fixed at 125 and 122 whatever setSize is given, so any code that reads
     * these getters sees that size.
     */
    @Override
    public float getHeight() {
        return 125f;
    }

    @Override
    public float getWidth() {
        return 122f;
    }
}
