/*
 * Maps 1-based indexes to two-letter state codes and builds a Brazilian plate factory for one;
 * getIndexes lists 1 to 27, the range isValidNumber accepts.
 */
package car.plate.brazil;

import car.plate.PlateFactory;
import car.plate.PlateRegistry;
import car.plate.RegionRules;

/**
 * Brazilian states. num is a 1-based index into states, so 1 gives "AC".
 */
public class BrazilPlateGenerator implements RegionRules {
    private static final String[] states = {
            "AC", "AL", "AP", "AM", "BA", "CE", "DF", "ES", "GO", "MA", "MT", "MS", "MG", "PA",
            "PB", "PR", "PE", "PI", "RJ", "RN", "RS", "RO", "RR", "SC", "SP", "SE", "TO"
    };
    private static final int[] indexes = new int[states.length];

    static {
        // Index i holds i + 1, so indexes[0] is 1 for "AC".
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i + 1;
        }
    }

    @Override
    public String getSeries(int num) {
        // An out-of-range num such as 0 or 28 throws ArrayIndexOutOfBoundsException, so check
        // isValidNumber first.
        return states[num - 1];
    }

    @Override
    public boolean isValidNumber(int num) {
        return num > 0 && num <= states.length;
    }

    @Override
    public int[] getIndexes() {
        return indexes;
    }

    @Override
    public PlateFactory getFactory(int num) {
        return new BrazilPlate(PlateRegistry.Region.BR, num, states[num - 1]);
    }
}
