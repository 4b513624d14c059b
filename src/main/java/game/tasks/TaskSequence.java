/*
 * Runs its tasks one at a time in the order they were added. Each task is prepared on its first
 * update, and the sequence advances when that task's update returns true. A Profiler times each
 * task under its toString. prepare must be called first, because update does nothing while
 * prepared is false. On completion the listener is notified, then every Disposable task is
 * disposed and the task list is cleared.
 */
package game.tasks;

import app.util.Callbacks;

import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TaskSequence implements Disposable, Task {
  private int index = 0;
  private List<Task> tasks;
  private Task current;
  private Profiler profiler;

  private boolean prepared = false;
  private boolean finished = false;
  private boolean disposed = false;

  private Callbacks.Action2 listener;

  public TaskSequence () {
    this.profiler = new Profiler();
    this.tasks = new ArrayList<Task>();
  }

  /**
   * The listener runs before dispose, so it can still see the tasks. Afterwards the list is empty,
   * and index, current and listener are reset.
   */
  private void complete () {
    finished = true;

    if (listener != null) {
      listener.run();
    }

    dispose();
    current = null;
    index = 0;
    listener = null;
  }

  /**
   * Returns null after the last task; update treats null as the end of the sequence.
   */
  private Task advance () {
    profiler.endTiming(current.toString());
    index += 1;
    if (index >= tasks.size()) return null;
    else return tasks.get(index);
  }

  public void addTask (Task t) {
    tasks.add(t);
    finished = false;
  }

  public void dispose () {
    disposed = true;

    for (int i = 0; i < tasks.size(); i++) {
      Task t = tasks.get(i);
      if (t instanceof Disposable) {
        ((Disposable) t).dispose();
      }
    }

    tasks.clear();
  }

  public int getIndex () {
    return this.index;
  }

  public boolean isPrepared () {
    return prepared;
  }

  public boolean isFinished () {
    return finished;
  }

  public void setFinished (boolean isFinished) {
    this.finished = isFinished;
  }

  public int getTaskCount () {
    return tasks.size();
  }

  public void prepare () {
    prepared = true;

    // An empty sequence completes, and fires its listener, during prepare itself.
    if (tasks.size() == 0) {
      complete();
      return;
    }

    current = tasks.get(0);
  }

  public void reset () {
    // Each task is reset before dispose clears the list, so the sequence ends up empty and
    // unprepared.
    for (int i = 0; i < tasks.size(); i++) {
      Task t = tasks.get(i);
      t.reset();
    }

    dispose();
    
    this.index = 0;
    this.current = null;
    this.listener = null;
    this.prepared = false;
    this.finished = false;
    this.disposed = false;
  }

  public boolean update (float dt) {
    // Before prepare, or once finished, update does nothing and only reports the current state.
    if (!prepared || finished) {
      return isFinished();
    }

    if (tasks.size() == 0 || index >= tasks.size()) {
      complete();
      return isFinished();
    }

    // Tasks whose toString values are equal share one timing entry, so only the first of them
    // records a start time.
    if (!profiler.hasTiming(current.toString())) {
      profiler.beginTiming(current.toString());
    }

    if (!current.isPrepared()) {
      current.prepare();
    }

    // A task that finishes hands over in the same call, but the next task is first updated on the
    // following call.
    if (current.update(dt)) {
      current.setFinished(true);
      current = advance();
    }

    if (current == null) {
      this.complete();
    }

    return isFinished();
  }

  public void setListener (Callbacks.Action2 listener) {
    this.listener = listener;
  }

}
