/*
 * Abstract Payload base for menus that forwards its key and extra data.
 */
package app.scene.menu;

import events.payload.Payload;

public abstract class AbstractMenu extends Payload {
	
	public AbstractMenu(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
