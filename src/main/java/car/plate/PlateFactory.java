/*
 * Contract for producing the plate at a given index, or failing with GameException.
 */
package car.plate;

import app.error.GameException;

public interface PlateFactory {

   Plate createPlate(int index) throws GameException;
}
