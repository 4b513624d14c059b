/*
 * Menu whose protected constructor passes null for both the key and the extra data.
 */
package app.scene.menu;

public class MainMenu extends AbstractMenu {

	protected MainMenu() {
		super(null, null);
	}

}
