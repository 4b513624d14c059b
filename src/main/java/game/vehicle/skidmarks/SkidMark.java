/*
 * One tire streak, drawn as a rectangle that runs from a fixed origin to a moving position along
 * x. A mark is bound to an owning car and a wheel corner, and update pulls its position from them
 * each frame. Its slot index, taken from OverlayTextureAttribute.nextId, tags the billboard that
 * draws it. Its UV bounds come from the texture region, and they are 0 when there is no texture.
 */
package game.vehicle.skidmarks;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import app.render.material.attributes.OverlayTextureAttribute;
import app.world.entity.CarEntity;
import car.render.VehiclePart.Corner;

public class SkidMark {
  /**
   * The y component of origin and position holds the world z coordinate.
   */
  private Vector2 origin;
  private Vector2 position;
  private float width;
  private int slotIndex;
  private Corner wheel;
  private TextureRegion texture;
  private CarEntity owner;

  public SkidMark (TextureRegion texture) {
    this.origin = new Vector2();
    this.position = new Vector2();
    // The id is taken once, at construction, and kept for the mark's whole lifetime.
    this.slotIndex = OverlayTextureAttribute.nextId();
    this.texture = texture;
  }

  public Vector2 getPosition () {
    return this.position;
  }

  public int getSlotIndex () {
    return this.slotIndex;
  }

  public Vector2 getOrigin () {
    return this.origin;
  }

  public float getLeft () {
    return texture == null ? 0 : texture.getU();
  }

  public float getRight () {
    return texture == null ? 0 : texture.getU2();
  }

  public float getTop () {
    return texture == null ? 0 : texture.getV();
  }

  public float getBottom () {
    return texture == null ? 0 : texture.getV2();
  }
  
  public float getWidth () {
    return width;
  }

  /**
   * Needs an owner to have been set first.
   */
  public boolean isOwnerDisposed () {
    return owner.isDisposed();
  }

  /**
   * Only the two rear corners return true. A null wheel makes the switch throw, so setWheel must
   * be called before this or update.
   */
  public boolean isRearWheel () {
    switch (this.wheel) {
      case REAR_LEFT:
      case REAR_RIGHT:
        return true;
    }

    return false;
  }

  public SkidMark setPosition (float x, float z) {
    this.position.set(x, z);
    return this;
  }

  public CarEntity getOwner () {
    return owner;
  }

  public SkidMark setOwner (CarEntity owner) {
    this.owner = owner;
    return this;
  }

  public SkidMark setWheel (Corner wheel) {
    this.wheel = wheel;
    return this;
  }

  public SkidMark setOrigin (float x, float z) {
    this.origin.set(x, z);
    return this;
  }

  public SkidMark setWidth (float width) {
    this.width = width;
    return this;
  }

  /**
   * x follows the axle at the wheel's end of the car, and z follows the wheel. Because the origin
   * stays fixed, the streak grows as the car moves: origin x 10 with the axle now at 14 gives a
   * span of 4.
   */
  public void update () {
    Vector2 rear = owner.getCarState().getRearAxlePosition();
    Vector2 front = owner.getCarState().getFrontAxlePosition();
    Vector3 wheelPosition = owner.getController().getWheelPosition(this.wheel);
    setPosition(isRearWheel() ? rear.x : front.x, wheelPosition.z);
  }

}
