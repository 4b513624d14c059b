/*
 * Pairs one PartUpgrade with another Fittable. Every Fittable query (read-only state, drop
 * acceptance, install and remove checks) is forwarded to that delegate, and only getItem answers
 * from this class. A null delegate would fail on the first query.
 */
package app.ui.shop.upgrade;

import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import ui.upgrade.Fittable;

public class SlotChoice implements Fittable {
	private PartUpgrade item;
	private Fittable delegate;

	public SlotChoice(PartUpgrade item, Fittable delegate) {
		this.item = item;
		this.delegate = delegate;
	}
	
	@Override
	public boolean isReadOnly() {
		return delegate.isReadOnly();
	}
	
	@Override
	public boolean isAcceptingDrops() {
		return delegate.isAcceptingDrops();
	}

	public PartUpgrade getItem() {
		return item;
	}
	
	
	@Override
	public boolean canInstall(Car car, SlotType type) {
		return delegate.canInstall(car, type);
	}
	
	
	@Override
	public boolean canRemove(Car car, SlotType type) {
		return delegate.canRemove(car, type);
	}
}
