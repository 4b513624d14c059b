/*
 * Selectable element exposing its bounds so SelectionFrame can outline it.
 */
package app.ui.selection;

public interface Highlightable
{
	void setSelected(boolean on);

	float getHeight();

	float getWidth();

	float getX();

	float getY();
}
