/*
 * Abstract Payload base for label nodes that forwards its key and extra data.
 */
package app.scene.label;

import events.payload.Payload;

public abstract class AbstractLabelNode extends Payload {
	
	public AbstractLabelNode(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
