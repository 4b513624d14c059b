/*
 * Data-free event that PartsPanel posts on the app event bus.
 */
package tuning.panel.signal;

public class RefreshEvent {

    public RefreshEvent() {
    }

}
