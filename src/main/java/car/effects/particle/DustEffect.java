/*
 * A dust puff that fades and grows over a random lifetime of 2 to 3.5 seconds. spawn chooses its
 * start size and drift: small with a random sideways drift on track, and larger and carried along
 * with the wheel's velocity off track. update derives opacity, size, rotation and motion from one
 * fade factor, alpha, which falls from 1 to 0.
 */
package car.effects.particle;

import app.effects2.EffectBase;
import app.messages.CarProto.Effect.EffectType;
import app.messages.CarProto.Effect.Placement;
import app.vehicle.wheel2.Wheel;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class DustEffect extends EffectBase {

  private float      opacity;
  private float      angularSpeed;
  private float      peakOpacity;
  private float      size;
  private float      startSize;
  private float      growth;
  private float      driftX;
  private float      driftY;
  public  float      lifetime = 1.00f;
  private Vector2    position = null;
  private float      rotation = 0f;
  private float      elapsed = 0f;
  private boolean    skipMove = false;
  private float      spin = 0f;
  private boolean    finished;

  public DustEffect() {
    super(EffectType.WHEEL_DUST);
    this.position  = new Vector2();
    this.finished = false;
  }

  @Override
  public boolean isFinished() {
    return finished || elapsed >= lifetime;
  }

  /**
   * Current opacity feeds the density getter, size feeds the damping getter, and peak opacity
   * feeds the brightness getter.
   */
  @Override
  public float getDensity() {
    return opacity;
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

  @Override
  public float getDamping() {
    return size;
  }

  @Override
  public float getSpeed() {
    return spin;
  }

  @Override
  public float getBrightness() {
    return peakOpacity;
  }

  public void spawn(final Wheel wheel) {
    this.lifetime         = MathUtils.random(2.00f, 3.50f);
    this.position.set(wheel.getPosition());
    this.position.y      += MathUtils.random(-0.05f, 0.00f);
    this.angularSpeed     = MathUtils.random(-5.0f, 1.00f);
    this.peakOpacity      = MathUtils.random( 0.1f, 0.40f);
    this.growth           = MathUtils.random( 0.1f, 2.50f);
    if (wheel.isOnTrack()) {
      this.startSize        = MathUtils.random(0.30f, 0.50f);
      // Sideways drift of up to 0.6 in either direction, with no vertical drift.
      this.driftX           = MathUtils.randomSign() * MathUtils.random(0.60f);
      this.driftY           = 0f;
    } else {
      this.startSize        = MathUtils.random(0.60f, 0.80f);
      // Off track, the puff takes 15 to 45 percent of the wheel's horizontal velocity and 50 to 80
      // percent of its vertical velocity.
      this.driftX           = MathUtils.random(
            wheel.getLinearVelocity().x * 0.15f,
            wheel.getLinearVelocity().x * 0.45f
      );
      this.driftY           = MathUtils.random(
            wheel.getLinearVelocity().y * 0.50f,
            wheel.getLinearVelocity().y * 0.80f
      );
    }
    // The first update after spawn then skips the horizontal step; vertical drift still applies.
    skipMove = true;
  }

  @Override
  public void update(final float deltaTime) {
    elapsed += deltaTime;
    // Example: with lifetime 2 and elapsed 0.5, alpha is 0.75. Opacity is then 0.75 of peak, size
    // is startSize plus a quarter of growth, and rotation and drift run at 75 percent speed.
    final float alpha = MathUtils.clamp(1f - (elapsed / lifetime), 0f, 1f);
    rotation += (angularSpeed * alpha) * deltaTime;
    opacity  = peakOpacity * alpha;
    size     = startSize + (growth * (1f - alpha));
    if (!skipMove) {
      position.x += driftX * deltaTime * alpha;
    } else {
      skipMove = false;
    }
    position.y += driftY * deltaTime * alpha;
  }

  @Override
  public void detach(final World world) {
  }
}
