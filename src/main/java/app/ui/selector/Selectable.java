/*
 * Declares no members; it only marks implementing types such as SelectorWidget.
 */
package app.ui.selector;

public interface Selectable {
}
