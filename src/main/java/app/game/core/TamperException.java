package app.game.core;

/**
 * Unchecked, so the Checked* accessors can throw it without callers declaring it.
 */
public class TamperException extends RuntimeException {
	
	private String message;
	
	public TamperException(String name) {
		super(name);
		this.message = name;
	}

	/**
	 * Returns the same name passed to super, which getMessage also reports.
	 */
	public String getName() {
		return message;
	}
}
