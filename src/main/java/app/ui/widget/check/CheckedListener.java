/*
 * Receives the item whose checked state has changed.
 */
package app.ui.widget.check;

public interface CheckedListener<T extends Checkable>
{
	void onChanged(T checkable);
}
