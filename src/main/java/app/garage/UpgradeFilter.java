/*
 * Applies ItemFilter's count and set rules and also requires the stored UpgradeMatcher to accept
 * the part. setUpgradeFilter must be called first, since a null matcher throws
 * NullPointerException.
 */
package app.garage;

import app.car.tuning.CarClass;
import game.car.parts.TunablePart;

class UpgradeFilter extends Garage.ItemFilter {
	final Garage garage;

	UpgradeFilter(Garage garage) {
		garage.super();
		this.garage=garage;
	}

	@Override
    public boolean matches(TunablePart item) {
        if(ownedOnly) {
            return (item.getCount()==carId||item.hasSetId()||item.getSetTags().contains(CarClass.SPECIAL_TAG,true))
                    &&upgradeFilter.matches(item);
        }

        // Short-circuiting means the matcher runs only after the count checks pass.
        return item.hasCount()&&item.getCount()==carId&&upgradeFilter.matches(item);
    }
}
