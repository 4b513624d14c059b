/*
 * Abstract Payload base whose protected constructor passes null for both the key and the extra
 * data.
 */
package app.scene.panel;

import events.payload.Payload;

public abstract class AbstractPanelNode extends Payload {

	protected AbstractPanelNode() {
		super(null, null);
	}
	
}
