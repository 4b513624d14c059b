package app.threading;

/** Generic runnable that has an immutable wrapped member */
public abstract class ValueRunnable <T> implements Runnable {

  /**
   * The value is fixed at construction, so run() sees what was captured when the runnable was
   * made.
   */
  public final T value;

  public ValueRunnable (T value) {
    this.value = value;
  }
}
