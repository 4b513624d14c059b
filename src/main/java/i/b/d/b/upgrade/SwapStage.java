/*
 * Numbers the swap stages 0 to 4 so they can be looked up and stepped in order.
 */
package i.b.d.b.upgrade;

public enum SwapStage {

    STOCK(0), SWAP_STAGE_I(1), SWAP_STAGE_II(2),
    SWAP_STAGE_III(3), SWAP_STAGE_IV(4);

    private int stageNumber;

    SwapStage(int stageNumber) {
        this.stageNumber = stageNumber;
    }

    /**
     * Scans all five values; a number outside 0..4 gives null, as does next() from SWAP_STAGE_IV.
     */
    public static SwapStage fromNumber(int number) {
        for (SwapStage value : values()) {
            if (value.stageNumber == number) {
                return value;
            }
        }
        return null;
    }

    public static int maxStageNumber() {
        return SwapStage.SWAP_STAGE_IV.getStageNumber();
    }

    public SwapStage next() {
        return fromNumber(stageNumber + 1);
    }

    public int getStageNumber() {
        return stageNumber;
    }
}
