/*
 * Accepts only disk and tire parts, using ItemFilter's count and set rules. It also requires the
 * part's ratio, read through RatioProvider, to equal level as an exact float comparison. Parts of
 * every other type are rejected.
 */
package app.garage;

import app.car.tuning.CarClass;
import car.RatioProvider;
import game.car.parts.TunablePart;

class TireFilter extends Garage.ItemFilter {
	final Garage garage;

	TireFilter(Garage garage) {
		garage.super();
		this.garage=garage;
	}

	@Override
    public boolean matches(TunablePart item) {
        switch(item.getType()) {
            case IT_DISK:
            case IT_TIRES:
                if(ownedOnly) {
                    // The cast throws ClassCastException for a disk or tire item that does not
                    // implement RatioProvider.
                    return (item.getCount()==carId||item.hasSetId()||item.getSetTags().contains(CarClass.SPECIAL_TAG,true))
                            &&((RatioProvider)item).getRatio()==level;
                }

                return item.hasCount()&&item.getCount()==carId&&((RatioProvider)item).getRatio()==level;
            default:
                return false;
        }
    }
}
