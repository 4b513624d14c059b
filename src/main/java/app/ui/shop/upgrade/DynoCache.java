/*
 * Fits trial upgrades on a car's tuning slots while remembering each slot's original upgrade, so
 * that the original can be restored. Each SlotType maps to at most one DynoEntry. The first touch
 * of a slot creates the entry, which captures the slot's current upgrade as its default.
 * clearEntries, removeEntry and setEngine restore the defaults through DynoEntry.reset before
 * forgetting entries.
 */
package app.ui.shop.upgrade;

import app.inventory.ItemKey2;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import game.car.parts.UpgradeTier;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DynoCache {
	private Car engine;
	private Map<SlotType, DynoEntry> entries = new HashMap<SlotType, DynoEntry>();
	
	public DynoCache(Car engine) {
		setEngine(engine);
	}
	
	/**
	 * An existing entry is reused on purpose: a new one would record the already changed upgrade
	 * as the default and lose the original.
	 */
	private DynoEntry ensureEntry(SlotType slotType, TuningSlot slot, PartUpgrade value) {
		DynoEntry entry = entries.get(slotType);
		if(entry == null) {
			entry = new DynoEntry(engine, slot);
		}
		entry.setValue(value);
		entries.put(slotType, entry);
		return entry;
	}

	/**
	 * Returns the remembered original upgrade, not the trial value. It is null both when there is
	 * no entry and when the slot started empty.
	 */
	public PartUpgrade valueFor(SlotType type) {
		DynoEntry entry = entries.get(type);
		return entry == null ? null : entry.getDefaultValue();
	}
	
	public void setValue(SlotType slotType, PartUpgrade value) {
		TuningSlot slot = engine.getSlot(slotType);
		
		// handles clearing the slot
		if(value == null) {
			ensureEntry(slotType, slot, null);
			return;
		}
		
		// create a copy with the same type, id and level
		ItemKey2 key = new ItemKey2(value.getType(), value.getLevel(), -1L);
		final UpgradeTier effectiveLevel = value.getEffectiveLevel();
		PartUpgrade equivValue = new PartUpgrade<>(key);
		equivValue.setLevel(effectiveLevel);
		ensureEntry(slotType, slot, equivValue);
	}
	
	public void setEngine(Car engine) {
		// Entries are reset while the old car is still stored, so the restore acts on the old car
		// and not on the new one.
		clearEntries();
		this.engine = engine;
		entries.clear();
	}
	
	/**
	 * clears settings made by the entries
	 * @return true if there were any entries cleared
	 */
	public boolean clearEntries() {
		Collection<DynoEntry> setup = entries.values();
		boolean hasEntries = setup.size() > 0;
		for (DynoEntry dynoEntry : setup) {
			dynoEntry.reset();
		}
		entries.clear();
		return hasEntries;
	}
	
	public boolean removeEntry(SlotType type) {
		DynoEntry entry = entries.get(type);
		if(entry != null) {
			entry.reset();
			entries.remove(type);
			return true;
		}
		return false;
	}

	public int entryCount() {
		return entries.size();
	}
}
