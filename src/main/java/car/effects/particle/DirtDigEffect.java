/*
 * A static dirt mark placed at ground level under a wheel, with small random jitter, rotation,
 * size and variant. It only counts time and finishes once its 5 second lifetime has passed.
 */
package car.effects.particle;

import app.effects2.EffectBase;
import app.messages.CarProto.Effect.EffectType;
import app.messages.CarProto.Effect.Placement;
import app.track.boundary.Ground;
import app.vehicle.wheel2.Wheel;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class DirtDigEffect extends EffectBase {

  private float      elapsed;
  private float      lifetime = 5.00f;
  private Vector2    position = new Vector2();
  private boolean    finished = false;
  private float      rotation;
  private float      size;
  private int        variant;

  public DirtDigEffect() {
    super(EffectType.WHEEL_DIG);
  }

  @Override
  public boolean isFinished() {
    return finished;
  }

  @Override
  public Placement getCameraSide() {
    return Placement.IN_FRONT_OF_CAR;
  }

  @Override
  public Vector2 getOffset() {
    return position;
  }

  @Override
  public float getRotation() {
    return rotation;
  }

  /**
   * The mark's size, 0.3 to 0.4, is exposed through the damping getter.
   */
  @Override
  public float getDamping() {
    return size;
  }

  /**
   * The variant index, an integer from 0 to 4 inclusive, is exposed through the speed getter as a
   * float.
   */
  @Override
  public float getSpeed() {
    return variant;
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
    // The wheel's height is replaced by the ground height at the wheel's x before jitter is added,
    // so the mark sits on the surface.
    this.position.y = ground.getHeightAt(position.x);
    this.position.y += MathUtils.random(-0.03f, 0.03f);
    this.position.x += MathUtils.random(-0.08f, 0.08f);
    // Rotation lies between -10 and 0.
    this.rotation    = -((float) Math.random() * 10f);
    this.size        = MathUtils.random(0.3f, 0.4f);
    this.variant = MathUtils.random(0, 4);
  }

  public void finish() {
    this.finished = true;
  }

  @Override
  public void update(final float deltaTime) {
    elapsed += deltaTime;
    if (elapsed > lifetime) {
      finish();
    }
  }

  @Override
  public void detach(final World world) {
  }
}
