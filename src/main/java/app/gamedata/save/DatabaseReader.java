/*
 * Reads a packet as repeated pairs of an int type number followed by a byte payload, and collects
 * them into a map keyed by DatabaseType until no further int can be read.
 */
package app.gamedata.save;

import app.messages.MessageTypes.DatabaseType;
import net.ixvevel.Packet;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReader {

   public static Map<DatabaseType, byte[]> read(Packet packet) {      
      return readMap(packet);
   }

   private static Map<DatabaseType, byte[]> readMap(Packet packet) {

      Map<DatabaseType, byte[]> rawDatabases = new HashMap<>();
      
      // Arguments are evaluated left to right, so the type number is consumed before its payload.
      // A type number that appears twice keeps only its last payload.
      while (packet.canReadInt()) {
         rawDatabases.put(DatabaseType.forNumber(packet.readInt()), packet.readBytes());
      }

      return rawDatabases;
   }
}
