/*
 * Base for a list of game tasks, kept both in order and indexed by task id; subclasses supply the
 * reward id and task count. Progress records go to every task through getTasksMatching. Dirty
 * state comes from DirtyFlag and is passed on to each task when consumed. readFrom rebuilds the
 * list from a protobuf timestamp and ends clean.
 */
package app.race.tasks;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import app.messages.TasksProto;
import app.core.dirty.DirtyFlag;
import app.race.task.GameTask;
import app.race.task.TaskRecord;
import app.race.task.reward.Reward;
import app.registry.RewardCache;
import app.codec.MessageCodec;

import java.util.Iterator;

public abstract class TaskList extends DirtyFlag implements MessageCodec<TasksProto.Timestamp> {

   /**
    * Kept in step with tasksById by addTask and reset; with a duplicate id the array keeps both
    * tasks while the map keeps the last.
    */
   private Array<GameTask> tasks = new Array();
   private IntMap<GameTask> tasksById  = new IntMap();

   protected boolean completed = false;

   public Array<GameTask> getTasks() {
      return this.tasks;
   }

   /**
    * applyProgress is called on every task, so this changes task progress as well as filtering;
    * the result holds the tasks that returned true.
    */
   public Array<GameTask> getTasksMatching(TaskRecord record) {
      Array result = new Array();
      Iterator iterator = this.tasks.iterator();

      while(iterator.hasNext()) {
         GameTask task = (GameTask)iterator.next();
         if(task.applyProgress(record)) {
            result.add(task);
         }
      }

      return result;
   }

   /**
    * True once some task is finished but not yet completed; an empty list gives false.
    */
   public boolean hasClaimable() {
      Iterator iterator = this.tasks.iterator();

      GameTask task;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         task = (GameTask)iterator.next();
      } while(!task.isFinished() || task.isCompleted());

      return true;
   }

   /**
    * True when every task is finished; an empty list gives true.
    */
   public boolean allDone() {
      Iterator iterator = this.tasks.iterator();

      GameTask task;
      do {
         if(!iterator.hasNext()) {
            return true;
         }

         task = (GameTask)iterator.next();
      } while(task.isFinished());

      return false;
   }

   public boolean isCompleted() {
      return this.completed;
   }

   @Override
   public TasksProto.Timestamp parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
      return TasksProto.Timestamp.parseFrom(bytes);
   }

   public void reset() {
      this.tasks.clear();
      this.tasksById.clear();
      this.completed = false;
   }

   @Override
   protected void onConsumed() {
      Iterator iterator = this.tasks.iterator();

      while(iterator.hasNext()) {
         GameTask task = (GameTask)iterator.next();
         task.consumeDirty();
      }

   }

   protected void addTask(GameTask task) {
      this.tasks.add(task);
      this.tasksById.put(task.getTaskId(), task);
   }

   public void markCompleted() {
      this.completed = true;
      this.setDirty();
   }

   @Override
   public void readFrom(TasksProto.Timestamp state) {
      this.reset();

      for(int i = 0; i < state.getTasksCount(); ++i) {
         GameTask task = new GameTask();
         task.readFrom(state.getTasks(i));
         this.addTask(task);
      }

      this.completed = state.getCompleted();
      // Consumed after loading so a freshly read list starts clean.
      this.consumeDirty();
   }

   public Reward rewardKey() {
      return RewardCache.find(this.rewardId());
   }

   /**
    * Counts finished tasks whether or not they are completed.
    */
   public int countDone() {
      Iterator iterator = this.tasks.iterator();

      int count = 0;
      while(iterator.hasNext()) {
         GameTask task = (GameTask)iterator.next();
         if(task.isFinished()) {
            ++count;
         }
      }

      return count;
   }

   public GameTask getTaskById(int taskId) {
      return (GameTask)this.tasksById.get(taskId);
   }

   public abstract int taskCount();

   public abstract int rewardId();
}
