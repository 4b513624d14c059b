/*
 * Abstraction for turning a string into a hashed string.
 */
package app.crypto;

public interface Hasher {
    String hash(String input);
}
