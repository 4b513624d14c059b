/*
 * Per-region rules: the valid region numbers, their series, and a plate factory for each number.
 */
package car.plate;

public interface RegionRules {

   String getSeries(int number);

   boolean isValidNumber(int number);

   int[] getIndexes();

   PlateFactory getFactory(int number);
}
