/*
 * Shows notifications one at a time on a hub screen. The constructor subscribes the instance to
 * the app event bus. Its handlers turn events into NotificationWidgets, some only when user
 * settings or local flags allow it, and pass them to enqueue. enqueue adds every widget to the
 * stage at once but shows only the first; the rest wait in a FIFO queue until the shared click
 * listener disposes the clicked widget and shows the next. dispose tears everything down and
 * unsubscribes, after which enqueue drops new widgets.
 */
package game.ui.notification;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Queue;

import app.GameApp;
import app.chat.room.RoomType;
import app.lobby.event.LobbyEvent;
import app.messages.GameMessages;
import app.messages.ServerProtos;
import app.race.notification.NotificationEvent;
import app.race.task.TaskRecord;
import app.stage.HubScreen;
import ui.car.tooltip.ValueHolder;
import client.password.PreferencesSecretBackend;
import ui.notification.model.NotificationData;
import ui.notification.model.PayloadHolder;
import ui.notification.model.NewShaderEvent;
import ui.notification.model.ProfileHolder;
import ui.notification.model.SlotIndex;
import ui.notification.model.TournamentHolder;
import ui.chatinfo.model.ResourceRef;

import net.engio.mbassy.listener.Handler;

/**
 * Notifications container
 */
public class NotificationQueue implements Disposable {
    /**
     * Set to null by dispose; enqueue checks it to ignore late events.
     */
    private HubScreen stage;
    private final Queue<NotificationWidget> queue;
    private NotificationWidget current;

    private boolean chatNotifications = true;
    private boolean newMailNotifications = true;


    /**
     * Callback installed on every enqueued widget. The clicked widget is cleared as current or
     * removed from the waiting queue by identity, then disposed. If anything is still waiting, the
     * oldest widget becomes current, moves to the top of the stage's draw order and is shown.
     */
    private final NotificationListener listener = new NotificationListener() {
        @Override
        public void onNotificationClicked(NotificationWidget widget) {
            if (widget == current) {
                current = null;
            } else {
                queue.removeValue(widget, true);
            }
            widget.dispose();
            if (queue.size > 0) {
                current = queue.removeFirst();
                current.toFront();
                current.show();
            }
        }
    };

    public NotificationQueue(HubScreen stage) {
        this.stage = stage;
        queue = new Queue<>();
        GameApp.getInstance().getEventBus().subscribe(this);
    }

    @Override
    public void dispose() {
        if (current != null) {
            current.dispose();
            current = null;
        }
        // Waiting widgets were already added to the stage, so each one is disposed here too, not
        // just the current one.
        for (NotificationWidget notificationWidget : queue) {
            notificationWidget.dispose();
        }
        queue.clear();
        stage = null;
        GameApp.getInstance().getEventBus().unsubscribe(this);
    }

    @Handler
    public void handle(PreferencesSecretBackend.SecretChangedEvent event) {
        // Every secret change produces the same fixed craft-style message.
        NotificationWidget craftWidget = NotificationWidget.createCraft("Хеш скопирован в буфер обмена");
        enqueue(craftWidget);
    }

    @Handler
    public void handleNotificationEvent(NotificationEvent event) {
        // Only these two server notification types become craft widgets; all others are ignored
        // here.
        if (event.getType() == GameMessages.NotificationType.CRAFT_NOTIFICATION
                || event.getType() == GameMessages.NotificationType.TOURNAMENT_PARTICIPATE_NOTIFICATION) {
            NotificationWidget craftWidget = NotificationWidget.createCraft(event.getMessage());
            enqueue(craftWidget);
        }
    }

    public void enqueue(NotificationWidget widget) {
        // After dispose the stage is null, so widgets built by late events are dropped without
        // error. A null widget still throws, but only while the queue is live.
        if (stage == null) return;
        if (widget == null) throw new IllegalArgumentException("widget cannot be null");
        widget.setCallback(listener);
        stage.addActor(widget);
        stage.handle(null);
        // only one notification is shown at a time, the rest wait in the queue
        if (current != null) {
            queue.addLast(widget);
        } else {
            current = widget;
            widget.show();
        }

    }

