/*
 * Lets IntArrayAction read and set an actor's integer values as one array.
 */
package app.tween;

public interface IntArrayAccessor {
	int[] getValues();
	void setValues(int[] values);
}
