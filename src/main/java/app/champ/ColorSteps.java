/*
 * Shortcut lookups over the ColorStep table. The colour and count must name an existing step,
 * because find returns null otherwise.
 */
package app.champ;

@SuppressWarnings({"ALL", "WeakerAccess", "unused"})
public class ColorSteps {

    public static ColorStep getNext(ColorTier color, int count) {
        ColorStep step = ColorStep.find(color, count);
        return step.next();
    }

    public static ColorStep getPrevious(ColorTier color, int count) {
        ColorStep step = ColorStep.find(color, count);
        return step.previous();
    }

    // True only for WHITE at its full count, which is the first entry of that table.
    public static boolean isStart(ColorTier color, int count) {
        return color == ColorTier.WHITE && count == ColorTier.WHITE.getCount();
    }
}
