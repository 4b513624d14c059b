/*
 * Collects upgrades and a car set, then asks the set for stats at a level equal to the number of
 * upgrades added; setSlot must be called before build.
 */
package game.car.parts;

import app.items.carset.CarSet;
import app.items.carset.CarStats;

import java.util.ArrayList;
import java.util.List;

public class PartListBuilder {
    private CarSet slot;
    private List<PartUpgrade> upgrades;

    public PartListBuilder() {
        this.upgrades = new ArrayList();
    }

    public PartListBuilder addUpgrade(PartUpgrade upgrade) {
        this.upgrades.add(upgrade);
        return this;
    }

    public CarStats build() {
        return this.slot.statsForLevel(this.upgrades.size());
    }

    public PartListBuilder setSlot(CarSet slot) {
        this.slot = slot;
        return this;
    }
}
