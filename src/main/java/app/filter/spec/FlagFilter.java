/*
 * Selects paint items by their front-spring detail: type 0 passes items whose getFrontSpring is
 * false, and any other type, or the default, passes those where it is true.
 */
package app.filter.spec;

import app.filter.Filter;
import app.paint.scene.PaintItem;

public class FlagFilter implements Filter<PaintItem> {
	
	private boolean flag = false;
	
	@Override
	public boolean test(PaintItem p){
		return (flag != p.getDetails().getFrontSpring());
	}
	
	public FlagFilter setFlag(int type){
		if(type == 0){
			this.flag = true;
		} else {
			this.flag = false;
		}
		return this;
	}
	
	
}
