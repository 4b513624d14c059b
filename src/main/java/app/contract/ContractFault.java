/*
 * Immutable pair of a numeric code and a message, both fixed at construction.
 */
package app.contract;

public class ContractFault {

    private final int code;
    private final String message;

    public ContractFault(int code, String message) {
        this.code = code; this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }
}
