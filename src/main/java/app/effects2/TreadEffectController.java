/*
 * Runs a wheel's ground effects on a fixed timer. advance accumulates frame time, and every
 * interval seconds updateTreads reads the wheel's contact, spin, steering and surface, then asks
 * the EffectSpawner for dirt, dig, smoke or dust effects. It also posts TRACE_TREAD_START and
 * TRACE_TREAD_END car events, using the treading flag so each start is matched by one end.
 */
package app.effects2;

import app.car.Vehicle2;
import app.messages.CarProto.PartMessage;
import app.vehicle.wheel2.Wheel;
import events.CarEvent;

public class TreadEffectController {

  /**
   * May be null at construction; updateTreads then takes the parent vehicle's effects manager on
   * its first run.
   */
  protected          EffectSpawner listener;
  private float                    interval = 0.1f;
  private boolean                  treading = false;
  private float                    elapsed  = 0f;
  private Wheel                    wheel;

  public TreadEffectController(Wheel wheel, EffectSpawner listener) {
    this.wheel = wheel;
    this.listener = listener;
  }

  private void updateTreads() {
    final Vehicle2 parent = wheel.getParent();
    if (listener == null)
      listener = parent.getEffectsManager();
    if (!wheel.isAttached())
      return;
    // Leaving the ground or ending the slide ends an active tread. Treading is cleared before
    // posting, so END fires once per loss of contact or slide.
    if (!wheel.isTouchingGround() || !wheel.isSliding()) {
      if (treading) {
        treading = false;
        wheel.getEventBus().post((new CarEvent(
              PartMessage.EventType.TRACE_TREAD_END,
              parent.getId(),
              parent.getFrontWheel().equals(wheel))
        )).asynchronously();
      }
      return;
    }

    final boolean onTrack = wheel.isOnTrack();
    final boolean spinning = wheel.isSpinning();
    // Falls from 1 at standstill to 0 at 120 km/h; at 60 km/h it is 0.5, and canSpit holds up to
    // 114 km/h, where it reaches 0.05.
    final float fuelLevel = 1.0f - (float) wheel.getParent().getSpeedKmh() / 120.0f;
    final boolean canSpit = fuelLevel >= 0.05f;

    if (spinning) {
      switch (wheel.getFixture()) {
        case DIRT:
        case DUST:
          if (wheel.getFixture().isLoose()) {
            // Below 2 units of horizontal velocity, an extra idle dig-out is spawned before the
            // regular one.
            if (wheel.getLinearVelocity().x < 2.0) {
              listener.addWheelDigOut(wheel, wheel.getWorld().getLoader()); // idle
            }
            listener.addDigOut(wheel, wheel.getWorld().getLoader());
          }
          break;
        default:
          break;
      }
      if (onTrack) {
        listener.endSkidMark();
      }
      if (canSpit && wheel.isSteering()) {
        switch (wheel.getFixture()) {
          case DIRT:
          case DUST:
            listener.addWheelDirt(wheel);
            listener.endSkidMark();
            break;
          case SNOW:
            listener.addWheelDig(wheel);
            listener.endSkidMark();
            break;
          default:
            // fuelLevel is passed along, so the spawner receives a smaller value at higher speed.
            switch (wheel.getWheelSide()) {
              case REAR:
                listener.addSmokeRear(wheel, fuelLevel);
                break;
              case FRONT:
                listener.addSmokeFront(wheel, fuelLevel);
                break;
            }
        }
      }
      // Set before posting so START fires only once per continuous tread.
      if (!treading) {
        treading = true;
        wheel.getEventBus().post((new CarEvent(
              PartMessage.EventType.TRACE_TREAD_START,
              parent.getId(),
              parent.getFrontWheel().equals(wheel))
        )).asynchronously();
      }
    } else {
      if (treading) {
        treading = false;
        wheel.getEventBus().post((new CarEvent(
              PartMessage.EventType.TRACE_TREAD_END,
              parent.getId(),
              parent.getFrontWheel().equals(wheel))
        )).asynchronously();
      }
    }
    // Dust does not depend on spinning; it needs more than 15 km/h, ground contact and a skid.
    if (wheel.getParent().getSpeedKmh() > 15.0
        && wheel.hasContact() && wheel.isSkidding()) {
      listener.addWheelDust(wheel);
    }
    // moving backwards
    if (wheel.getParent().getSpeed() < -4.0) {
      listener.endSkidMark();
    }
  }

  /**
   * elapsed resets to zero instead of having interval subtracted, so any overshoot is dropped:
   * with 0.016 s frames the check passes on the seventh frame at 0.112 s, and the extra 0.012 s is
   * lost.
   */
  public void advance(final float dt) {
    elapsed += dt;
    if (elapsed >= interval) {
      updateTreads();
      elapsed = 0f;
    }
  }

}
