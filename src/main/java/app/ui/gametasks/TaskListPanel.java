/*
 * Lists the unclaimed tasks of a TaskList as cards in a vertical scroll, or shows an empty view
 * when none are left. setTasks rebuilds the cards and an id-to-card map from scratch. collapseItem
 * uses that map to fade and shrink one card, then asks the current GameTasksScreen for a refresh
 * timed to the end of the animation.
 */
package app.ui.gametasks;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.IntMap;

import app.GameAssets;
import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.race.task.GameTask;
import app.race.tasks.TaskList;

/**
 * Scrollable list for displaying task items.
 */
public class TaskListPanel extends Table {

    /**
     * Maps a task id to its card; it holds only the cards from the last setTasks call.
     */
    private IntMap<GameTaskCard> items = new IntMap<>();
    private EmptyGameTaskView emptyView;
    private VerticalGroup itemGroup;
    private TrackedScrollPane scrollPane;
    private Cell contentCell;

    public TaskListPanel() {
        NinePatchDrawable bg = new NinePatchDrawable(GameAssets.getInstance().loadAtlas("atlas/Garage.pack").createPatch("bg_game_task_list"));

        SafeImage bgImage = new SafeImage(bg);
        bgImage.setFillParent(true);
        addActor(bgImage);

        emptyView = new EmptyGameTaskView();
        itemGroup = new VerticalGroup();
        // reverse() lays the children out from last to first, so the last child is at the top.
        itemGroup.reverse().grow().space(20f).top().pad(30, 40, 30, 40);

        scrollPane = new TrackedScrollPane(itemGroup);
        scrollPane.setScrollingDisabled(true, false);
        // Stays empty until setTasks puts the scroll pane or the empty view in it.
        contentCell = add().grow();
    }

    private void addItem(GameTask model, GameTaskCard.TaskClickListener listener) {
        GameTaskCard card = new GameTaskCard(model);
        card.setListener(listener);
        items.put(model.getTaskId(), card);
        itemGroup.addActor(card);
    }

    /**
     * id must belong to a card from the last setTasks, or items.get returns null. Example: if
     * fadeOut returns 0.25 for a card 120 high, the card shrinks at 480 per second from 0.25 s to
     * 0.5 s, and the refresh is scheduled at 0.5 s.
     */
    public void collapseItem(final int id) {
        final GameTaskCard card = items.get(id);
        final float timeSec = 0.25f;
        final float duration = card.fadeOut(timeSec);
        card.addAction(Actions.sequence(Actions.delay(duration), new Action() {
            // The rate is set so that the height reaches zero in about duration seconds.
            final float durationStep = card.getHeight() / duration;

            @Override
            public boolean act(float delta) {
                if (card.getHeight() <= 0) {
                    return false;
                }
                card.reduceHeight(delta * durationStep);
                itemGroup.layout();
                // Returns false even at zero height, so the action stays on the card and only
                // stops shrinking.
                return false;
            }
        }));
        // The alpha fades over the same window as the shrink.
        card.addAction(Actions.sequence(Actions.delay(duration), Actions.fadeOut(duration, Interpolation.sineOut)));

        // A refresh is requested only when the stage, which is cast to HubScreen, is showing a
        // GameTasksScreen.
        BaseScreen currentWindow = ((HubScreen) getStage()).getCurrentWindow();
        if (currentWindow instanceof GameTasksScreen) {
            ((GameTasksScreen) currentWindow).scheduleRefresh(duration * 2);
        }
    }

    /**
     * Example: for tasks A, B and C with A and C finished, pass 1 adds A, B, C. Pass 2 moves A and
     * then C to the end, giving B, A, C, which shows top to bottom as C, A, B.
     */
    public void setTasks(TaskList tasks, GameTaskCard.TaskClickListener listener) {
        items.clear();
        itemGroup.clear();
        // Pass 1: Add items that are not completed
        for (GameTask item : tasks.getTasks()){
            if (!item.isCompleted()) {
                addItem(item, listener);
            }
        }
        // Pass 2: Move finished items to the highest z-index
        for (GameTask item : tasks.getTasks()){
            GameTaskCard card = items.get(item.getTaskId());
            if (item.isFinished() && card != null) {
                card.setZIndex(Integer.MAX_VALUE);
            }
        }

        if (items.size > 0) {
            contentCell.setActor(scrollPane);
        } else {
            contentCell.setActor(emptyView);
        }
    }
}
