/*
 * Marker part type with no members of its own, used as the argument type of Wheel.setListener().
 */
package app.vehicle.wheel2;

public interface Attachment
	extends Part {

}
