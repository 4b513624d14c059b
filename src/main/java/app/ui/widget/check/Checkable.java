/*
 * Item a CheckGroup can check or clear, with optional animation.
 */
package app.ui.widget.check;

public interface Checkable
{
	void setListener(CheckedListener listener);
	boolean isChecked();
	void setChecked(boolean checked, boolean animated);
}
