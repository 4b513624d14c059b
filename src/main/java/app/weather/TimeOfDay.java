/*
 * Four periods of the day; their declaration order, and so their ordinals, differ from clock
 * order.
 */
package app.weather;

public enum TimeOfDay { 
	MORNING, DAY, NIGHT, EVENING
}
