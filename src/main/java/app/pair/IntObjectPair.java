/*
 * Pairs an int key with a nullable value, with equality and a hash over both.
 */
package app.pair;

public class IntObjectPair<V>
{
    private int key;
    private V   value;

    public IntObjectPair(int key, V value)
    {
        this.key = key;
        this.value = value;
    }

    public int getKey()
    {
        return key;
    }

    public V getValue()
    {
        return value;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // V is erased, so pairs declared with different value types can still be equal when the
        // values are equal.
        if (o instanceof IntObjectPair)
        {
            IntObjectPair p = (IntObjectPair) o;
            if (key != p.key) return false;
            // A null value equals only another null value.
            if (value != null ? !value.equals(p.value) : p.value != null) return false;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // For example, key 2 with a null value hashes to 2 * 13 + 0 = 26.
        int result = key;
        result = 13 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return key + "=" + value;
    }
}
