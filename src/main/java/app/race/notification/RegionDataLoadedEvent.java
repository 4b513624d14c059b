/*
 * Empty event class whose type alone carries meaning.
 */
package app.race.notification;

public class RegionDataLoadedEvent {

}
