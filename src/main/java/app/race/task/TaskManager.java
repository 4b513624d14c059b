/*
 * Holds the player's task lists and routes each TaskRecord to them. updateTasks groups every
 * matching task by name. If anything matched, it publishes a snapshot of the record as a player
 * event and then passes a COMPLETE_GAME_TASK record carrying those groups back into updateTasks.
 * The recursion continues for as long as some list matches that follow-up record.
 */
package app.race.task;

import com.badlogic.gdx.utils.Array;

import app.player.Player;
import app.race.tasks.TaskList;

import java.util.HashMap;
import java.util.Map;

public class TaskManager {
    private Array<TaskList> tasks = new Array<>();
    private Player user;

    public TaskManager(Player host) {
        user = host;
    }

    private void groupByMarker(TaskRecord taskRecord, TaskList taskList, Map<String, Array<GameTask>> map) {
        for (GameTask gameTask : taskList.getTasksMatching(taskRecord)) {
            // Tasks that share a name go into one list, and tasks without a config are all grouped
            // under the empty name.
            if (map.containsKey(gameTask.getName())) {
                map.get(gameTask.getName()).add(gameTask);
            } else {
                Array<GameTask> array = new Array<>();
                array.add(gameTask);
                map.put(gameTask.getName(), array);
            }
        }
    }

    private void reportMarkerTasks(Map<String, Array<GameTask>> map, TaskRecord taskRecord) {
        if (map.size() == 0) {
            return;
        }

        user.publishEvent(new TaskRecord.Snapshot(taskRecord));
        TaskRecord completeRecord = TaskType.COMPLETE_GAME_TASK.createRecordForUser(user);
        completeRecord.getParams().setMarkerGameTasks(map);
        updateTasks(completeRecord);
    }

    public void updateTasks(TaskRecord taskRecord) {
        HashMap<String, Array<GameTask>> map = new HashMap<>();

        for (TaskList taskList : tasks) {
            groupByMarker(taskRecord, taskList, map);
        }

        reportMarkerTasks(map, taskRecord);
    }

    public boolean hasReadyTask() {
        for (TaskList taskList : tasks) {
            if (taskList.hasClaimable()) return true;
        }
        return false;
    }

    public void addTask(TaskList taskList) {
        if (taskList == null) {
            return;
        }

        // The comparison is by identity, so the same list instance is added at most once, while an
        // equal but distinct list is still added.
        if (!tasks.contains(taskList, true)) {
            tasks.add(taskList);
        }
    }

    public void refreshTasks() {
        for (TaskList taskList : tasks) {
            taskList.reset();
        }
    }
}
