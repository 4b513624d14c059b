/*
 * One sample of a curve: an integer rpm with a float value, convertible to and from its protobuf
 * message.
 */
package app.car2;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.Style;
import app.codec.MessageCodec;

public class CurvePoint implements MessageCodec<Style.CurvePointProto> {
   private int rpm;
   private float value;

   /**
    * Used only by fromProto, which fills the fields through readFrom right after.
    */
   private CurvePoint() {
   }

   public static CurvePoint fromProto(Style.CurvePointProto data) {
      CurvePoint point = new CurvePoint();
      point.readFrom(data);
      return point;
   }

   @Override
   public void readFrom(Style.CurvePointProto proto) {
      reset();

      rpm = proto.getRpm();
      value = proto.getValue();
   }

   public float getValue() {
      return value;
   }

   @Override
   public Style.CurvePointProto parseFrom(byte[] array) throws InvalidProtocolBufferException {
      return Style.CurvePointProto.parseFrom(array);
   }

   public void reset() {
      rpm = 0;
      value = 0;
   }

   /**
    * Writes back the same two fields readFrom reads, so fromProto(p.toProto()) has p's rpm and
    * value.
    */
   public Style.CurvePointProto toProto() {
      Style.CurvePointProto.Builder proto = Style.CurvePointProto.newBuilder();
      proto.setRpm(rpm);
      proto.setValue(value);
      return proto.build();
   }

   public int getRpm() {
      return rpm;
   }

   public CurvePoint(int rpm, float value) {
      this.rpm = rpm;
      this.value = value;
   }
}
