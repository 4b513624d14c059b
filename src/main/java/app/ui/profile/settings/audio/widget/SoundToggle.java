/*
 * A 70-size icon button that shows either the on or the off sound icons and forwards clicks to an
 * optional task. It holds no on/off state: a click only runs the listener, and the owner must call
 * setOn to change the icons.
 */
package app.ui.profile.settings.audio.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.SoundButton;
import app.util.Task;

public class SoundToggle extends Table {
    private Task listener;

    private final SoundButton.SoundButtonStyle onStyle = new SoundButton.SoundButtonStyle();
    private final SoundButton.SoundButtonStyle offStyle = new SoundButton.SoundButtonStyle();

    private final BaseButton button;

    public SoundToggle() {
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
        onStyle.up = new TextureRegionDrawable(atlas.findRegion("sound_on_up"));
        onStyle.down = new TextureRegionDrawable(atlas.findRegion("sound_on_down"));

        offStyle.up = new TextureRegionDrawable(atlas.findRegion("sound_off_up"));
        offStyle.down = new TextureRegionDrawable(atlas.findRegion("sound_off_down"));

        // It starts with the on icons until setOn is called.
        button = BaseButton.create(onStyle);
        add(button).size(70f);

        bindClick();
    }

    private void bindClick() {
        button.register(this::fireClick);
    }

    private void fireClick(Object event) {
        // Clicks that arrive before a listener is set are dropped.
        if (listener != null) {
            listener.run();
        }
    }

    public void setListener(Task listener) {
        this.listener = listener;
    }

    public void setOn(boolean on) {
        // Swapping the whole style changes the up and down icons together.
        button.setStyle(on ? onStyle : offStyle);
    }
}
