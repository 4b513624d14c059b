/*
 * Wraps a single long, set at construction and read through getValue.
 */
package ui.chatinfo.model;

public class TimeValue {

	private long value;

	public TimeValue(long value) {
		this.value = value;
	}
	
	public long getValue() {
		return value;
	}
}
