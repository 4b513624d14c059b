/*
 * Reports the resulting pause state, either PAUSED or RESUMED.
 */
package events;

public class PauseStateEvent{
	
	public enum PauseState{
		PAUSED, RESUMED;
	}
	
	private PauseState state;
	
	public PauseStateEvent(PauseState state){
		this.state = state;
	}
	
	public PauseState getState(){
		return state;
	}
	
}
