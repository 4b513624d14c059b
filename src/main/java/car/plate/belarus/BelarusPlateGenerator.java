package car.plate.belarus;

import car.plate.PlateFactory;
import car.plate.PlateRegistry;
import car.plate.RegionRules;

/**
 * Belarusian region digits 1 to 7 (7 is Minsk city). num is the region digit itself and becomes
 * the series after the dash.
 */
public class BelarusPlateGenerator implements RegionRules {
    private static final int[] codes = {1, 2, 3, 4, 5, 6, 7};

    @Override
    public String getSeries(int num) {
        return String.valueOf(num);
    }

    @Override
    public boolean isValidNumber(int num) {
        return num > 0 && num <= codes.length;
    }

    @Override
    public int[] getIndexes() {
        return codes;
    }

    @Override
    public PlateFactory getFactory(int num) {
        return new BelarusPlate(PlateRegistry.Region.BY, num, getSeries(num));
    }
}
