/*
 * Supplies the two integer options 0 and 1 for the modified filter, added by a single two-value
 * call.
 */
package app.filter.options;

import com.badlogic.gdx.utils.Array;

public class ModifiedOptions extends OptionList<Integer> {

    @Override
    protected void load() {
        super.load();
        options = new Array<>();
        options.add(
                0,
                1
        );
    }
}
