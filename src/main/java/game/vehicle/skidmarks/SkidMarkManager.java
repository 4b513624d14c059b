/*
 * Keeps skid marks in two lists: active marks, still attached to a moving car, and fading marks,
 * left behind. addMarks starts a left and right pair for one axle. updateMarks stretches the
 * active marks each frame and drops those whose car is disposed. retireMarks moves a car's axle
 * pair onto the fading list, which is trimmed to maxMarks. render draws the newest active marks
 * first, then the fading ones, with at most maxMarks in total.
 */
package game.vehicle.skidmarks;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import app.car.CarData;
import app.render.material.attributes.BillboardSprite;
import app.render.material.attributes.OverlayTextureAttribute;
import app.world.entity.CarEntity;
import car.render.CarView;
import car.render.VehiclePart.Corner;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SkidMarkManager {
  /**
   * Caps both the length of the fading list and the number of marks drawn per render.
   */
  private int maxMarks;
  private List<SkidMark> activeMarks;
  private List<SkidMark> fadingMarks;

  public SkidMarkManager (int maxMarks) {
    this.activeMarks = new ArrayList<SkidMark>();
    this.fadingMarks = new LinkedList<SkidMark>();
    this.maxMarks = maxMarks;
  }

  // Draws marks from the end of the list until maxMarks is reached; returns the running count.
  private int drawMarks (OverlayTextureAttribute attribute, int markCount, List<SkidMark> marks, Vector2 offset) {
    // slot and c move in step from the last element, so marks are drawn from newest to oldest.
    int slot = marks.size() - 1;
    int mark = markCount;

    for (int c = marks.size() - 1; c >= 0; c--) {

      // For example, with maxMarks 8 and 6 active marks already drawn, only the 2 newest fading
      // marks are drawn.
      if (mark >= maxMarks) {
        break;
      }

      SkidMark m = marks.get(slot);
      // The billboard is created on the mark's first draw and tagged with its slot index, so later
      // frames find and reuse it.
      BillboardSprite decal = attribute.findById(m.getSlotIndex());
      
      if (decal == null) {
        decal = attribute.addFar(
          m.getLeft(),
          m.getTop(),
          m.getRight(),
          m.getBottom()
        );
        decal.setIndex(m.getSlotIndex());
      }

      // Using the smaller x keeps the width positive whichever way the car moves. Origin x 14 and
      // position x 10 give a left edge of 10, a width of 4 and a center of 12.
      float x = Math.min(m.getOrigin().x, m.getPosition().x) + offset.x;
      // origin.y is the lower edge, so adding half the height centers the strip on the wheel:
      // wheel z 2 and width 0.2 give 1.9 plus 0.1.
      float z = m.getOrigin().y + offset.y;
      float finalWidth = Math.abs(m.getPosition().x - m.getOrigin().x);
      float finalHeight = m.getWidth();

      decal.setPosX(x + (finalWidth * 0.5f));
      decal.setPosZ(z + (finalHeight * 0.5f));

      decal.setWidth(finalWidth);
      decal.setHeight(finalHeight);

      decal.setUvIndex(0);
      decal.refresh();

      mark++;
      slot--;
    }

    return mark;
  }

  public void addMarks (CarEntity car, TextureRegion texture, boolean isRearWheel) {
    // Only cars whose controller is a CarView get marks.
    if (!(car.getController() instanceof CarView)) {
      return;
    }

    Vector2 rear = car.getCarState().getRearAxlePosition();
    Vector2 front = car.getCarState().getFrontAxlePosition();
    Vector3 wheelLeft = car.getController().getWheelPosition(isRearWheel ? Corner.REAR_LEFT : Corner.FRONT_LEFT);
    Vector3 wheelRight = car.getController().getWheelPosition(isRearWheel ? Corner.REAR_RIGHT : Corner.FRONT_RIGHT);
    Vector2 mark = isRearWheel ? rear : front;

    // the wider of the two tires, scaled down by 1000
    CarData data = car.getCarState().getCarData();
    // Engine widths of 195 and 225 give a wheel width of 0.225.
    float wheelWidth = Math.max(data.getEngine().getWidth(),  data.getRearEngine().getWidth()) / 1000f;

    SkidMark leftMark = new SkidMark(texture);
    leftMark.setOwner(car);
    leftMark.setWheel(isRearWheel ? Corner.REAR_LEFT : Corner.FRONT_LEFT);
    // Subtracting half the width makes the origin the strip's lower edge; drawMarks adds that half
    // back to center it.
    leftMark.setOrigin(mark.x, wheelLeft.z - (wheelWidth * 0.5f));
    leftMark.setWidth(wheelWidth);
    activeMarks.add(leftMark);

    SkidMark rightMark = new SkidMark(texture);
    rightMark.setOwner(car);
    rightMark.setWheel(isRearWheel ? Corner.REAR_RIGHT : Corner.FRONT_RIGHT);
    rightMark.setOrigin(mark.x, wheelRight.z - (wheelWidth * 0.5f));
    rightMark.setWidth(wheelWidth);
    activeMarks.add(rightMark);
  }

  public void clearFading () {
    fadingMarks.clear();
  }

  public void retireMarks (CarEntity car, boolean isRearWheel) {
    // The loop walks backwards so that remove does not skip the element that shifts down. Moved
    // marks are appended in reverse of their active order.
    for (int c = activeMarks.size() - 1; c >= 0; c--) {
      SkidMark mark = activeMarks.get(c);

      if (mark.getOwner() == car && mark.isRearWheel() == isRearWheel) {
        fadingMarks.add(mark);
        activeMarks.remove(c);
      }
    }

    // The oldest fading marks sit at the head, so they are dropped first.
    while (fadingMarks.size() > maxMarks) {
      fadingMarks.remove(0);
    }
  }

  public void updateMarks () {
    // After a removal, c is decremented so the element that shifted into place is checked too.
    for (int c = 0; c < activeMarks.size(); c++) {
      SkidMark m = activeMarks.get(c);

      if (m.isOwnerDisposed()) {
        activeMarks.remove(c);
        c--;
        continue;
      }

      m.update();
    }
  }

  public void render (OverlayTextureAttribute attribute, Vector2 offset) {
    if (attribute == null) {
      return;
    }

    // The attribute's cap on far sprites is set to maxMarks on every render.
    attribute.maxFar = maxMarks;

    int markCount = drawMarks(attribute, 0, activeMarks, offset);
    // The fading marks start counting from the number of active marks drawn, which enforces the
    // shared cap.
    drawMarks(attribute, markCount, fadingMarks, offset);
  }

}
