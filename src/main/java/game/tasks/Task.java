/*
 * A unit of work that is prepared once and then updated each frame until update returns true.
 */
package game.tasks;

public interface Task {
  boolean isPrepared ();
  boolean isFinished ();
  void setFinished (boolean isFinished);
  void prepare ();
  void reset ();
  boolean update (float dt);
}