    /**
     * Runtime switch read only by onChatMessageEvent; it starts true.
     */
    public void setChatNotifications(boolean chatNotifications) {
        this.chatNotifications = chatNotifications;
    }

    @Handler
    public void onCarKeyOpen(final ValueHolder valueHolder) {
    }

    @Handler
    public void onChatMessageEvent(ResourceRef resourceRef) {
        long userId = GameApp.getInstance().getUser().getId();
        // All three conditions must hold: the local chat flag is on, the room is private, and the
        // sender is not the logged-in user. So the user's own messages never notify.
        if(chatNotifications && (resourceRef.getResource().getType() == RoomType.PRIVATE) && (resourceRef.getConfig().getSenderId() != userId)) {
            enqueue(NotificationWidget.createFromType(NotificationType.CHAT_MESSAGE));
        }
    }

    @Handler
    public void onChatRaceEvent(NotificationData notificationData) {
        if(!GameApp.getInstance().getSettings().isChatNotice()) {
            return;
        }
        enqueue(NotificationWidget.createRaceResult(
                notificationData.getUser(), notificationData.getKind()
        ));
    }

    @Handler
    public void onExchangeCouponEvent(final ProfileHolder profileHolder) {

    }

    @Handler
    public void onGameTaskComplete(TaskRecord.Snapshot snapshot) {
        // postRunnable defers the enqueue to the libGDX render thread on a later frame, so the
        // stage is changed from that thread whichever thread delivers the event.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                enqueue(NotificationWidget.createFromType(NotificationType.TASK_COMPLETED));
            }
        });
    }

    @Handler
    public void onNewMailEvent(PayloadHolder.SessionPayload payload) {
        // Two gates apply: the stored new-mail setting and the local flag from
        // setNewMailNotifications. Both must be on for a notification.
        if(!GameApp.getInstance().getSettings().isNewMailNotice()) {
            return;
        }
        if(newMailNotifications) {
            enqueue(NotificationWidget.createFromType(NotificationType.NEW_MAIL));
        }
    }

    @Handler
    public void onNewShaderEvent(final NewShaderEvent placeholder) {
    }

    @Handler
    public void onRaceRequestAdded(LobbyEvent lobbyEvent) {
        if(!GameApp.getInstance().getSettings().isChatNotice()) {
            return;
        }
        if(lobbyEvent.getType() != ServerProtos.LobbyEventProto.EventType.INVITE) {
            return;
        }
    }

    @Handler
    public void onServerShutdownEvent(SlotIndex slotIndex) {
        // Server reboot notices have no settings gate and are enqueued whenever the queue is live.
        enqueue(NotificationWidget.createServerReboot(slotIndex.getIndex()));
    }

    @Handler
    public void onTournamentFinishEvent(final TournamentHolder.ClosedTournamentHolder closedTournamentHolder) {
        // Both tournament handlers share the tournaments setting, and start and finish build the
        // same widget type from the tournament object.
        if(!GameApp.getInstance().getSettings().isTournamentsNotice()) {
            return;
        }
        enqueue(NotificationWidget.createTournament(closedTournamentHolder.getTournament()));
    }

    @Handler
    public void onTournamentScheduleEvent(TournamentHolder.RunningTournamentHolder tournamentHolder) {

    }

    @Handler
    public void onTournamentStartEvent(final TournamentHolder.PendingTournamentHolder pendingTournamentHolder) {
        if(!GameApp.getInstance().getSettings().isTournamentsNotice()) {
            return;
        }
        enqueue(NotificationWidget.createTournament(pendingTournamentHolder.getTournament()));
    }

    /**
     * Runtime switch read only by onNewMailEvent, on top of the settings flag; it starts true.
     */
    public void setNewMailNotifications(boolean newMailNotifications) {
        this.newMailNotifications = newMailNotifications;
    }
}
