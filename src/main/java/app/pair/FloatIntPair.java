/*
 * Holds a float and an int with value equality and a matching hash. The base class exposes only
 * getters, and the nested subclass adds setters for both fields.
 */
package app.pair;

public class FloatIntPair
{
    protected float first;
    protected int   second;

    public FloatIntPair(float first, int second)
    {
        this.first = first;
        this.second = second;
    }

    public float getFirst()
    {
        return first;
    }

    public int getSecond()
    {
        return second;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Because getClass must match, a MutableFloatIntPair never equals a plain FloatIntPair
        // holding the same values.
        if (o == null || getClass() != o.getClass()) return false;

        FloatIntPair that = (FloatIntPair) o;

        // Float.compare makes NaN equal to NaN and keeps 0.0f distinct from -0.0f, consistent with
        // Float.hashCode.
        return !(second != that.second || Float.compare(that.first, first) != 0);

    }

    @Override
    public int hashCode()
    {
        int result = Float.hashCode(first);
        // Overflow in 13 * result wraps, but equal pairs still always produce equal hashes.
        result = 13 * result + second;
        return result;
    }

    @Override
    public String toString()
    {
        return first + "=" + second;
    }

    /**
     * equals and hashCode read these fields, so changing a pair while it is a key in a hash map or
     * set breaks lookups.
     */
    public static class MutableFloatIntPair extends FloatIntPair
    {
        public MutableFloatIntPair(float first, int second)
        {
            super(first, second);
        }

        public void setFirst(float first)
        {
            this.first = first;
        }

        public void setSecond(int second)
        {
            this.second = second;
        }
    }
}
