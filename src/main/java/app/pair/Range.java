package app.pair;

/**
 * An int range given by its two ends; what the ends mean is up to the reader.
 */
public interface Range
{
    int getMin();

    int getMax();

    /**
     * Immutable range with fixed ends.
     */
    class Bounds implements Range
    {
        private final int min;
        private final int max;

        public Bounds(int min, int max)
        {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getMin()
        {
            return min;
        }

        @Override
        public int getMax()
        {
            return max;
        }
    }
}
