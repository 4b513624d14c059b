package i.b.c.r0.c1.w.dynoevent;

/**
 * Marker event
 */
public class DynoSaveEvent {
}
