/*
 * One-method contract that BaseLoader and its garage loaders implement.
 */
package app.screen2;

public interface Loadable {
    public void load();
}
