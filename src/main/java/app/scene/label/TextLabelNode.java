/*
 * Concrete label node that only forwards its key and extra data upward.
 */
package app.scene.label;

public class TextLabelNode extends AbstractLabelNode {
	
	public TextLabelNode(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
