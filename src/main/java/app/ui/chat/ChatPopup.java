package app.ui.chat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

/**
 * Full-stage popup: a dimmed backdrop, a copy of the pressed item drawn over the backdrop at the
 * item's place, and an attachment (the action menu) next to it. A click on the backdrop hides it.
 */
public class ChatPopup extends Group {
    private final SafeImage backdrop;
    private final Vector2 tmp = new Vector2();
    private Actor attachment;
    private Actor copy;
    private Runnable hideCallback;
    private boolean keepStage;
    private Actor previousKeyboardFocus;
    private Actor previousScrollFocus;

    public ChatPopup() {
        backdrop = new SafeImage(new ShaderDrawable(new Color(0f, 0f, 0f, 0.6f)));
        backdrop.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        addActor(backdrop);
    }

    public static BaseButton createButton(ChatMenuAction action) {
        return ButtonFactory.createTextCellButton(action.getLocaleKey());
    }

    public void setAttachment(Actor attachment) {
        if (this.attachment != null) {
            this.attachment.remove();
        }
        this.attachment = attachment;
        if (attachment != null) {
            addActor(attachment);
        }
    }

    /**
     * Places the copy over the origin, at the origin's stage position and size.
     */
    public void positionAt(Actor copy, Actor origin) {
        if (this.copy != null) {
            this.copy.remove();
        }
        this.copy = copy;
        tmp.set(0f, 0f);
        origin.localToStageCoordinates(tmp);
        copy.setBounds(tmp.x, tmp.y, origin.getWidth(), origin.getHeight());
        if (attachment != null) {
            addActorBefore(attachment, copy);
        } else {
            addActor(copy);
        }
    }

    /**
     * Places the attachment beside the rectangle (x, y, width, height), given in stage
     * coordinates: to its right for Align.right, to its left for Align.left, centred over it
     * otherwise. offsetX is the gap to the rectangle; the attachment's top is offsetY above the
     * rectangle's top. The result is kept inside the stage.
     */
    public void positionAttachment(float x, float y, float width, float height, float offsetX, float offsetY, int align) {
        if (attachment == null) {
            return;
        }
        float w = attachment.getWidth();
        float h = attachment.getHeight();
        float ax;
        if ((align & Align.right) != 0) {
            ax = x + width + offsetX;
        } else if ((align & Align.left) != 0) {
            ax = x - offsetX - w;
        } else {
            ax = x + (width - w) / 2f;
        }
        float ay = y + height + offsetY - h;
        attachment.setPosition(ax, ay);
        keepInside();
    }

    private void keepInside() {
        Stage stage = getStage();
        if (stage == null || attachment == null) {
            return;
        }
        float x = Math.max(0f, Math.min(attachment.getX(), stage.getWidth() - attachment.getWidth()));
        float y = Math.max(0f, Math.min(attachment.getY(), stage.getHeight() - attachment.getHeight()));
        attachment.setPosition(x, y);
    }

    public void showOnStage(Stage stage) {
        showOnStageWith(stage, null);
    }

    /**
     * onHidden runs once, when the popup is hidden.
     */
    public void showOnStageWith(Stage stage, Runnable onHidden) {
        if (stage == null) {
            return;
        }
        hideCallback = onHidden;
        keepStage = false;
        previousKeyboardFocus = stage.getKeyboardFocus();
        previousScrollFocus = stage.getScrollFocus();

        remove();
        setBounds(0f, 0f, stage.getWidth(), stage.getHeight());
        backdrop.setBounds(0f, 0f, stage.getWidth(), stage.getHeight());
        stage.addActor(this);
        toFront();
        keepInside();
        if (copy != null) {
            copy.setVisible(true);
        }

        clearActions();
        getColor().a = 0f;
        addAction(Actions.fadeIn(0.2f, Interpolation.sine));
    }

    /**
     * Fades out and leaves the stage. Unless setKeepStage(true) was called since the popup was
     * shown, the stage's keyboard and scroll focus return to what they were before it opened.
     */
    public void hide() {
        Stage stage = getStage();
        if (stage == null) {
            return;
        }
        if (!keepStage) {
            stage.setKeyboardFocus(previousKeyboardFocus);
            stage.setScrollFocus(previousScrollFocus);
            keepStage = true;
        }
        previousKeyboardFocus = null;
        previousScrollFocus = null;

        final Runnable callback = hideCallback;
        hideCallback = null;
        clearActions();
        addAction(Actions.sequence(Actions.fadeOut(0.2f, Interpolation.sine), Actions.removeActor()));
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Set by an action that hands the stage on to another window, so hiding the popup leaves the
     * stage's focus as that window set it.
     */
    public void setKeepStage(boolean keepStage) {
        this.keepStage = keepStage;
    }
}
