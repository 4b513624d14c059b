/*
 * Reports the polarity an upgradeable part's stats give to a car property. getPolarity checks the
 * part's primary, secondary and tertiary stats in that order, skipping null ones. It returns the
 * mode of the first one whose mapped property matches, or NEUTRAL if none does.
 */
package app.ui.garage;

import app.messages.StatsProto;
import car.UpgradeablePart;
import app.core.game.screen.CarProperty;
import app.ui.shop.upgrade.PartStatsMapper;

public class OutcomeResolver implements PolarityProvider {
    private UpgradeablePart<?> part;

    public OutcomeResolver(UpgradeablePart<?> part) {
        this.part = part;
    }

    @Override
    public StatsProto.Polarity getPolarity(final CarProperty statType) {

        // If two slots map to the same property, the earlier slot decides.
        if (this.part.getPrimaryStats() != null && PartStatsMapper.toStatType(this.part.getPrimaryStats()) == statType) {
            return this.part.getPrimaryStats().getMode();
        }

        if (this.part.getSecondaryStats() != null && PartStatsMapper.toStatType(this.part.getSecondaryStats()) == statType) {
            return this.part.getSecondaryStats().getMode();
        }

        if (this.part.getTertiaryStats() != null && PartStatsMapper.toStatType(this.part.getTertiaryStats()) == statType) {
            return this.part.getTertiaryStats().getMode();
        }

        return StatsProto.Polarity.NEUTRAL;
    }
}
