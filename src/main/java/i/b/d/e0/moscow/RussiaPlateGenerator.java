/*
 * Region rules for Russian plates: a sorted table of accepted region codes, used for validity
 * checks, plus series text and plate factories built from a code.
 */
package i.b.d.e0.moscow;

import car.plate.PlateFactory;
import car.plate.PlateRegistry;
import car.plate.RegionRules;

import java.util.Arrays;

/**
 * Russian region codes. num is the region code itself, so 77 gives the series "77"; codes below
 * 10 are written with a leading zero.
 */
public class RussiaPlateGenerator implements RegionRules {
    private static final int[] codes;

    static {
        int[] extra = {102, 113, 116, 121, 122, 123, 124, 125, 126, 134, 136, 138, 142, 147, 150, 152, 154, 159,
                161, 163, 164, 173, 174, 177, 178, 186, 190, 196, 197, 198, 199, 250, 277, 299, 716, 750, 761,
                763, 774, 777, 790, 797, 799};
        // 99 generated codes followed by the 43 extras, 142 entries in all.
        codes = new int[99 + extra.length];
        for (int i = 0; i < 99; i++) {
            codes[i] = i + 1;
        }
        // Extras start above 99 and ascend, keeping the whole array sorted as binarySearch
        // requires; new extras must keep that order.
        System.arraycopy(extra, 0, codes, 99, extra.length);
    }

    @Override
    public String getSeries(int num) {
        // Pads to two digits: 7 gives "07", while 177 stays "177".
        return String.format("%02d", num);
    }

    @Override
    public boolean isValidNumber(int num) {
        return Arrays.binarySearch(codes, num) >= 0;
    }

    @Override
    public int[] getIndexes() {
        // Returns the shared array itself, not a copy.
        return codes;
    }

    @Override
    public PlateFactory getFactory(int num) {
        return new MoscowShortPlate(PlateRegistry.Region.RU, num, getSeries(num));
    }
}
