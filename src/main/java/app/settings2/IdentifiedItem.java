/*
 * Base for copyable items with an integer id that settings lists sort by.
 */
package app.settings2;

public abstract class IdentifiedItem<T> implements Copyable<T> {

  protected int id;

  public IdentifiedItem(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }
}
