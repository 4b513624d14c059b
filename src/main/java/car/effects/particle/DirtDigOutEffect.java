/*
 * A short dirt burst that starts just above the ground under a wheel and sinks linearly over 0.2
 * seconds. It finishes once that time has passed.
 */
package car.effects.particle;

import app.effects2.EffectBase;
import app.messages.CarProto.Effect.EffectType;
import app.messages.CarProto.Effect.Placement;
import app.track.boundary.Ground;
import app.vehicle.wheel2.Wheel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class DirtDigOutEffect extends EffectBase {

  private float      elapsed;
  private float      lifetime = 0.20f;
  private Vector2    position = new Vector2();
  private boolean    finished;
  private float      startHeight;
  private float      endHeight;
  private float      rotation;

  public DirtDigOutEffect() {
    super(EffectType.WHEEL_DIG_OUT);
  }

  @Override
  public boolean isFinished() {
    return finished;
  }

  @Override
  public Placement getCameraSide() {
    return Placement.IN_FRONT_OF_FRONT_GROUND;
  }

  @Override
  public Vector2 getOffset() {
    return position;
  }

  @Override
  public float getRotation() {
    return rotation;
  }

  @Override
  public float getTime() {
    return elapsed;
  }

  @Override
  public float getLifetime() {
    return lifetime;
  }

  public void spawn(final Wheel wheel, final Ground ground) {
    this.position.set(wheel.getPosition());
    // Starts 0.05 above the ground and ends 0.15 lower, that is 0.10 below the ground height.
    this.startHeight = ground.getHeightAt(position.x) + 0.05f;
    this.position.y  = startHeight;
    this.endHeight = startHeight - 0.15f;
    this.rotation  = (float) Math.random() * 10;
  }

  public void finish() {
    this.finished = true;
  }

  @Override
  public void update(final float deltaTime) {
    elapsed += deltaTime;
    // The finish check runs before interpolation, so the last height is the one from the previous
    // update rather than exactly endHeight.
    if (elapsed > lifetime) {
      finish();
      return;
    }
    // Halfway through, at elapsed 0.1, the height is startHeight minus 0.075.
    this.position.y = Interpolation.linear.apply(
          startHeight,
          endHeight,
          elapsed / lifetime
    );
  }

  @Override
  public void detach(final World world) {
  }
}
