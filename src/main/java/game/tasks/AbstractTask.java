/*
 * A Task base class that stores the prepared and finished flags for subclasses, which supply
 * update; reset leaves both flags unchanged.
 */
package game.tasks;

public abstract class AbstractTask implements Task {
  private boolean prepared = false;
  private boolean finished = false;

  public AbstractTask () {}

  @Override
  public boolean isPrepared () {
    return prepared;
  }

  @Override
  public boolean isFinished () {
    return finished;
  }

  @Override
  public void setFinished (boolean isFinished) {
    this.finished = isFinished;
  }

  @Override
  public void prepare () {
    prepared = true;
  }

  @Override
  public void reset () {
  }

}
