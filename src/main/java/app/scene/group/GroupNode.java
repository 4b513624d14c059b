/*
 * Concrete group node that only forwards its key and extra data upward.
 */
package app.scene.group;

public class GroupNode extends AbstractGroupNode {
	
	public GroupNode(Object key, Object... extraData) {
		super(key, extraData);
	}
	
}
