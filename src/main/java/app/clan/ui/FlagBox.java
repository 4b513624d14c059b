/*
 * Immutable holder for one FlagType, fixed when constructed.
 */
package app.clan.ui;

import app.reward.flag.FlagType;

public class FlagBox {
    private final FlagType flag;

    public FlagBox(FlagType flag) {
        this.flag = flag;
    }

    public FlagType getFlag() {
        return flag;
    }
}
