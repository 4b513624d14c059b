/*
 * Abstract Payload base for button nodes that forwards its key and extra data.
 */
package app.scene.button;

import events.payload.Payload;

public abstract class AbstractButtonNode extends Payload {
	
	public AbstractButtonNode(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
