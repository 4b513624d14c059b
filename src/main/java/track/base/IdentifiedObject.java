/*
 * Assigns each instance an int id from a shared atomic counter starting at 1, unless a subclass
 * passes one in.
 */
package track.base;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class IdentifiedObject {

  private static AtomicInteger nextId = new AtomicInteger(1);
  private int id = -1;

  public IdentifiedObject() {
    this.id = nextId.getAndIncrement();
  }

  public int getId() {
    return id;
  }

  protected IdentifiedObject(int id) {
    this.id = id;
  }

}
