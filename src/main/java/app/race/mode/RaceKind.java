/*
 * Race kind carrying a numeric code; NORMAL_RACE has code 1.
 */
package app.race.mode;

public enum RaceKind {
	NORMAL_RACE(1);

	public final int code;

    RaceKind(int code) {
        this.code = code;
    }
	
	
}
