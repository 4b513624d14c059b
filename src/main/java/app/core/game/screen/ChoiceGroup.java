/*
 * Group of Checkable items that tracks a selection and is told of state changes.
 */
package app.core.game.screen;

public interface ChoiceGroup<T extends Checkable>
{
    T getSelected();
    void onSelect(T selected);
    void onStateChanged(T item, boolean checked);
}
