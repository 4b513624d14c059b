/*
 * Panel node with no members of its own, built through the parent's null-argument constructor.
 */
package app.scene.panel;

public class ScrollPanelNode extends AbstractPanelNode {

	
}
