/*
 * Holds a car's id with its optional power curve and chassis, filled from a protobuf message
 * either directly or from raw bytes. Each load first clears every field, so a reused instance
 * keeps nothing from an earlier message.
 */
package app.car2;

import com.google.protobuf.InvalidProtocolBufferException;

import app.core.dirty.DirtyFlag;
import app.messages.Style;
import app.codec.MessageCodec;

public class CarData extends DirtyFlag implements MessageCodec<Style.CarDataProto> {
   private PowerCurve performance;
   private ChassisData chassis;
   /**
    * -1 marks that no car is loaded; reset restores it.
    */
   private long carId = -1L;

   public static CarData fromProto(Style.CarDataProto data) {
      CarData car = new CarData();
      car.readFrom(data);
      return car;
   }

   /**
    * Null bytes and bytes that fail to parse both yield null instead of an exception.
    */
   public static CarData fromBytes(byte[] bytes) {
      if (bytes == null) {
         return null;
      } else {
         try {
            return fromProto(Style.CarDataProto.parseFrom(bytes));
         } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
         }
      }
   }

   @Override
   public void readFrom(Style.CarDataProto proto) {
      reset();

      carId = proto.getCarId();
      // An absent sub-message leaves its field null, as reset set it.
      if (proto.hasPerformance()) {
         performance = PowerCurve.fromProto(proto.getPerformance());
      }

      if (proto.hasChassis()) {
         chassis = ChassisData.fromProto(proto.getChassis());
      }

      consumeDirty();
   }

   public PowerCurve getPerformance() {
      return performance;
   }

   @Override
   public Style.CarDataProto parseFrom(byte[] array) throws InvalidProtocolBufferException {
      return Style.CarDataProto.parseFrom(array);
   }

   public void reset() {
      carId = -1L;
      performance = null;
      chassis = null;
   }
}
