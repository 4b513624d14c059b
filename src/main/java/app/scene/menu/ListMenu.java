/*
 * Concrete menu that only forwards its key and extra data upward.
 */
package app.scene.menu;

public class ListMenu extends AbstractMenu {
	
	public ListMenu(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
