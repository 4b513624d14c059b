/*
 * Holds one boolean, fixed by the constructor and read through isEnabled.
 */
package app.market.vinyl.data;

public class ToggleState {

	private boolean enabled = false;

	public ToggleState(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
