/*
 * Lazily created singleton that steps each queued ActionSequence once per update call and drops
 * those that report completion. Finished sequences are collected during the pass and removed after
 * it, so the list is never shrunk while its indexes are being walked.
 */
package game.core.client.action;

import com.badlogic.gdx.utils.Array;

/**
 * Singleton that updates the queued action sequences and drops those that have finished.
 */
public class ActionScheduler {
	private static ActionScheduler instance;
	private Array<ActionSequence> activeSequences = new Array<ActionSequence>();
	private Array<ActionSequence> finishedSequences = new Array<ActionSequence>();
	
	private ActionScheduler() {
		
	}
	
	public static ActionScheduler getInstance() {
		if(instance == null) {
			instance = new ActionScheduler();
		}
		return instance;
	}
	
	/**
	 * Package-private, reached through ActionSequence.requeue; a sequence added twice is stepped
	 * twice per update until it finishes.
	 */
	void addSequence(ActionSequence sequence) {
		activeSequences.add(sequence);
	}
	
	public void update(float dt) {
		synchronized (activeSequences) {
			for(int i = 0; i < activeSequences.size; i++) {
				ActionSequence sequence = activeSequences.get(i);
				if(sequence.update(dt)) {
					finishedSequences.add(sequence);
				}
			}
			
			for(int i = 0; i < finishedSequences.size; i++) {
				ActionSequence sequence = finishedSequences.get(i);
				activeSequences.removeValue(sequence, true);
			}
			finishedSequences.clear();
		}
	}
	
}
