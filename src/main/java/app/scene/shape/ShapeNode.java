/*
 * Concrete shape node that forwards its key, segment index, position and extra data.
 */
package app.scene.shape;

public class ShapeNode extends AbstractShapeNode {
	
	public ShapeNode(Object key, int segmentIndex, float x, float y, Object... extraData) {
		super(key, segmentIndex, x, y, extraData);
	}
	
}
