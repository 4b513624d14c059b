/*
 * Adapts a Runnable into a Task that runs it on update and at once reports itself finished.
 */
package game.tasks;

public class RunnableTask implements Task {
  private boolean prepared;
  private boolean finished;

  private Runnable runnable;

  public RunnableTask (Runnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public boolean isPrepared () {
    return prepared;
  }

  @Override
  public boolean isFinished () {
    return finished;
  }

  @Override
  public void prepare () {
    prepared = true;
  }

  @Override
  public boolean update (float dt) {
    // Each call runs the runnable again; nothing stops repeated updates.
    runnable.run();
    finished = true;
    return true;
  }

  /**
   * The argument is ignored, so only update can set finished.
   */
  @Override
  public void setFinished (boolean isFinished) {
  }

  @Override
  public void reset () {
  }

}
