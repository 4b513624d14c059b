/*
 * Declares shared wrapped numeric settings: limits of 420, 300, 240, 120 and 0, a unit scale of 1
 * and a gravity of -9.8.
 */
package mobi.sr.lobby;

import engine.game.client.values.FloatValue;
import engine.game.client.values.IntValue;

public interface OnlineConfig {

    IntValue HIGH_LIMIT    = new IntValue(420);
    IntValue MID_LIMIT     = new IntValue(300);
    IntValue LOW_LIMIT     = new IntValue(240);
    IntValue MIN_LIMIT     = new IntValue(120);
    IntValue ZERO_LIMIT    = new IntValue(0);

    @Deprecated
    IntValue DEFAULT_LIMIT = new IntValue(420);

    FloatValue UNIT_SCALE  = new FloatValue(1.0f);
    FloatValue GRAVITY     = new FloatValue(-9.8f);

    /**
     * Computed once when the interface is initialized: 420 times 1/30, truncated to int, gives 14.
     */
    @Deprecated
    int FRAME_TICKS = (int) (DEFAULT_LIMIT.getValue() * (1f / 30f));

}
