/*
 * Lays out the reward card of the tasks screen: a title banner, the reward panel, and a footer
 * cell that holds either a progress header or the claim button. setTaskState chooses the footer,
 * its sizing and the banner text from a task list. A click on the button is only forwarded to the
 * Callback set by the owner. getRewardHeight and dispose pass straight to the reward panel, which
 * owns the resources that need freeing.
 */
package app.ui.completion;

import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import client.skeleton.SkeletonActor;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.race.tasks.BlitzTasks;
import app.race.tasks.SprintTasks;
import app.race.tasks.TaskList;

/**
 * Reward part of the game tasks screen. Shows the progress, or the claim
 * button once all tasks are done.
 */
public class CompletionHeader extends Table implements Disposable {

    private final CompletedPanel banner;
    private final RewardPanel rewardPanel;
    /**
     * Footer cell; its actor and its expand and fill flags are rewritten on every setTaskState
     * call.
     */
    private final Cell rewardCell;
    private final ProgressHeader progressHeader;
    private final BlueprintButton button;
    private SkeletonActor effect;
    /**
     * Renderer handed to the skeleton effect built in the constructor.
     */
    private final SkeletonRenderer random = new SkeletonRenderer();
    private Callback callback;

    public CompletionHeader() {
        // Top padding is 60 and the sides 50; setTaskState later changes the bottom padding to 42
        // or 50.
        pad(60, 50, 50, 50);

        // background image
        NinePatchDrawable bg = new NinePatchDrawable(GameAssets.getInstance().loadAtlas("atlas/Garage.pack").createPatch("bg_all_completed_reward"));
        SafeImage bgImage = new SafeImage(bg);
        bgImage.setFillParent(true);
        // Added as a plain child rather than a cell, so it fills the area behind the table rows.
        addActor(bgImage);

        // title
        banner = new CompletedPanel();
        add(banner).top().growX().height(142f).row();

        // reward
        rewardPanel = new RewardPanel();
        add(rewardPanel).top().growX().height(500f).row();

        // footer
        rewardCell = add().top().growX();
        progressHeader = new ProgressHeader();
        button = BlueprintButton.create();
        // The button is created once and reused; only its disabled flag and its cell placement
        // change.
        button.register((ClickEventListener) this::onButtonClick);

        AtlasSceneLoader dataFactory = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset("game_task/bucks_reward#game_task/tasks");
        effect = new SkeletonActor(dataFactory.loadScene(), random);
        // Starts hidden and sits outside the cell layout.
        effect.setVisible(false);
        addActor(effect);
    }

    /**
     * Does nothing until setCallback has been called.
     */
    private void onButtonClick(Object source) {
        if (callback != null) {
            callback.call();
        }
    }

    @Override
    public void dispose() {
        rewardPanel.dispose();
    }

    public void setCallback(Callback value) {
        callback = value;
    }

    /**
     * Despite the name, this starts the reward bubble, if there is one, and returns its animation
     * length in seconds, or 0.
     */
    public float getRewardHeight() {
        return rewardPanel.getRewardHeight();
    }

    /**
     * Example: with 5 of 5 done, the button is shown, disabled when the list is already completed;
     * with 3 of 5, the progress shows 3/5. An empty list has 0 == 0 and takes the button branch.
     */
    public void setTaskState(TaskList collection) {
        int current = collection.countDone();
        int maximum = collection.getTasks().size;

        rewardPanel.setReward(collection.rewardKey());

        if (current == maximum) {
            button.setDisabled(collection.isCompleted());
            rewardCell.setActor(button);

            // Button should be without stretching
            rewardCell.expand(false, false).fill(false, false);

            padBottom(42f);
            banner.showFinalText();
        } else {
            progressHeader.setProgress(current, maximum);
            rewardCell.setActor(progressHeader);
            // growX turns horizontal expand and fill back on, undoing the settings from the button
            // branch.
            rewardCell.growX();
            padBottom(50f);

            // Determine the sub title
            if (collection.getClass().equals(BlitzTasks.class)) {
                banner.showBlitzText();
            } else if (collection.getClass().equals(SprintTasks.class)) {
                banner.showSprintText();
            } else {
                throw new IllegalStateException("Unexpected value: " + collection.getClass());
            }
        }
    }

    public interface Callback {
        void call();
    }
}
