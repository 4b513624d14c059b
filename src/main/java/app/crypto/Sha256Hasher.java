/*
 * Hashes strings with SHA-256 and returns the digest as lowercase hex.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Hasher implements Hasher
{
    @Override public String hash(String input)
    {
        // Encodes the input as UTF-8, then writes each of the 32 digest bytes as two zero-padded
        // lowercase hex digits (byte 0x0a gives "0a"), so the result is always 64 characters; a
        // missing algorithm is rethrown unchecked.
        try { MessageDigest digest = MessageDigest.getInstance("SHA-256"); byte[] bytes = digest.digest(input.getBytes(StandardCharsets.UTF_8)); com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder(); for (byte b : bytes) builder.append(String.format("%02x", b)); return builder.toString(); } catch (NoSuchAlgorithmException e) { throw new RuntimeException(e); }
    }
}
