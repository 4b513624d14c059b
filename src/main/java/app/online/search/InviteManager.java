/*
 * Keeps a single shared list of pending race invites built from lobby bus events. INVITE events
 * add an entry, and rejection, server-not-found, interrupt and join-to-host events remove the
 * entry with the same lobby id. Each change is moved onto the libGDX render thread through
 * postRunnable, and then an added or removed event goes out on the app event bus for views such as
 * the notification banner.
 */
package app.online.search;

import com.badlogic.gdx.Gdx;

import app.GameApp;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.lobby.event.LobbyEvent;
import mobi.sr.lobby.OnlineServerInfo;

import net.engio.mbassy.listener.Handler;

public class InviteManager {

    private static InviteManager INSTANCE = new InviteManager();
    /**
     * A synchronized list, because bus handlers and render-thread readers can reach it from
     * different threads.
     */
    private List<Invite> invites = Collections.synchronizedList(new LinkedList<>());

    private InviteManager() {

    }

    private void addInvite(LobbyEvent event) {
        // Each invite stores a timeout of 30.0f along with the event and its server.
        Invite invite = new Invite(30.0f, event, event.getServer());
        invites.add(invite);
        GameApp.getInstance().getEventBus().post(new InviteAddedEvent(invite)).now();
    }

    public static InviteManager getInstance() {
        return INSTANCE;
    }

    private void addInviteFromLobby(LobbyEvent event) {
        addInvite(event);
    }

    private void removeInviteFromLobby(LobbyEvent event) {
        removeInvite(event);
    }

    public List<Invite> getInvites() {
        // Callers get a read-only view of the list. Changes go only through this class.
        return Collections.unmodifiableList(invites);
    }

    /**
     * Matches on lobby id and removes the first entry found. When nothing matches, the remove call
     * gets null and returns false, and the removed event is still posted with a null invite.
     */
    public boolean removeInvite(LobbyEvent event) {
        Invite toBeRemoved = null;

        for (Invite entry : invites) {
            if (entry.getLobbyEvent().getLobbyId() == event.getLobbyId()) {
                toBeRemoved = entry;
                break;
            }
        }

        boolean removed = invites.remove(toBeRemoved);

        GameApp.getInstance().getEventBus().post(new InviteRemovedEvent(toBeRemoved)).now();
        return removed;
    }

    @Handler
    public void onLobbyEvent(LobbyEvent e) {
        GameApp.getInstance();

        switch (e.getType()) {
            case INVITE: {
                // Queued with postRunnable so the list change and the bus post happen on the
                // render thread.
                Gdx.app.postRunnable(() -> addInviteFromLobby(e));
            }
            break;

            case REJECT_INVITATION:
            case SERVER_NOT_FOUND:
            case INTERRUPT:
            case JOIN_TO_HOST: {
                Gdx.app.postRunnable(() -> removeInviteFromLobby(e));
            }
            break;
        }
    }

    public static class InviteRemovedEvent {
        private Invite invite;

        public InviteRemovedEvent(Invite invite) {
            this.invite = invite;
        }
    }

    public static class InviteAddedEvent {
        private Invite invite;

        public InviteAddedEvent(Invite invite) {
            this.invite = invite;
        }
    }

    /**
     * Two invites are equal when their lobby events are equal. hashCode hashes the same single
     * field, so the two stay consistent.
     */
    public static class Invite {
        private float timeout;
        private LobbyEvent lobbyEvent;
        private OnlineServerInfo serverInfo;

        public Invite(float timeout, LobbyEvent lobbyEvent, OnlineServerInfo serverInfo) {
            this.timeout = timeout;
            this.lobbyEvent = lobbyEvent;
            this.serverInfo = serverInfo;
        }

        public LobbyEvent getLobbyEvent() {
            return lobbyEvent;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || Invite.class != o.getClass()) {
                return false;
            }

            Invite invite = (Invite) o;

            return lobbyEvent.equals(invite.lobbyEvent);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] {lobbyEvent});
        }
    }
}
