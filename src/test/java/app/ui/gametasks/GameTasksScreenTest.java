package app.ui.gametasks;

import app.player.Player;
import app.race.task.GameTask;
import app.race.task.TaskType;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Game tasks; a task the client counted as finished is claimed for its reward. */
public class GameTasksScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aFinishedTaskIsClaimedForItsReward() throws Exception {
        Player player = session.player();
        // task 1 of the sprint list: one bank exchange; the client counts it as PlayerActions.exchangeItem records it
        session.onRenderThread(() -> player.recordTransaction(TaskType.EXCHANGE.createRecordForUser(player)));
        GameTask task = player.getSprintTasks().getTaskById(1);
        assertTrue(task.isFinished());
        int money = player.getStorage().getMoney();

        // as GameTasksScreen.claimOne
        session.controller().claimTask(task);

        assertTrue(player.getSprintTasks().getTaskById(1).isCompleted());
        assertEquals(money + 500, player.getStorage().getMoney());
    }

    /** A claimed card's refresh, then the claim-all's with no reward bubble (delay 0): both update the screen. */
    @Test
    public void aRefreshWithNoDelayAfterAnEarlierOneStillUpdatesTheScreen() throws Exception {
        List<String> calls = new ArrayList<>();
        session.onRenderThread(() -> {
            GameTasksScreen screen = new GameTasksScreen(null) {
                @Override
                public void update() {
                    calls.add("update");
                }
            };
            // as init() leaves it, so that the screen acts
            screen.close();
            // as TaskListPanel's collapse of a claimed card, then claimCompleted
            screen.scheduleRefresh(0.5f);
            for (int i = 0; i < 3; i++) {
                screen.act(0.5f);
            }
            screen.scheduleRefresh(0f);
            for (int i = 0; i < 3; i++) {
                screen.act(0.5f);
            }
        });
        assertEquals(List.of("update", "update"), calls);
    }

    @Test
    public void aRepeatedTaskStartsOverUntilItsLastRoundAndCountsOnlyItsOwnRecords() throws Exception {
        Player player = session.player();
        session.onRenderThread(() -> {
            // task 2: two exchanges a round, two rounds; task 3 counts finished races only
            GameTask task = player.getSprintTasks().getTaskById(2);
            GameTask race = player.getSprintTasks().getTaskById(3);
            for (int i = 1; i <= 3; i++) {
                player.recordTransaction(TaskType.EXCHANGE.createRecordForUser(player));
            }
            assertEquals(1, task.getProgress());
            assertFalse(task.isFinished());

            player.recordTransaction(TaskType.EXCHANGE.createRecordForUser(player));
            assertTrue(task.isFinished());
            player.recordTransaction(TaskType.EXCHANGE.createRecordForUser(player));
            assertEquals(2, task.getProgress());
            assertEquals(0, race.getProgress());
        });
    }
}
