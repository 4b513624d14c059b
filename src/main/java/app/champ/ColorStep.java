/*
 * Builds one shared, ordered table of (colour, count) steps, running from WHITE to BLACK with each
 * colour's count falling to 1. Callers use it to locate a step and move one place forward or back.
 * The table is static and stays null until initSteps runs, so initSteps must be called before
 * find, next or previous.
 */
package app.champ;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ColorStep {
    private ColorTier color;
    private int count;
    private int index;

    /**
     * Entry i always has index i, which lets next and previous move by array position.
     */
    private static ColorStep[] steps;

    private ColorStep(ColorTier color, int count, int index) {
        this.color = color;
        this.count = count;
        this.index = index;
    }

    /**
     * Linear search. For BLACK any count matches, so the first BLACK step is returned. Returns
     * null when no step has that colour and count.
     */
    public static ColorStep find(ColorTier color, int count) {
        for (ColorStep step : steps) {
            if (step.color == color && (step.count == count || color.isBlack()))
                return step;
        }
        return null;
    }

    public static void initSteps() {
        ArrayList<ColorStep> all = new ArrayList<>();
        ColorTier[] colors = ColorTier.valuesReversed();
        int index = 0;
        for (ColorTier color : colors) {
            int count = color.getCount();
            // A colour with count 3 adds counts 3, 2 and 1 at the next three indices; a count of 0
            // or less adds nothing.
            while (count > 0) {
                all.add(new ColorStep(color, count--, index++));
            }
            // black gets one extra final step
            if (color.isBlack())
                all.add(new ColorStep(color, 1, index++));
        }
        steps = all.toArray(new ColorStep[0]);
    }

    public ColorTier getColor() {
        return color;
    }

    public int getCount() {
        return count;
    }

    /**
     * Null at the last entry, which is the extra BLACK step.
     */
    public ColorStep next() {
        if (this.index == steps.length - 1)
            return null;
        return steps[this.index + 1];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ColorStep colorStep = (ColorStep) o;

        if (count != colorStep.count) return false;
        return color == colorStep.color;
    }

    public ColorStep previous() {
        if (this.index == 0)
            return null;
        return steps[this.index - 1];
    }

    @Override
    public int hashCode() {
        int result = color != null ? color.hashCode() : 0;
        result = 31 * result + count;
        return result;
    }
}
