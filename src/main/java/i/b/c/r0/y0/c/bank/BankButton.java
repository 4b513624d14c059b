/*
 * Bank button with fixed 80-unit art drawn from two atlas regions. Its width drops to zero while
 * it is hidden or inactive, and its preferred size follows the fixed size, so a layout gives it no
 * room when it is hidden.
 */
package i.b.c.r0.y0.c.bank;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import i.b.c.r0.y0.c.gated.VisibilityGatedActor;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SoundButton;

public class BankButton extends VisibilityGatedActor {

    /**
     * The group fills the button and is added on top of its own content.
     */
    private BankButton(SoundButton.SoundButtonStyle buttonStyle) {
        super(buttonStyle);
        WidgetGroup effectGroup = new ClearableWidgetGroup();
        effectGroup.setFillParent(true);
        addActor(effectGroup);
    }

    /**
     * The atlas must hold "button_bank_active" and "button_bank_down", used for the up and pressed
     * states.
     */
    public static BankButton create(TextureAtlas atlas) {
        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(atlas.findRegion("button_bank_active"));
        buttonStyle.down = new TextureRegionDrawable(atlas.findRegion("button_bank_down"));
        return new BankButton(buttonStyle);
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
        // For example, once setVisible(false) is called the width reads 0 and the preferred width
        // follows, so the button takes no space in a layout.
        return (!isVisible() || !getActive()) ? 0.0f : 80.0f;
    }

    @Override
    public float getHeight() {
        return 80.0f;
    }
}
