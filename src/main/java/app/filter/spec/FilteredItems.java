/*
 * A paint item array that is its own filter source, so getFiltered always reflects the current
 * contents. Filters combine by OR, and with none set every item is returned.
 */
package app.filter.spec;

import com.badlogic.gdx.utils.Array;

import app.filter.Filter;
import app.filter.FilteredCollection;
import app.paint.scene.PaintItem;

public class FilteredItems extends Array<PaintItem> {
	
	private FilteredCollection<PaintItem> filter;
	
	public FilteredItems(){
		this.filter = new FilteredCollection<PaintItem>();
		this.filter.setSource(this);
	}
	
	public void addFilter(Filter<PaintItem> filter){
		this.filter.addFilter(filter);
	}
	
	public void clearFilters(){
		this.filter.clearFilters();
	}
	
	public Iterable<PaintItem> getFiltered(){
		return this.filter.getFiltered();
	}
	
}
