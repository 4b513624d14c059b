/*
 * Concrete menu that only forwards its key and extra data upward.
 */
package app.scene.menu;

public class PauseMenu extends AbstractMenu {

	
	public PauseMenu(Object key, Object... extraData) {
		super(key, extraData);
	}

	
}
