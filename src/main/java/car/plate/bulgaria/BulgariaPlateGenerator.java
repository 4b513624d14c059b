/*
 * Maps 1-based province numbers to Bulgarian province codes and builds a BulgariaPlate for one of
 * them. indexes lists every number isValidNumber accepts, 1 to 30.
 */
package car.plate.bulgaria;

import car.plate.PlateFactory;
import car.plate.PlateRegistry;
import car.plate.RegionRules;

/**
 * Bulgarian province codes. num is a 1-based index into codes, so 1 gives "A" (Burgas).
 */
public class BulgariaPlateGenerator implements RegionRules {
    private static final String[] codes = {
            "A", "B", "BH", "BP", "BT", "E", "EB", "EH", "K", "KH", "M", "H", "OB", "P", "PA",
            "PB", "PK", "PP", "C", "CA", "CB", "CC", "CH", "CM", "CO", "CT", "T", "TX", "X", "Y"
    };
    private static final int[] indexes = new int[codes.length];

    static {
        for (int i = 0; i < indexes.length; i++) {
            // Fills 1 to codes.length, so this list matches exactly the range isValidNumber
            // accepts.
            indexes[i] = i + 1;
        }
    }

    @Override
    public String getSeries(int num) {
        // A num outside 1 to 30 throws ArrayIndexOutOfBoundsException; isValidNumber tells which
        // values are safe.
        return codes[num - 1];
    }

    @Override
    public boolean isValidNumber(int num) {
        return num > 0 && num <= codes.length;
    }

    @Override
    public int[] getIndexes() {
        return indexes;
    }

    @Override
    public PlateFactory getFactory(int num) {
        // The plate keeps num as its code and the province as its series, e.g. 20 gives codes[19],
        // "CA".
        return new BulgariaPlate(PlateRegistry.Region.BG, num, codes[num - 1]);
    }
}
