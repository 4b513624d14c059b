/*
 * A checked exception that carries only a message.
 */
package mobi.briderix.sr.android.error;

public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}
