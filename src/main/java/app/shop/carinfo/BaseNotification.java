/*
 * Clickable notification card with a hard-coded size of 326 by 106, and its preferred size reports
 * those same values to layouts. show() and hide() flip visibility and then force the enclosing
 * layout to recompute. update() forwards to an optional UpdateListener that the owner sets, so
 * content refresh logic lives outside this class. ButtonType builds the up and down style for the
 * card from regions in the garage atlas.
 */
package app.shop.carinfo;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.SoundButton.SoundButtonStyle;

public class BaseNotification extends BaseButton {
    private UpdateListener listener;

    protected BaseNotification(SoundButtonStyle style) {
        super(style);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    //спрячем уведомление
    public void hide() {
        // The early return skips the relayout when the state is already right; invalidateHierarchy
        // after the flip makes the parents lay out again without this card.
        if (!isVisible()) return;
        setVisible(false);
        pack();
        invalidateHierarchy();
    }

    public void show() {
        // Same guard as hide(), so repeated show() calls do not trigger a relayout each time.
        if (isVisible()) return;
        setVisible(true);
        pack();
        invalidateHierarchy();
    }

    public void update() {
        // With no listener set, update() does nothing.
        if (listener != null) listener.update();
    }

    @Override
    public float getWidth() {
        return 326;
    }

    @Override
    public float getHeight() {
        return 106;
    }

    public interface UpdateListener {
        void update();
    }

    public enum ButtonType {
        TOURNAMENT("button_notification_tournament_up", "button_notification_tournament_down");
        String upTexture;
        String downTexture;

        ButtonType(String up, String down) {
            this.upTexture = up;
            this.downTexture = down;
        }

        /**
         * The atlas is requested on every call, and the style carries only up and down drawables.
         */
        public SoundButtonStyle toStyle() {
            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
            SoundButtonStyle style = new SoundButtonStyle();
            style.up = new TextureRegionDrawable(atlas.findRegion(upTexture));
            style.down = new TextureRegionDrawable(atlas.findRegion(downTexture));
            return style;
        }
    }
}
