package app.game.logic.car.upgrade;

import app.items.carset.CarSet;
import app.items.carset.CarStats;
import game.car.parts.PartUpgrade;

import java.util.ArrayList;
import java.util.List;

/**
 * The fitted parts of one item set. The set's bonus tier is chosen by how many of its parts are
 * fitted.
 */
public class UpgradeSet {
    private CarSet definition;
    private final List<PartUpgrade> upgrades = new ArrayList<>();

    public UpgradeSet withDefinition(CarSet definition) {
        this.definition = definition;
        return this;
    }

    public void add(PartUpgrade upgrade) {
        upgrades.add(upgrade);
    }

    /**
     * Null when no tier of the set is reached yet.
     */
    public CarStats getActiveBonus() {
        if (definition == null) {
            return null;
        }
        return definition.statsForLevel(upgrades.size());
    }
}
