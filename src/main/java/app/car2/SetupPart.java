/*
 * Copies one setup part, an id with a value, a minimum, a maximum and a step, from its protobuf
 * message.
 */
package app.car2;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.Style;
import app.codec.MessageCodec;

public class SetupPart implements MessageCodec<Style.SetupPartProto> {
   private int id = 0;
   private float value = 0F;
   private float minValue = 0F;
   private float maxValue = 0F;
   private float step = 0F;

   private SetupPart() {
   }

   /**
    * The private constructor leaves every field at 0 until readFrom fills it.
    */
   public static SetupPart fromProto(Style.SetupPartProto data) {
      SetupPart part = new SetupPart();
      part.readFrom(data);
      return part;
   }

   @Override
   public void readFrom(Style.SetupPartProto proto) {
      // reset does nothing, so readFrom relies on overwriting all five fields.
      reset();

      id = proto.getId();
      value = proto.getValue();
      minValue = proto.getMinValue();
      maxValue = proto.getMaxValue();
      step = proto.getStep();
   }

   /**
    * Serves as the key in ChassisData's parts map.
    */
   public int getId() {
      return id;
   }

   @Override
   public Style.SetupPartProto parseFrom(byte[] array) throws InvalidProtocolBufferException {
      return Style.SetupPartProto.parseFrom(array);
   }

   public void reset() {

   }
}
