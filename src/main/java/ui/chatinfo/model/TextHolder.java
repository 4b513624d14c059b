/*
 * Wraps one string, set once in the constructor and read through getText.
 */
package ui.chatinfo.model;

public class TextHolder {

	private String text;

	public TextHolder(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
