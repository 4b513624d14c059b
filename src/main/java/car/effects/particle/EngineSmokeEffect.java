/*
 * Smoke pinned to a point on a car body. spawn stores a body-local offset and the body, and each
 * update maps that offset into world space through the body's current position and rotation, with
 * a small random sideways jitter. It has no timer and ends only when finish is called.
 */
package car.effects.particle;

import app.effects2.EffectBase;
import app.messages.CarProto.Effect.EffectType;
import app.vehicle.wheel2.CarBody;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;

public class EngineSmokeEffect extends EffectBase {

  private boolean    finished;
  private Transform  transform;
  private CarBody      body;
  private Vector2    targetOffset;
  private Vector2    worldPosition = null;

  public EngineSmokeEffect() {
    super(EffectType.ENGINE_SMOKE);
		this.worldPosition = new Vector2();
		this.finished = false;
		this.transform = new Transform();
  }

  @Override
  public boolean isFinished() {
    return finished;
  }

  @Override
  public float getRotation() {
    return 0f;
  }

  @Override
  public Vector2 getOffset() {
    return worldPosition;
  }

  @Override
  public float getDamping() {
    return 0;
  }

  public void spawn(Vector2 offset, CarBody body) {
    // The caller's vector is stored by reference, so later changes to it move the smoke; spawn
    // must run before any update.
    this.targetOffset = offset;
    this.body         = body;
    // Computes the position right away so it is valid before the first frame.
    update(0f);
  }

  public void finish() {
    this.finished = true;
  }

  @Override
  public void update(final float deltaTime) {
    worldPosition.set(targetOffset);
    // The ±0.2 jitter is applied in body-local units before the transform.
    worldPosition.x += MathUtils.random(-0.2f, 0.2f);
    transform.setPosition(body.getPosition());
    transform.setRotation(body.getRotation());
    transform.mul(worldPosition);
  }

  @Override
  public void detach(final World world) {
  }

  @Override
  public float getDensity() {
    return 0;
  }
}
