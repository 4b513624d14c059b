package app.car.tuning;

import app.game.logic.car.Car;

/**
 * Tuning classes, each with a numeric id from -1 for CUSTOM up to 6 for SWAP, an allowed flag and
 * a display title. The static checks ignore their Car argument: isOpen always returns true and the
 * other four always return false.
 */
public enum TuningClass {
   CUSTOM( -1, false, "КАСТОМ" ),
   STOCK( 0, true, "STOCK" ),
   
   STREET( 1, true, "УЛИЧНЫЙ" ),
   SEMIPRO( 2, false, "SEMIPRO" ),
   PRO( 3, false, "PRO" ),
   
   MODIFY( 4, true, "MODIFY" ),
   ANY( 5, true, "ANY" ),
   SWAP( 6, true, "SWAP" );

   final int id;
   final boolean allowed;
   final String title;
   
   TuningClass( int id, boolean allowed, String title ) {
      this.id = id;
      this.allowed = allowed;
      this.title = title;
   }

   public static boolean isOpen( Car vehicle ) {
      return true;
   }

   public static boolean isSpecial( Car vehicle ) {
      return false;
   }

   public static boolean isRestricted( Car vehicle ) {
      return false;
   }

   public static boolean isLimited( Car vehicle ) {
      return false;
   }

   public static boolean isLocked( Car vehicle ) {
      return false;
   }

}
