package app.vehicle.state;

import c.c.c.y;

/**
 * Marker for network entities that an EntityHandler takes. Adds no members.
 */
public interface SyncEntity<P extends y> extends NetworkEntity<P> {
}
