/*
 * Wraps one tuning slot on one car. The slot's upgrade at construction becomes the default.
 * setValue applies a new value, or removes the upgrade when given null, and reset applies the
 * default the same way.
 */
package app.ui.shop.upgrade;

import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.TuningSlot;

public class DynoEntry {
	private PartUpgrade value;
	private Car engine;
	private TuningSlot slot;
	private PartUpgrade defaultValue;

	public DynoEntry(Car engine, TuningSlot tuningSlot) {
		this.engine = engine;
		this.slot = tuningSlot;
		// The entry has to be built before the slot is changed, or the default will not be the
		// original upgrade.
		this.defaultValue = tuningSlot.getUpgrade();
	}
	
	public PartUpgrade getDefaultValue() {
		return defaultValue;
	}
	
	// puts the slot's original upgrade back
	public void reset() {
		if(defaultValue == null) {
			slot.removeUpgrade(engine);
		}
		else {
			slot.findUpgrades(defaultValue, engine);
		}
	}

	public void setValue(PartUpgrade value) {
		this.value = value;
		if(value == null) {
			slot.removeUpgrade(engine);
		}
		else {
			slot.findUpgrades(value, engine);
		}
	}
}
