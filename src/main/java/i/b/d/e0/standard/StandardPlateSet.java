/*
 * Region rules with one code, 1, that accept any number and give an empty series. Each getFactory
 * call returns a new StandardPlateFormat whatever num is.
 */
package i.b.d.e0.standard;

import car.plate.PlateFactory;
import car.plate.RegionRules;

public class StandardPlateSet implements RegionRules {
    private static final int[] codes = {1};
    private static String[] labels = {""};

    @Override
    public int[] getIndexes() {
        return codes;
    }

    @Override
    public boolean isValidNumber(int num) {
        return true;
    }

    @Override
    public String getSeries(int num) {
        return "";
    }

    @Override
    public PlateFactory getFactory(int num) {
        return new StandardPlateFormat();
    }
}
