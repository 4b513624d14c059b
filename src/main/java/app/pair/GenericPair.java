/*
 * Holds two values of any types, either possibly null, with value equality and a hash built from
 * both.
 */
package app.pair;

public class GenericPair<K, V>
{
    protected K first;
    protected V second;

    public GenericPair(K first, V second)
    {
        this.first = first;
        this.second = second;
    }

    public K getFirst()
    {
        return first;
    }

    public V getSecond()
    {
        return second;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // instanceof lets subclass instances equal a GenericPair with the same values, and type
        // arguments are not compared because they are erased at runtime.
        if (o instanceof GenericPair)
        {
            GenericPair p = (GenericPair) o;
            if (first != null ? !first.equals(p.first) : p.first != null) return false;
            if (second != null ? !second.equals(p.second) : p.second != null) return false;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Null members count as 0, so a pair of two nulls hashes to 0.
        int result = first != null ? first.hashCode() : 0;
        result = 13 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return first + "=" + second;
    }
}
