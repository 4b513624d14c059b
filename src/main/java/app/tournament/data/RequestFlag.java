/*
 * Immutable pair of a TopRequest and an enabled flag; forRequest builds one with the flag off.
 */
package app.tournament.data;

public class RequestFlag {
    private final TopRequest request;
    private final boolean enabled;

    public RequestFlag(final TopRequest request, final boolean enable) {
        this.request = request;
        enabled = enable;
    }

    public static RequestFlag forRequest(final TopRequest request) {
        return new RequestFlag(request, false);
    }

    public TopRequest getRequest() {
        return request;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
