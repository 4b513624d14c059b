/*
 * Menu whose protected constructor passes null for both the key and the extra data.
 */
package app.scene.menu;

public class SettingsMenu extends AbstractMenu {

	protected SettingsMenu() {
		super(null, null);
	}

}
