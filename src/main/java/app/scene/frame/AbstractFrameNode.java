/*
 * Abstract Payload base whose protected constructor passes null for both the key and the extra
 * data.
 */
package app.scene.frame;

import events.payload.Payload;

public abstract class AbstractFrameNode extends Payload {

	protected AbstractFrameNode() {
		super(null, null);
	}
	
}
