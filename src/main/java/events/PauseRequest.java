/*
 * Requests a pause change with one of four PauseAction values, fixed at construction.
 */
package events;

public class PauseRequest{
	
	public enum PauseAction{
		PAUSE, RESUME, TEMP_PAUSE, TEMP_RESUME;
	}
	
	private PauseAction action;
	
	public PauseRequest(PauseAction action){
		this.action = action;
	}

	public PauseAction getAction() {
		return action;
	}
	
}
