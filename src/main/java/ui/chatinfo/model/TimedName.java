/*
 * Pairs a name with a long time, both fixed at construction and read back through their getters.
 */
package ui.chatinfo.model;

public class TimedName {

	private String name;
	private long time;

	public TimedName(String name, long time) {
		this.name = name;
		this.time = time;
	}
	
	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}
}
