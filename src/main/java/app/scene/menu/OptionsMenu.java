/*
 * Concrete menu that only forwards its key and extra data upward.
 */
package app.scene.menu;

public class OptionsMenu extends AbstractMenu {
	
	public OptionsMenu(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
