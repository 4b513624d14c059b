/*
 * Filter for which ownedOnly accepts every part. Otherwise only parts having a count equal to
 * carId pass.
 */
package app.garage;

import game.car.parts.TunablePart;

class OwnedFilter extends Garage.ItemFilter {
	final Garage garage;

	OwnedFilter(Garage garage) {
		garage.super();
		this.garage=garage;
	}

	@Override
    public boolean matches(TunablePart item) {
        if(ownedOnly) {
            return true;
        }
        return item.hasCount()&&item.getCount()==carId;
    }
}
