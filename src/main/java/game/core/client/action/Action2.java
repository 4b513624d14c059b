package game.core.client.action;

/**
 * One step of an ActionSequence; steps run in the order added.
 */
public interface Action2 {
	
	/**
	 * This method is called once per sequence update until it returns true. Return false
	 * if you need to update again, or true if the update is finished and ready to move
	 * to the next update in the action sequence.
	 */
	public boolean update(float dt);
	
}
