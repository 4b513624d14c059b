/*
 * Concrete button node that only forwards its key and extra data upward.
 */
package app.scene.button;

public class ToggleButtonNode extends AbstractButtonNode {
	
	public ToggleButtonNode(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
