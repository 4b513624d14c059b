/*
 * Marker event class with no fields or behaviour of its own.
 */
package events;

public class BareEvent{}
