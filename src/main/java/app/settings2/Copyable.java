/*
 * Lets a type return a copy of itself and take on another instance's state through set.
 */
package app.settings2;

public interface Copyable<T> {

  T copy();

  void set(T value);
}
