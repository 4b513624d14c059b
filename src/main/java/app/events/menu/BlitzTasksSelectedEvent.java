/*
 * Marker type with no data; its class alone is its whole content.
 */
package app.events.menu;

public class BlitzTasksSelectedEvent {
}
