/*
 * Concrete Payload subtype that forwards its key and extra data unchanged.
 */
package app.scene.basic;

import events.payload.Payload;

public class BasicNode extends Payload {
	
	public BasicNode(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
