/*
 * Label node whose protected constructor passes null for both the key and the extra data.
 */
package app.scene.label;

public class LabelNode extends AbstractLabelNode {

	protected LabelNode() {
		super(null, null);
	}

}
