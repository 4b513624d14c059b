/*
 * Offers true then false for the my filter; defaultId reports index 0, which holds true.
 */
package app.filter.options;

public class MyOptions extends OptionList<Boolean> {

    @Override
    protected void load() {
        super.load();
        options.add(true);
        options.add(false);
    }

    public int defaultId() {
        return 0;
    }
}
