package plate.threeletter;

import car.plate.PlateFactory;
import car.plate.PlateRegistry;
import car.plate.RegionRules;

/**
 * Kazakh region codes 01 to 20. num is the region code itself and becomes the two-digit series at
 * the end of the plate, e.g. 2 gives "02".
 */
public class KazakhstanPlateGenerator implements RegionRules {
    private static final int[] codes = new int[20];

    static {
        for (int i = 0; i < codes.length; i++) {
            codes[i] = i + 1;
        }
    }

    @Override
    public String getSeries(int num) {
        return String.format("%02d", num);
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
        return new ThreeLetterPlateGenerator(PlateRegistry.Region.KZ, num, getSeries(num));
    }
}
