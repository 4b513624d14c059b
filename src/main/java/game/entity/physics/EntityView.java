/*
 * Empty body type: carries no state and adds no behaviour.
 */
package game.entity.physics;

public class EntityView {

	public EntityView() {
		super();
	}

}
