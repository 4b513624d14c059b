/*
 * Holds a value under a two-part key kept as one GenericPair built in the constructor. The getters
 * read the parts back from that pair, and equality and hashing cover both the pair and the value.
 */
package app.util;

import app.pair.GenericPair;

/** A value stored under a key made of two parts. */
public class DoubleKeyEntry<K1, K2, V> {
	private GenericPair<K1, K2> key;
	private V value;

	public DoubleKeyEntry(K1 p1, K2 p2, V value) {
		this.key = new GenericPair<>(p1, p2);
		this.value = value;
	}

	public K1 getFirst() {
		return key.getFirst();
	}

	public K2 getSecond() {
		return key.getSecond();
	}

	public V getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o1) {
		if (this == o1) return true;
		if (o1 instanceof DoubleKeyEntry) {
			DoubleKeyEntry other = (DoubleKeyEntry)o1;
			if (key != null ? !key.equals(other.key) : other.key != null) return false;
			if (value != null ? !value.equals(other.value) : other.value != null) return false;
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The constructor always creates the pair, so key is non-null here. Only the value needs a
		// null check, and a null value adds 0.
		int result = key.hashCode() * 13;
		return result + (value == null ? 0 : value.hashCode());
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
