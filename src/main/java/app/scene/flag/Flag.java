/*
 * Immutable holder of one boolean that is fixed at construction and read through isEnabled.
 */
package app.scene.flag;

public class Flag {
	private final boolean enabled;

	public Flag(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
}
