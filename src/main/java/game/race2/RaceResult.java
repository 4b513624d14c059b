/*
 * Race outcomes with stable integer codes; fromCode maps an unknown code, such as 7, to NONE.
 */
package game.race2;

public enum RaceResult {
    NONE(0),
    WIN(1),
    LOST(2),
    DRAW(3);

    private int code = 0;

    RaceResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public static RaceResult fromCode(int code) {
        for(RaceResult result : values()) {
            if (result.getCode() == code) {
                return result;
            }
        }
        return NONE;
    }
}
