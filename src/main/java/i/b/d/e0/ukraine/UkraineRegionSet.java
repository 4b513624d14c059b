/*
 * Region rules that map numbers 1 to 28 onto two-letter series labels by position, using index num
 * - 1. getFactory builds a UkrainePlate for region UA from the label found there.
 */
package i.b.d.e0.ukraine;

import car.plate.PlateFactory;
import car.plate.PlateRegistry;
import car.plate.RegionRules;

// Regions
public class UkraineRegionSet implements RegionRules {
    /**
     * Twenty-seven codes, with 1 placed after 20; getIndexes returns them in this order.
     */
    private static final int[] regionCodes = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 1, 21, 22, 23, 24, 25, 26, 27};
    /**
     * Twenty-eight labels, and their count sets the range isValidNumber accepts.
     */
    private static String[] regionLabels = {"AK", "AB", "AC", "AE", "AH", "AM", "AO", "AP", "AT", "AA", "AI", "BA", "BB", "BC", "BE", "BH", "BI", "BK", "BM", "BO", "AX", "BT", "BX", "CA", "CB", "CE", "CH", "II"};

    @Override
    public String getSeries(int num) {
        // num 1 gives "AK" and num 10 gives "AA". A num outside 1 to 28 throws
        // ArrayIndexOutOfBoundsException.
        return regionLabels[num - 1];
    }

    @Override
    public boolean isValidNumber(int num) {
        return (num > 0 && num <= regionLabels.length);
    }


    @Override
    public int[] getIndexes() {
        return regionCodes;
    }

    @Override
    public PlateFactory getFactory(int num) {
        // Uses the same num - 1 lookup as getSeries, so the same range applies.
        return new UkrainePlate(PlateRegistry.Region.UA, num, regionLabels[num - 1]);
    }
}
