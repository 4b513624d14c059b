/*
 * Weather kinds, each carrying a fixed integer value that getValue returns.
 */
package app.weather;

public enum Weather {
	CLEAR(0),
	RAIN(1),
	SNOW(2)
	;
	
	private int value;

	Weather(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
}
