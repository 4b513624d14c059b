/*
 * Grid modes: single-item highlight versus check marking, applied by InventoryGrid.
 */
package app.ui.selection;

public enum SelectMode
{
	CHECK_MODE,
	SELECT_MODE
}
