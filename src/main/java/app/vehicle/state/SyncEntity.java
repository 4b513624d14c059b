/*
 * Marker subtype of NetworkEntity adding no methods of its own.
 */
package app.vehicle.state;

import com.google.protobuf.GeneratedMessageV3;

public interface SyncEntity<P extends GeneratedMessageV3> extends NetworkEntity<P> {
}
