/*
 * Builds the tag filter options from the ids of the stats in StatCache, sorted ascending. Any
 * exception prints its trace and leaves loaded false, so the next read rebuilds the list.
 */
package app.filter.options;

import com.badlogic.gdx.utils.Array;

import app.registry.StatCache;

import vinyl.market.SlotSnapshot;

import java.util.Collection;

public class TagOptions extends OptionList<Integer> {

    @Override
    protected void load() {
        try {
            super.load();
            Collection<SlotSnapshot> items = StatCache.getStats();
            options = new Array<>();
            int id;

            for (SlotSnapshot wrap: items) {
                id = wrap.getId();
                // Unlike the car lists, repeated ids are kept.
                options.add(id);
            }

            options.sort((lhs, rhs) -> Integer.compare(lhs, rhs));

            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
    }
}
