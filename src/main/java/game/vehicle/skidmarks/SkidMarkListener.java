/*
 * Callbacks for a mark pair starting or being refreshed on a car's front or rear axle, and for all
 * marks being cleared.
 */
package game.vehicle.skidmarks;

import app.world.entity.CarEntity;

public interface SkidMarkListener {
  void onMarkStart (CarEntity vehicle, boolean isRearWheel);
  void onMarkRefresh (CarEntity vehicle, boolean isRearWheel);
  void onMarksCleared ();
}
