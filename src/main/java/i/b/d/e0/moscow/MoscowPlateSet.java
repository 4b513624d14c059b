/*
 * Region rules for the single code 77. Only 77 is valid, its series label is "77", and each
 * getFactory call builds a new MoscowSeriesPlate for region RU_MVD with that label.
 */
package i.b.d.e0.moscow;

import car.plate.PlateFactory;
import car.plate.PlateRegistry;
import car.plate.RegionRules;

public class MoscowPlateSet implements RegionRules {
    private static final int[] codes = {77};
    private static String[] labels = {"77"};

    @Override
    public int[] getIndexes() {
        return codes;
    }

    @Override
    public boolean isValidNumber(int num) {
        return num == 77;
    }

    @Override
    public String getSeries(int num) {
        // The argument is ignored because the table has only one label.
        return labels[0];
    }

    @Override
    public PlateFactory getFactory(int num) {
        return new MoscowSeriesPlate(PlateRegistry.Region.RU_MVD, num, getSeries(num));
    }
}
