/*
 * Kinds of ground a Surface can have, stored by name in JSON.
 */
package track.surface;

public enum SurfaceType {
  DEFAULT,
  SNOW,
  ASPHALT,
  DIRT
}
