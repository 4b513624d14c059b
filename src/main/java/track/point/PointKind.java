/*
 * Roles a track point can have; TrackModel.fromJson turns four line kinds into reference
 * positions.
 */
package track.point;

public enum PointKind {
  WALL_POINT_START_TOP,
  WALL_POINT_START_BOT,
  WALL_POINT_END_TOP,
  WALL_POINT_END_BOT,
  DATA_POINT,
  ZERO_POINT,
  STARTLINE_POINT,
  READYLINE_POINT,
  FINISHLINE_POINT,
  STOPLINE_POINT,
  SPAWN_POINT
}
