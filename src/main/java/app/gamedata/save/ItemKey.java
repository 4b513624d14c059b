/*
 * Immutable pair of a DatabaseType and a long hash used as a value key; matches, equals and
 * hashCode all depend on exactly these two fields.
 */
package app.gamedata.save;

import app.messages.MessageTypes.DatabaseType;

public class ItemKey {
   
   private final DatabaseType type;
   private final long hash;
   
   public ItemKey(DatabaseType type, long hash) {
      this.type = type;
      this.hash = hash;
   }
   
   public boolean matches(ItemKey foreign) {
      return type == foreign.type && hash == foreign.hash;
   }

   public long getHash() {
      return hash;
   }

   public DatabaseType getType() {
      return type;
   }
   
   @Override
   public boolean equals(Object o) {
      
      // A null argument fails instanceof and returns false; matches itself would throw on null.
      if(!(o instanceof ItemKey)) {
         return false;
      }
      
      return matches((ItemKey)o);
   }
   
   @Override
   public int hashCode() {
      // Folds the long the same way Long.hashCode does and adds it to 31 times the type's hash.
      // With a null type the first term is 0, so hash 5 gives 5.
      int result = type == null ? 0 : type.hashCode();
      return 31 * result + (int)(hash ^ (hash >>> 32));
   }
   
   @Override
   public String toString() {
      // Unlike hashCode, this needs a non-null type because of type.name(); the result is the enum
      // name, " hash: ", then the number.
      return new com.badlogic.gdx.utils.StringBuilder().append(type.name()).append(" hash: ").append(hash).toString();
   }
}
