/*
 * Contract for a filter panel: build the view, restore, save and clear selections.
 */
package market.vinyl.filter.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public interface FilterSection {

	boolean hasItems();
	void loadFilter();
	void reset(final boolean clear);
	ScrollPane create();
	void refreshView();
	void save();
	void update();

}
