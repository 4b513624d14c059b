/*
 * Maps each DatabaseType to one ItemKey and serializes the keys as two parallel lists, where
 * position i of the types list pairs with position i of the ids list.
 */
package app.gamedata.save;

import app.messages.MessageTypes.DatabaseRefs;
import app.messages.MessageTypes.DatabaseType;

import java.util.HashMap;

public final class UpgradeSlotMap extends HashMap<DatabaseType, ItemKey> {

   public DatabaseRefs toProto() {

      DatabaseRefs.Builder dr = DatabaseRefs.newBuilder();

      // Entries come out in HashMap iteration order, and each entry writes the key's own type, not
      // the map key it is stored under.
      for (ItemKey key : values()) {
         dr.addTypes(key.getType());
         dr.addIds(key.getHash());
      }

      return dr.build();
   }
}
