/*
 * Concrete button node that only forwards its key and extra data upward.
 */
package app.scene.button;

public class CheckButtonNode extends AbstractButtonNode {
	
	public CheckButtonNode(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
