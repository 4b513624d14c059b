/*
 * Stores one string from the constructor in a field that has no accessor.
 */
package ui.chatinfo.model;

public class LabelHolder {

	private String label;

	public LabelHolder(String label) {
		this.label = label;
	}
}
