/*
 * Supplies four fixed ascending values, 2, 3, 4 and 4.5, for the rating filter; once loaded is set
 * the list is cached.
 */
package app.filter.options;

import com.badlogic.gdx.utils.Array;

public class RatingOptions extends OptionList<Float> {

    @Override
    protected void load() {
        try {
            super.load();
            options = new Array<>();
            options.add(2f);
            options.add(3f);
            options.add(4f);
            options.add(4.5f);

            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
    }
}
