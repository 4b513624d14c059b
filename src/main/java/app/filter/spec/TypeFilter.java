/*
 * Passes paint items whose car id equals the set type id; until setTypeId runs, that id is 0.
 */
package app.filter.spec;

import app.filter.Filter;
import app.paint.scene.PaintItem;

public class TypeFilter implements Filter<PaintItem> {
	
	private int typeId;
	
	@Override
	public boolean test(PaintItem p){
		return p.getCarId() == typeId;
	}
	
	public TypeFilter setTypeId(int typeId){
		this.typeId = typeId;
		return this;
	}
	
}
