/*
 * A short smoke puff of 0.2 to 0.3 seconds tied to one wheel. spawn scales its size and height
 * from the wheel's slip. update keeps its x at the wheel's current x plus an accumulated drift,
 * while y moves on its own. The private constructor is reached through frontSmoke and rearSmoke,
 * which differ only in effect type.
 */
package car.effects.particle;

import app.effects2.EffectBase;
import app.messages.CarProto.Effect.EffectType;
import app.messages.CarProto.Effect.Placement;
import app.vehicle.wheel2.Wheel;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class PointSmokeEffect extends EffectBase {

  private float      opacity;
  private float      angularVelocity;
  private float      scale;
  private float      startScale;
  private float      growth;
  private float      peakOpacity;
  private float      driftSpeed;
  private float      riseSpeed;

  private float      drift;
  private Wheel      wheel;
  private float      duration = 2f;
  private Vector2    position = null;
  private float      rotation = 0f;
  private float      elapsed = 0f;
  private boolean    finished;

  private PointSmokeEffect(final EffectType type) {
    super(type);
    this.position = new Vector2();
    this.finished = false;
  }

  public static PointSmokeEffect frontSmoke() {
    return new PointSmokeEffect(EffectType.POINT_SMOKE_FRONT);
  }

  public static PointSmokeEffect rearSmoke() {
    return new PointSmokeEffect(EffectType.POINT_SMOKE_REAR);
  }

  @Override
  public void detach(final World world) {
    // update reads the wheel, so it must not run after detach.
    this.wheel = null;
  }

  @Override
  public boolean isFinished() {
    return finished || elapsed >= duration;
  }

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
    return scale;
  }

  public void spawn(final Wheel wheel) {
    this.duration = MathUtils.random(0.2f, 0.3f);
    this.position.set(wheel.getPosition());
    this.angularVelocity = wheel.getAngularVelocity();
    // Example: with slip 0.5, startScale is 0.2, growth is 0.15 and the y offset is 0.5 - 0.06 =
    // 0.44.
    this.startScale      = wheel.getSlip() * 0.4f;
    this.growth          = wheel.getSlip() * 0.3f;
    this.peakOpacity     = MathUtils.random(0.7f, 1f);
    this.position.y      += wheel.getSlip() - startScale * 0.3f;
    this.driftSpeed      = MathUtils.random(-1f, 1f);
    // Ranges from 0 to -1.1, so y only decreases or stays the same.
    this.riseSpeed       = MathUtils.random(0, -1.1f);
    this.wheel           = wheel;
  }

  @Override
  public void update(final float delta) {
    elapsed += delta;
    final float alpha = MathUtils.clamp(1f - (elapsed / duration), 0f, 1f);
    rotation += (angularVelocity * alpha) * delta;
    // Opacity never drops below 0.5: with peak 0.8 at alpha 0.5, the product 0.4 is raised to 0.5.
    opacity  = MathUtils.clamp(peakOpacity * alpha, 0.5f, 1f);
    scale    = startScale + (growth * (1f - alpha));
    drift    += driftSpeed * alpha * delta;
    // x follows the live wheel position, so the puff trails the wheel instead of staying where it
    // spawned.
    position.x = wheel.getPosition().x + drift;
    position.y += riseSpeed * alpha * delta;
  }
}
