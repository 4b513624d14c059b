/*
 * A single-method interface that maps a car property to its stats polarity.
 */
package app.ui.garage;

import app.core.game.screen.CarProperty;
import app.messages.StatsProto;

public interface PolarityProvider {
    StatsProto.Polarity getPolarity(CarProperty debugInfo);
}
