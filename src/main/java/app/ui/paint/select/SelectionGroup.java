/*
 * Tracks an ordered set of Selectable items and which of them was last selected. Adding an item
 * registers the group with it, and removing an item unregisters it. check gives exclusive
 * selection by unchecking every other item without firing events. selectAt sets the check state by
 * clamped index and fires.
 */
package app.ui.paint.select;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class SelectionGroup<T extends Selectable> {

    private T selected = null;

    private Array<T> items = new Array<>();

    public void add(T t){
        // Duplicates are ignored; contains compares with equals, not identity.
        if (contains(t)){
            return;
        }
        items.add(t);
        t.setGroup(this);
    }

    /**
     *
     * @param pos Index of the item to select, clamped to the valid range
     */
    public void selectAt(boolean checked, int pos){
        int size = items.size;
        if (size == 0) return;
        // The index is clamped, so for size 3 a pos of 7 selects index 2 and a pos of -1 selects
        // index 0.
        int realPosition = MathUtils.clamp(pos,0, size-1);
        Selectable selObj = items.get(realPosition);
        // Unlike check, this fires events and leaves the other items' states alone.
        selObj.setChecked2(checked, true);
        selected = (T) selObj;
    }

    public void clear(){
        // Only the list is emptied; selected and each item's group reference are left unchanged.
        items.clear();
    }

    public boolean contains(T t){
        return items.contains(t, false);
    }

    public T getAt(int pos){
        if (pos < 0 || pos >= size()){
            return null;
        }
        return items.get(pos);
    }

    public int indexOf(T t){
        return items.indexOf(t, false);
    }

    public Array<T> getItems() {
        return items;
    }

    public void check(T t){
        // - Only items of this group can be checked
        if (!contains(t))
            return;
        // - unselect previously selected
        for (Selectable old : items){
            if (old.isChecked()){
                // Passing false unchecks the old item without firing its event.
                old.setChecked2(false, false);
            }
        }
        // - Check this one item
        t.setChecked2(true, false);
        this.selected = t;
    }

    public void remove(T t){
        if (!contains(t)) return;
        items.removeValue(t, false);
        // The item's group is reset to null.
        t.setGroup(null);
    }

    public int size() { return items.size; }
}
