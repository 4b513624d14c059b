/*
 * Offers true at index 0 and false at index 1 for the favourite filter.
 */
package app.filter.options;

public class FavouriteOptions extends OptionList<Boolean> {

    @Override
    protected void load() {
        super.load();
        options.add(true);
        options.add(false);
    }
}
