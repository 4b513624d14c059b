package app.util;

import app.crypto.Sha256Hasher;

/**
 * File names for keys of any text: the hex SHA-256 of the key, so every key gives the same safe
 * name on every platform.
 */
public class FileNames {

	public static String forKey(String key) {
		return new Sha256Hasher().hash(key);
	}
}
