/*
 * Abstract Payload base for group nodes that forwards its key and extra data.
 */
package app.scene.group;

import events.payload.Payload;

public abstract class AbstractGroupNode extends Payload {
	
	public AbstractGroupNode(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
