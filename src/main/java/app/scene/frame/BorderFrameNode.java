/*
 * Frame node with no members of its own, built through the parent's null-argument constructor.
 */
package app.scene.frame;

public class BorderFrameNode extends AbstractFrameNode {

	
}
