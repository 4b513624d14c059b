/*
 * Concrete Payload subtype for images that forwards its key and extra data.
 */
package app.scene.image;

import events.payload.Payload;

public class ImageNode extends Payload {
	
	public ImageNode(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
