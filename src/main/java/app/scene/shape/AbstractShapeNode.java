/*
 * Abstract Payload base that also stores a segment index and an x, y position, each set once in
 * the constructor.
 */
package app.scene.shape;

import events.payload.Payload;

public abstract class AbstractShapeNode extends Payload {
	private float x, y;
	private int segmentIndex;

	public AbstractShapeNode(Object key, int segmentIndex, float x, float y, Object... extraData) {
		super(key, extraData);
		this.x = x;
		this.y = y;
		this.segmentIndex = segmentIndex;
	}
}
