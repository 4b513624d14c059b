/*
 * Recording sinks are installed into the static Analytics configuration, game events are fired,
 * and the recorded strings are compared in order. Every sink callback goes through record, which
 * drops calls made on any other thread. Because the configuration is static, the After method
 * disables analytics and installs fresh default sinks so the next test starts from defaults.
 */
package app.wallet;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Game events reach the analytics sinks the platform sets up at start. */
public class AnalyticsTest {

    private final List<String> events = new ArrayList<>();
    /**
     * This is captured when JUnit constructs the test instance, which happens on the thread that
     * runs the test.
     */
    private final Thread testThread = Thread.currentThread();

    /** Only the test's own events: a client another test closed may still report its lost connection. */
    private void record(String event) {
        if (Thread.currentThread() == testThread) {
            events.add(event);
        }
    }

    private final MessageSink sink = new MessageSink() {
        @Override
        public void onMessage(String name) {
            record(name);
        }

        @Override
        public void onData(String name, Map map) {
            // The map's toString formats the data, so onBoxOpened(7) is recorded with {baseId=7}.
            record(name + " " + map);
        }

        @Override
        public void onError(String message, String errorType, Throwable throwable) {
            record(message + " " + errorType);
        }
    };

    private final BreadcrumbSink breadcrumbs = new BreadcrumbSink() {
        @Override
        public void onScreen(String name) {
            record("notice " + name);
        }
    };

    @After
    public void restoreDefaults() {
        // Sinks are reset after disabling, so leftover events cannot reach this test's recorders.
        Analytics.setEnabled(false);
        Analytics.setEventSink(new MessageSink());
        Analytics.setBreadcrumbs(new BreadcrumbSink());
    }

    @Test
    public void anEventReachesTheEventSinkAndTheBreadcrumbs() {
        // as AndroidApplication.onCreate sets them up
        Analytics.setEventSink(sink);
        Analytics.setBreadcrumbs(breadcrumbs);
        // Enabling comes last, after both sinks are in place.
        Analytics.setEnabled(true);

        // as GarageHubScreen.reset reports it
        Analytics.onGarageShown();
        Analytics.onBoxOpened(7);

        // One garage event reaches the event sink first and the breadcrumbs second, and the box
        // event reaches only the event sink.
        assertEquals(List.of("Экран гаража", "notice Экран гаража", "Открытие ящика {baseId=7}"), events);
    }

    @Test
    public void untilEnabledOnlyTheUngatedEventsAreSent() {
        Analytics.setEventSink(sink);
        Analytics.setBreadcrumbs(breadcrumbs);

        // Without setEnabled, these first two calls record nothing, while the transaction check
        // and the error still reach the sink.
        Analytics.onGarageShown();
        Analytics.onTestGroupError("B");
        Analytics.onTransactionCheck();
        Analytics.onError(new IllegalStateException("lost"));

        assertEquals(List.of("Проверка транзакции", "error lost"), events);
    }
}
