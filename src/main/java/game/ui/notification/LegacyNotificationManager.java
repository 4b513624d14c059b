/*
 * Keeps one global notification state: the current widget and event, a pending event queue, an
 * elapsed timer and a silent flag. attach subscribes the singleton to an MBassador bus. release
 * clears the silent flag and unsubscribes it. A click resets the state only when it comes from the
 * current widget.
 */
package game.ui.notification;

import java.util.LinkedList;
import java.util.Queue;

import app.race.notification.NotificationEvent;

import net.engio.mbassy.bus.AbstractPubSubSupport;
import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

@Deprecated
public class LegacyNotificationManager implements NotificationListener {
    private static final LegacyNotificationManager instance = new LegacyNotificationManager();

    private boolean silent;
    private NotificationEvent currentEvent;
    private NotificationWidget currentWidget;
    private MBassador bus;

    private float elapsed;

    private Queue<NotificationEvent> queue = new LinkedList<>();

    private LegacyNotificationManager() {
        super();
    }

    public static LegacyNotificationManager getInstance() {
        return instance;
    }

    @Override
    public void onNotificationClicked(NotificationWidget widget) {
        // Clicks from any other widget are ignored. For the current one, the widget is disposed,
        // the queue head is dropped and the timer restarts at zero.
        if (currentWidget != null && currentWidget.equals(widget)) {
            widget.dispose();
            queue.poll();
            currentWidget = null;
            currentEvent = null;
            elapsed = 0f;
        }
    }

    public LegacyNotificationManager notSilent() {
        return setSilent(false);
    }

    public LegacyNotificationManager silent() {
        return setSilent(true);
    }

    public void attach(MBassador bus) {
        this.bus = bus;
        bus.subscribe(this);
    }

    public LegacyNotificationManager setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public void release() {
        notSilent();
        // Read into a local so the null check and the unsubscribe use the same reference.
        AbstractPubSubSupport bus = this.bus;
        if (bus != null) {
            bus.unsubscribe(this);
            this.bus = null;
        }
    }

    public void update(float delta) {
    }

    @Handler
    public void handleNotificationEvent(NotificationEvent event) {
    }
}
