/*
 * Base for lazily built filter option lists: getOptions runs load until a subclass sets loaded,
 * and get and indexOf both read through it.
 */
package app.filter.options;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public abstract class OptionList<T> {

    protected boolean loaded;
    protected Array<T> options;

    public OptionList() {
        loaded = false;
        options = new Array<>();
    }

    public Array<T> getOptions() {
        if (!loaded) {
            load();
        }

        return options;
    }

    protected void load() {
        options = new Array<>();
    }

    public int indexOf(T t) {
        return getOptions().indexOf(t, false);
    }

    public T get(long index) {
        Array<T> options = getOptions();
        // Clamps to the valid range, so with four options index 9 gives 3 and -2 gives 0. An empty
        // list has no valid index, so the lookup throws.
        index = (int) MathUtils.clamp(index, 0, options.size - 1);
        return options.get((int) index);
    }
}
