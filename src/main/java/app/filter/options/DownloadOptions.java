/*
 * Supplies nine fixed ascending values, 10 through 1000, for the downloads filter; once loaded is
 * set the list is reused rather than rebuilt.
 */
package app.filter.options;

import com.badlogic.gdx.utils.Array;

public class DownloadOptions extends OptionList<Integer> {

    @Override
    protected void load() {
        try {
            super.load();
            options = new Array<>();
            // Index 0 holds 10 and index 8 holds 1000, and larger indexes clamp to 1000 in get.
            options.add(10);
            options.add(25);
            options.add(50);
            options.add(100);
            options.add(200);
            options.add(300);
            options.add(400);
            options.add(500);
            options.add(1000);

            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
    }
}
