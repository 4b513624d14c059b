/*
 * Runs the game tasks screen: a message header, the reward card and the scrollable task list, plus
 * the claim flow for one task or for the whole list. init builds the layout, and attachToStage
 * sets the HUD buttons and calls update. update chooses the TaskList to show, refreshes the
 * attention marks on the switch, and pushes the list into all three parts through applyTasks.
 * Claims go through the user session. The cards then collapse, and scheduleRefresh runs update
 * again once the animations are over. A later schedule replaces an earlier one.
 */
package app.ui.gametasks;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.error.GameException;
import app.GameApp;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.ui.hud.panels.BlitzSprintTasksPanel;
import app.core.game.screen.menu.BaseScreen;
import app.ui.completion.CompletionHeader;
import app.ui.widgets2.Callback;
import app.player.Player;
import app.race.task.GameTask;
import app.race.tasks.TaskList;
import app.race.task.reward.Reward;

public class GameTasksScreen extends BaseScreen {
    private Table headerTable;
    private MessageHeader header;
    private TaskListPanel taskList;
    private CompletionHeader progressHeader;
    private TaskList taskModel;

    /**
     * The single pending refresh; scheduleRefresh replaces it.
     */
    private Action refreshAction;

    public GameTasksScreen(HubScreen parent) {
        super(parent);
    }

    /**
     * Claims the list reward, then waits for the reward bubble's duration (0 when there is no
     * bubble) before refreshing.
     */
    private void claimCompleted() throws GameException {
        GameApp.getInstance().getUserSession().claimTaskList(taskModel);

        scheduleRefresh(progressHeader.getRewardHeight());
    }

    private void showLootBox() {
        getStage().showOverlay(null);

        GameApp.getInstance().getUserSession().openLootBox(taskModel.rewardId(), getStage());
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void attachToStage() {
        super.attachToStage();

        // update() casts the GAME_TASKS_BLITZ_SPRINT_SWITCH button and the bucks reward bubble
        // looks up USER_BANK, so both must be shown before update runs.
        MainMenu menu = getStage().getButtonBar();
        menu.clearAll();
        menu.showScreenButton(ButtonId.BACK);
        menu.showScreenButton(ButtonId.GAME_TASKS_BLITZ_SPRINT_SWITCH);
        menu.showScreenButton(ButtonId.USER_LEVEL);
        menu.showScreenButton(ButtonId.FUEL);
        menu.showScreenButton(ButtonId.USER_BANK);

        update();
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
    }

    /**
     * Does nothing unless every task is done and the list is not yet marked completed. If a
     * GameException is thrown, the error is shown and markCompleted is skipped.
     */
    public void claimAll() {
        if (taskModel != null && taskModel.allDone() && !taskModel.isCompleted()) {
            try {
                Array<GameTask> items = new Array<>();

                // refresh stays true only when no card collapses and the reward is empty;
                // otherwise a scheduled refresh does the update.
                boolean refresh = true;

                // Animate the list of tasks
                for (GameTask item : taskModel.getTasks()){
                    if (!item.isCompleted()) {
                        items.add(item);
                        // Each collapse schedules a refresh, and the last schedule wins.
                        taskList.collapseItem(item.getTaskId());
                        refresh = false;
                    }
                }

                GameApp.getInstance().getUserSession().claimTasks(items);
                Reward rewardId = taskModel.rewardKey();
                if (!rewardId.isEmpty()) {
                    // Runs after the collapses, so its bubble-length delay replaces their refresh.
                    // Example: one collapsing card and a 2 s bubble refresh the screen at 2 s, not
                    // at the collapse delay.
                    claimCompleted();
                    refresh = false;
                }
                // isEmpty and isInvalid are checked separately, so one reward can both be claimed
                // and open a loot box.
                if (!rewardId.isInvalid()) {
                    showLootBox();
                }
                taskModel.markCompleted();

                if (refresh) {
                    update();
                }
            } catch (GameException ex) {
                getStage().showBattleError(ex);
            }
        }
    }

    /**
     * An unknown id or an unfinished or already claimed task does nothing. The card collapses even
     * when the claim throws, after the error has been shown.
     */
    public void claimOne(int id) {
        GameTask task = taskModel.getTaskById(id);
        if (task != null && task.isFinished() && !task.isCompleted()) {
            try {
                GameApp.getInstance().getUserSession().claimTask(task);
            } catch (GameException ex) {
                getStage().showBattleError(ex);
            }
            taskList.collapseItem(id);
        }
    }

    /**
     * Actor updates, including a scheduled refresh, run only while isClosed() is true.
     */
    @Override
    public void act(float delta) {
        if (!isClosed()) {
            return;
        }
        super.act(delta);
    }

    @Override
    public void dispose() {
        super.dispose();

        if (progressHeader != null) {
            progressHeader.dispose();
        }
    }

    /**
     * Uses the same gate as act: it returns without changes unless isClosed() is true. Needs init
     * to have built the header, the card and the list.
     */
    public void applyTasks(TaskList tasks) {
        if (!isClosed()) {
            return;
        }

        taskModel = tasks;
        header.setMessage(tasks);
        progressHeader.setTaskState(tasks);
        taskList.setTasks(tasks, this::claimOne);
    }

    public void setListener(Listener listener) {
        super.setCallbacks(listener);

    }

    /**
     * The pending refresh is removed first, so only one refresh is queued. A new delayed action is
     * built each time, as a removed or finished one has gone back to its pool, emptied.
     */
    public void scheduleRefresh(float delay) {
        removeAction(refreshAction);
        refreshAction = Actions.sequence(Actions.delay(delay), Actions.run(this::update));
        addAction(refreshAction);
    }

    /**
     * Returns early when isClosed() is already true. Otherwise it builds a header row spanning two
     * columns, then puts the 686-wide reward card on the left and the list in the rest of the row,
     * and ends with close().
     */
    public void init() {
        if (isClosed()) {
            return;
        }

        headerTable = new Table();
        headerTable.setFillParent(true);
        headerTable.top();
        header = new MessageHeader();
        headerTable.add(header).growX().height(80f).pad(140f, 20f, 0f, 20f).top().colspan(2).row();


        progressHeader = new CompletionHeader();

        // The card's claim button triggers claimAll.
        progressHeader.setCallback(this::claimAll);
        headerTable.add(progressHeader).growY().width(686f).pad(0, 20, 20, 0).left();

        taskList = new TaskListPanel();
        headerTable.add(taskList).grow().pad(0, 0, 20, 20).right();

        addActor(headerTable);

        close();
    }

    /**
     * Needs a stage whose button bar holds the blitz/sprint switch, which attachToStage shows.
     */
    public void update() {
        BlitzSprintTasksPanel blitzSprintTasksPanel = (BlitzSprintTasksPanel) getStage().getButtonBar().getButton(ButtonId.GAME_TASKS_BLITZ_SPRINT_SWITCH).getWrapped();

        // Without a model yet, fall back to the blitz tasks and reset the switch.
        if (taskModel == null) {
            taskModel = GameApp.getInstance().getUser().getBlitzTasks();
            blitzSprintTasksPanel.selectFirst();
        }

        // Update attention points
        final Player player = getStage().getGameApp().getUser();
        // Attention marks come from both task lists, whichever list is shown.
        blitzSprintTasksPanel.setBlitzAttention(player.getBlitzTasks().hasClaimable());
        blitzSprintTasksPanel.setSprintAttention(player.getSprintTasks().hasClaimable());

        // taskModel is kept between calls, so the last list applied stays shown.
        applyTasks(taskModel);
    }

    public interface Listener extends BaseScreen.ScreenCallbacks {}
}
