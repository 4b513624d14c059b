/*
 * Concrete button node that only forwards its key and extra data upward.
 */
package app.scene.button;

public class ButtonNode extends AbstractButtonNode {
	
	public ButtonNode(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
