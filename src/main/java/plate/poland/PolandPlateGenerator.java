/*
 * Maps a 1-based number onto 91 Polish district codes and builds a plate factory for the code. The
 * static block fills indexes with 1 to 91. getSeries and getFactory read codes at num - 1, so they
 * depend on isValidNumber's range check.
 */
package plate.poland;

import car.plate.PlateFactory;
import car.plate.RegionRules;

/**
 * Polish district codes. num is a 1-based index into codes, so 1 gives "WA". Two-letter codes are
 * the cities, three-letter codes the districts; the code is the plate's region prefix.
 */
public class PolandPlateGenerator implements RegionRules {
    /**
     * Position fixes the number. For example, 16 gives "KR" and 91 gives "ZPL".
     */
    private static final String[] codes = {
            "WA", "WB", "WD", "WE", "WF", "WH", "WI", "WJ", "WK", "WN", "WT", "WU", "WW", "WX", "WY",
            "KR", "KK", "KN", "KT", "PO", "PY", "PZ", "DW", "DX", "DB", "DJ", "DL", "GD", "GA", "GS",
            "SK", "SC", "SG", "SO", "ST", "SY", "SZ", "EL", "EP", "ES", "LU", "LB", "LC", "LZ", "BI",
            "BL", "BS", "RZ", "RK", "RP", "RT", "OP", "TK", "CB", "CG", "CT", "CW", "NO", "NE", "FZ",
            "FG", "ZS", "ZK", "ZSW",
            "WPI", "WPR", "WOT", "WGM", "WML", "KRA", "KWI", "KOS", "POZ", "PGN", "DWR", "DKL", "GKA",
            "GWE", "SBI", "SPS", "ELW", "LLB", "LPU", "BIA", "RZE", "ONY", "TKI", "CTR", "NOL", "FSW",
            "ZPL"
    };
    /**
     * Shared with every caller of getIndexes, never copied.
     */
    private static final int[] indexes = new int[codes.length];

    static {
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i + 1;
        }
    }

    @Override
    public String getSeries(int num) {
        // Throws ArrayIndexOutOfBoundsException outside 1 to 91.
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
        return new PolishPlateGenerator(num, codes[num - 1]);
    }
}
