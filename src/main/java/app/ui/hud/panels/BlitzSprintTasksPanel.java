/*
 * Adds a pulsing attention icon above each of the two choices of a TwoChoiceBar. It maps the first
 * button to a blitz-tasks event and the second to a sprint-tasks event on the global bus. Both
 * icons start hidden, and callers toggle each side through setBlitzAttention and
 * setSprintAttention.
 */
package app.ui.hud.panels;

import com.esotericsoftware.spine.SkeletonRenderer;

import app.GameApp;
import app.asset.AtlasSceneLoader;
import app.events.menu.BlitzTasksSelectedEvent;
import app.events.menu.SprintTasksSelectedEvent;
import client.skeleton.SkeletonActor;
import app.ui.widgets2.ClickEventListener;

public class BlitzSprintTasksPanel extends TwoChoiceBar {
    private SkeletonActor blitzIcon;
    private SkeletonActor sprintIcon;

    public BlitzSprintTasksPanel(SkeletonRenderer car) {
        super("BLITZ_GAME_TASKS_TITLE", "SPRINT_GAME_TASKS_TITLE");

        this.blitzIcon = this.createAttentionIcon(car);
        this.addActor(this.blitzIcon);
        // Placed from the size reported at construction: the blitz icon sits 41 units left of the
        // centre and the sprint icon 41 units left of the right edge, both 33 below the top. With
        // a width of 772 they land at x 345 and x 731.
        this.blitzIcon.setPosition(this.getWidth() / 2 - 41, this.getHeight() - 33);
        this.blitzIcon.setVisible(false);

        this.sprintIcon = this.createAttentionIcon(car);
        this.addActor(this.sprintIcon);
        this.sprintIcon.setPosition(this.getWidth() - 41, this.getHeight() - 33);
        this.sprintIcon.setVisible(false);
    }

    private SkeletonActor createAttentionIcon(SkeletonRenderer car) {
        // Each call loads a fresh scene, so the two icons animate independently while sharing one
        // renderer.
        AtlasSceneLoader loader = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset("garage/attention_icon#garage/garage_animations");

        return new SkeletonActor(loader.loadScene(), car);
    }

    private void applyAttention(boolean isVisible, SkeletonActor icon) {
        icon.setVisible(isVisible);
        // Showing queues the looping attention_glow animation on track 0. Hiding calls clear on
        // the icon, so the next show queues the animation again.
        if (isVisible) {
            icon.queueAnimation(0, "attention_glow", true);
        } else {
            icon.clear();
        }
    }

    @Override
    public void initButtons() {
        this.firstButton.register((ClickEventListener) a -> GameApp.getInstance()
                .getEventBus()
                .post(new BlitzTasksSelectedEvent())
                .now());

        this.secondButton.register((ClickEventListener) a -> GameApp.getInstance()
                .getEventBus()
                .post(new SprintTasksSelectedEvent())
                .now());
    }

    public void setBlitzAttention(boolean isVisible) {
        this.applyAttention(isVisible, this.blitzIcon);
    }

    public void setSprintAttention(boolean isVisible) {
        this.applyAttention(isVisible, this.sprintIcon);
    }
}
