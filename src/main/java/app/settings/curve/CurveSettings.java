/*
 * Converts a curve to and from a Fill message, with the settings id as its index and each point as
 * an item. The constructor builds the points, reset loads fixed values into the first ten list
 * positions, and readFrom overwrites points by position and then sorts them by index. getPoint
 * looks up a list position with clamping. findPoint and setPointValue match a stored index and
 * return null or do nothing when none matches.
 */
package app.settings.curve;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import app.codec.MessageCodec;

import app.messages.ModelProto.Fill;
import app.messages.ModelProto.Gradient;
import app.settings2.IdentifiedItem;

import java.util.List;

/**
 * Holds a fixed list of 21 points whose indices start at -1; readFrom updates them in place.
 */
public class CurveSettings extends IdentifiedItem<CurveSettings> implements MessageCodec<Fill> {

  private Array<CurvePoint> curves=new Array<>();

  public CurveSettings(Fill proto) {
    // this(0) first builds the default points, which readFrom then overwrites by position.
    this(0);
    readFrom(proto);
  }

  @Override
  public void set(CurveSettings source) {
    readFrom(source.toProto());
  }

  public int getCount() {
    return curves.size;
  }

  public Fill toProto() {
    Fill.Builder builder = Fill.newBuilder();
    // The settings id travels as the Fill index, so readFrom also restores the id.
    builder.setIndex(id);

    for (int i = 0; i < curves.size; i++) {
      CurvePoint curvePoint = curves.get(i);
      builder.addItems(curvePoint.toProto());
    }

    return builder.build();
  }



  /**
   * Linear search by stored index, not by list position.
   */
  public CurvePoint findPoint(int index) {
    for (int i = 0; i < curves.size; i++) {
      CurvePoint curvePoint = curves.get(i);
      if(curvePoint.getIndex()==index){
        return curvePoint;
      }
    }
    return null;
  }

  @Override
  public Fill parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Fill.parseFrom(bytes);
  }

  @Override
  public void readFrom(Fill proto) {
    // reset only sets values at positions 0 to 9; points past the end of a shorter message keep
    // their current values.
    reset();
    id = proto.getIndex();

    List<Gradient> list = proto.getItemsList();

    for (int i = 0; i < list.size(); i++) {
      if (i >= curves.size) {
        break;
      }
      CurvePoint gradientPoint = curves.get(i);

      gradientPoint.readFrom(list.get(i));
    }
    // readFrom overwrites each point's index, so re-sorting keeps list position in index order.
    curves.sort((o1, o2) -> {
      if (o1.getIndex() < o2.getIndex()) {
        return -1;
      }
      if (o2.getIndex() < o1.getIndex()) {
        return 1;
      }
      return 0;
    });
  }

  public CurvePoint getPoint(int index) {
    if (curves.size==0) {
      return null;
    }

    // Positions outside the list are clamped: with 21 points, getPoint(-5) returns position 0 and
    // getPoint(30) returns position 20.
    index = MathUtils.clamp(index, 0, curves.size - 1);


    return curves.get(index);
  }

  @Override
  public CurveSettings copy() {
    return new CurveSettings(toProto());
  }

  public void reset() {
    // Works by list position and relies on at least ten points; after construction position 0
    // holds index -1, so 3.985 goes to index -1 and 0.000 to index 0. Positions 10 to 20 are left
    // as they are.
    curves.get(0).setValue(3.985f);
    curves.get(1).setValue(0.000f);
    curves.get(2).setValue(3.985f);
    curves.get(3).setValue(2.652f);
    curves.get(4).setValue(1.806f);
    curves.get(5).setValue(1.392f);
    curves.get(6).setValue(1.159f);
    curves.get(7).setValue(1.000f);
    curves.get(8).setValue(0.833f);
    curves.get(9).setValue(0.650f);
  }

  public void setPointValue(int index, float value) {
    CurvePoint point = findPoint(index);
    if(point==null){
      return;
    }
    point.setValue(value);
  }

  public CurveSettings(int id) {
    super(id);

    int pointCount= 21;

    // point indices run from -1 to 19
    for (int i = 0; i < pointCount; i++) {
      curves.add(new CurvePoint(i-1).setValue(0));
    }
    reset();
  }
}
