/*
 * Loads a chassis message into a version, a weight and setup parts indexed by part id. Only the
 * static factory creates instances, and each readFrom replaces all earlier parts.
 */
package app.car2;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.Style;
import app.codec.MessageCodec;

import java.util.HashMap;
import java.util.Map;

public class ChassisData implements MessageCodec<Style.UpgradeListener> {
   private int version = 0;
   private int weight = 0;

   /**
    * Keyed by part id; two parts with the same id leave only the later one.
    */
   private Map<Integer, SetupPart> parts = new HashMap();

   private ChassisData() {
   }

   public static ChassisData fromProto(Style.UpgradeListener data) {
      // A null message gives null instead of an empty chassis.
      if (data == null) {
         return null;
      } else {
         ChassisData chassis = new ChassisData();
         chassis.readFrom(data);
         return chassis;
      }
   }

   @Override
   public void readFrom(Style.UpgradeListener proto) {
      clearParts();

      version = proto.getVersion();
      weight = proto.getWeight();
      for (Style.SetupPartProto part : proto.getPartsList()) {
         SetupPart setupPart = SetupPart.fromProto(part);
         parts.put(setupPart.getId(), setupPart);
      }
   }

   @Override
   public Style.UpgradeListener parseFrom(byte[] array) throws InvalidProtocolBufferException {
      return Style.UpgradeListener.parseFrom(array);
   }

   public void clearParts() {
      parts.clear();
   }
}
