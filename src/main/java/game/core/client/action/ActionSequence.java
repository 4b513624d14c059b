/*
 * Ordered list of Action2 steps run by the ActionScheduler. One update call runs the current step
 * and, while steps report finished, moves straight on to the next step in the same frame. requeue
 * rewinds to the first step and hands the sequence to the scheduler.
 */
package game.core.client.action;

import com.badlogic.gdx.utils.Array;

public class ActionSequence {
	private Array<Action2> updates = new Array<Action2>();
	private int index = 0;
	private ActionScheduler owner;
	
	ActionSequence(ActionScheduler owner) {
		this.owner = owner;
	}
	
	private Action2 currentUpdate() {
		if(updates.size == 0 || index >= updates.size) {
			return null;
		}
		
		return updates.get(index);
	}
	
	public static ActionSequence create() {
		return new ActionSequence(ActionScheduler.getInstance());
	}
	
	private void advance() {
		index++;
	}
	
	private void reset() {
		index = 0;
	}
	
	public ActionSequence addUpdate(Action2 update) {
		updates.add(update);
		return this;
	}
	
	public void requeue() {
		reset();
		owner.addSequence(this);
	}
	
	boolean update(float dt) {
		boolean keepCollapsing = true;
		while(keepCollapsing) {
			Action2 update = currentUpdate();
			if(update != null) {
				boolean finishedUpdate = update.update(dt);
				if(finishedUpdate) {
					advance();
				} else {
					keepCollapsing = false;
				}
			} else {
				keepCollapsing = false;
			}
		}
		// A sequence with no steps reports finished on its first update.
		return index >= updates.size;
	}
	
}
