/*
 * Shows a tip actor on the current screen's stage, fading it in next to an anchor actor, and
 * removes it again on hide. show places the tip through computePosition, which tries above the
 * anchor, then to its right, then to its left, within the stage bounds. The visible flag blocks a
 * second show and makes hide a no-op when nothing is shown. A dispose while visible is deferred
 * until the next hide releases the tip and stage references. Create with create, set the anchor
 * with setActor, then call show and hide.
 */
package app.ui.widgets2;

import app.GameApp;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.Disposable;

public class Tooltip implements Disposable {

    /**
     * Seconds the tip stays up before the timed hide in showAt, copied into each new tooltip.
     */
    public static float defaultDelay = 2.0f;

    /**
     * One action instance per tooltip, reused on every show.
     */
    public final Action fadeIn = Actions.fadeIn(0.1f, Interpolation.exp5);
    public final Action fadeOut = Actions.sequence(Actions.fadeOut(0.25f, Interpolation.exp5), Actions.removeActor());
    private Actor actor;
    private float delay = defaultDelay;
    private boolean shown;
    private float margin = 20;
    private Action showAction = fadeIn;
    private Action hideAction = fadeOut;
    private boolean visible = false;
    private boolean pendingDispose = false;
    private Vector2 position = new Vector2();
    private Actor tip;
    private Stage stage;

    private Tooltip(Actor tip) {
        this.tip = tip;
        // Starts fully transparent so the fade-in has something to raise.
        tip.getColor().a = 0f;
        // Taken from the screen active at creation; the tip is always added to this stage, not the
        // anchor's.
        stage = GameApp.getInstance().getScreen().getStage();
    }

    private Tooltip showAt(float x, float y, Actor parent, boolean useCoords) {
        if (!visible && tip != null) {
            // Stops any running fade before restarting the shared show action. setPool(null) keeps
            // libGDX from returning the action to its pool when it finishes, because it is reused
            // on later shows.
            tip.clearActions();
            showAction.setPool(null);
            showAction.restart();
            ParallelAction action = Actions.sequence(showAction);
            // When shown is true, the sequence also waits delay seconds after the fade-in and then
            // calls hide.
            if (shown) {
                action.addAction(Actions.delay(delay));
                action.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }));
            }
            tip.addAction(action);
            boolean useSelf = false;
            // With no anchor and no explicit coordinates, a hidden throwaway actor at (x, y) is
            // put on the stage so computePosition has an actor with stage coordinates. It is
            // removed once the position is known.
            if (parent == null && !useCoords) {
                parent = new Actor();
                parent.setPosition(x, y);
                parent.setVisible(false);
                stage.addActor(parent);
                useSelf = true;
            }
            Vector2 pos;
            if (useCoords) {
                pos = new Vector2(x, y);
            } else {
                pos = computePosition(parent);
            }
            if (useSelf) {
                parent.remove();
            }
            tip.setPosition(pos.x, pos.y);
            stage.addActor(tip);
            visible = true;
        }
        return this;
    }

    // Places the tip above the actor if it fits, else to its right, else to its left.
    private Vector2 computePosition(Actor parent) {
        // Example on an 800 by 480 stage: an anchor at (100, 50) sized 200 by 40 with a 150 by 60
        // tip fits above, since 50 + 60 + 60 = 170 ≤ 480. The tip then goes to x = clamp(125, 0,
        // 650) = 125 and y = 90 + 20 = 110.
        float margin = this.margin;
        // The shared position vector is reset and returned, so each call overwrites the last
        // result; an anchor not on any stage yields (0, 0).
        position.set(0, 0);
        Stage stage = parent.getStage();
        if (stage == null) return position;
        Vector2 point = parent.localToStageCoordinates(new Vector2());
        float width = parent.getWidth();
        float height = parent.getHeight();
        float x = point.x;
        float y = point.y;
        float top = y + height;
        float right = x + width;
        float containerHeight = stage.getHeight();
        float containerWidth = stage.getWidth();
        float borderWidth = 0;
        if (fitsAbove(y, height + margin, containerHeight, borderWidth)) {
            x = MathUtils.clamp(x + (width - tip.getWidth()) * 0.5f, 0, containerWidth - tip.getWidth() - borderWidth);
            y = top + margin;
            position.set(x, y);
        } else if (fitsRight(x, width + margin, containerWidth, borderWidth)) {
            // Centers the tip vertically on the anchor, clamped so the tip's top stays a margin
            // below the stage top.
            y = MathUtils.clamp(y + (height - tip.getHeight()) * 0.5f, 0, containerHeight - borderWidth - tip.getHeight() - margin);
            x = right + margin;
            position.set(x, y);
        } else if (fitsLeft(x - margin, borderWidth)) {
            x = x - tip.getWidth() - margin;
            y = MathUtils.clamp(y + (height - tip.getHeight()) * 0.5f, 0, containerHeight - borderWidth - tip.getHeight() - margin);
            position.set(x, y);
        } else {
            // When no side fits, the tip sits at the anchor's bottom-left corner.
            position.set(x, y);
        }
        return position;
    }

    private boolean fitsLeft(float left, float borderWidth) {
        // The caller has already shifted left by the margin, so this checks that the tip's left
        // edge would not cross the border.
        return left - tip.getWidth() >= borderWidth;
    }

    private boolean fitsRight(float x, float width, float containerWidth, float borderWidth) {
        return x + width + tip.getWidth() <= containerWidth + borderWidth;
    }

    private boolean fitsAbove(float y, float height, float containerHeight, float borderWidth) {
        return y + height + tip.getHeight() <= containerHeight - borderWidth;
    }

    public static Tooltip create(Actor tip) {
        return new Tooltip(tip);
    }

    public Tooltip setActor(Actor actor) {
        this.actor = actor;
        return this;
    }

    @Override
    public void dispose() {
        // While visible, disposal waits for hide, which calls back here after clearing visible.
        // Once tip is null, showAt does nothing.
        if (visible) {
            pendingDispose = true;
        } else {
            tip = null;
            stage = null;
        }
    }

    public Actor getActor() {
        return actor;
    }

    public Stage getStage() {
        return stage;
    }

    public Tooltip hide() {
        if (visible) {
            // The tip is removed at once without a fade, and clearing its actions also stops any
            // pending timed hide.
            tip.clearActions();
            tip.remove();
            visible = false;
            if (pendingDispose) dispose();
        }
        return this;
    }

    public Tooltip show() {
        // Places the tip relative to the actor from setActor; with none set, showAt takes the
        // hidden-actor path at (0, 0).
        return showAt(0, 0, actor, false);
    }
}
