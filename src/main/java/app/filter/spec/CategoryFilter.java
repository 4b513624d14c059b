/*
 * Passes paint items whose car, looked up by car id, has a class name that the chosen category
 * contains.
 */
package app.filter.spec;

import app.car.tuning.CarClass;
import app.filter.Filter;
import app.paint.scene.PaintItem;
import app.registry.SortedEntryIndex;
import car.Car;

public class CategoryFilter implements Filter<PaintItem> {
	
	private CarClass category;
	
	@Override
	public boolean test(PaintItem p){
		if(p == null){
			return false;
		}
		Car car = SortedEntryIndex.findEntry(p.getCarId());
		return category.contains(car.getClassName());
	}
	
	public CategoryFilter setCategory(CarClass category){
		// A null category is stored as CarClass.DEFAULT, so test has a category once this setter
		// has run.
		this.category = (category == null ? CarClass.DEFAULT : category);
		return this;
	}
	
}
