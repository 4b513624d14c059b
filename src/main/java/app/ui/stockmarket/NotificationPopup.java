/*
 * Full-screen overlay table holding a centred notification box of at least 840 by 118, with a
 * nine-patch background and one label. showFor fades the box in, holds it, fades it out and then
 * hands over the callback. Every fade acts on the inner content, not on the overlay itself.
 */
package app.ui.stockmarket;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.Callbacks.Action2;

public class NotificationPopup extends Table {

    private NotificationContent content;

    public NotificationPopup() {
        // The clear background is stretched over the whole popup, giving it a touchable area
        // across its full size, so a click anywhere on it reaches listeners on the popup.
        ShaderDrawable blackFiller = new ShaderDrawable(Color.CLEAR);
        Widget bg = new SafeImage(blackFiller);
        bg.setFillParent(true);
        this.addActor(bg);
        this.setFillParent(true);
        content = new NotificationContent();
        this.add(content).minSize(840, 118).expand().center();
    }

    private void hideAfterDelay(Action2 callback) {
        this.fadeOut(0.2F, callback);
    }

    private void fadeOutAfterDelay(Action2 callback) {
        // Holds the shown box for one second, then passes the callback to a 0.2 fade-out.
        this.content.addAction(Actions.sequence(Actions.delay(1.0F), Actions.run(() -> {
            this.hideAfterDelay(callback);
        })));
    }

    public void fadeOut(float duration, Action2 callback) {
        GameUtils.fadeOut(this.content, duration, callback);
    }

    public void hide(Action2 callback) {
        this.fadeOut(0.2F, callback);
    }

    /**
     * The full chain is a 0.2 fade-in, a 1.0 delay and a 0.2 fade-out before the callback, about
     * 1.4 seconds in all.
     */
    public void fadeIn(float duration, Action2 callback) {
        GameUtils.fadeIn(this.content, 0.2F, () -> {
            this.fadeOutAfterDelay(callback);
        });
    }

    public void showFor(Action2 callback) {
        this.fadeIn(1.0F, callback);
    }

    public void setText(String text) {
        this.content.setText(text);
    }

    private static class NotificationContent extends Table {
        private AutoSizeLabel label;

        public NotificationContent() {
            GameAssets game = GameAssets.getInstance();
            TextureAtlas atlas = game.loadAtlas("atlas/UIElements.pack");
            // The nine-patch fills the content box, so the box can grow with the label text
            // without stretching the corners.
            Widget bg = new SafeImage(atlas.createPatch("notification_bg"));
            bg.setFillParent(true);
            this.addActor(bg);
            this.label = AutoSizeLabel.createEmptyWithColor(game.getRubikMediumFont(), ColorPalette.paletteColor007, 29.0F);
            this.add(label).expand().center();
        }

        public void setText(String text) {
            this.label.setText(text);
        }
    }
}
