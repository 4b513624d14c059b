package car.plate.britain;

import car.plate.PlateFactory;
import car.plate.PlateRegistry;
import car.plate.RegionRules;

/**
 * British area codes, the first two letters of a plate. num is a 1-based index into areas, so 1
 * gives "AA" (Anglia) and 10 gives "LA" (London).
 */
public class GreatBritainPlateGenerator implements RegionRules {
    private static final String[] areas = {
            "AA", "BA", "CA", "DA", "EA", "FA", "GA", "HA", "KA", "LA",
            "MA", "NA", "OA", "PA", "RA", "SA", "VA", "WA", "YA"
    };
    private static final int[] indexes = new int[areas.length];

    static {
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i + 1;
        }
    }

    @Override
    public String getSeries(int num) {
        return areas[num - 1];
    }

    @Override
    public boolean isValidNumber(int num) {
        return num > 0 && num <= areas.length;
    }

    @Override
    public int[] getIndexes() {
        return indexes;
    }

    @Override
    public PlateFactory getFactory(int num) {
        return new GreatBritainPlate(PlateRegistry.Region.GB, num, areas[num - 1]);
    }
}
