/*
 * Runs a three-second race countdown. attachWorker must run first: it resolves both cars by id to
 * their root objects and takes the event bus from the game object. On the first update where the
 * player is present and not active, update freezes every finished car as a kinematic body,
 * publishes START_COUNTDOWN and zeroes its clock. Once about 3 seconds of frame deltas have
 * accumulated, it publishes GO. update returns true while counting and false once GO is sent or
 * the player is missing or active.
 */
package app.effects.timing;

import app.car.CarObject;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.core.tween.WorldListener;
import app.messages.CarProto.PartMessage;
import events.RaceEvent;

import net.engio.mbassy.bus.MBassador;

public class CountdownBehavior implements WorldListener {

    private MBassador<WorldEvent> eventBus;
    private CarObject player = null;
    private CarObject opponent = null;
    /**
     * Seconds since START_COUNTDOWN; it only means something once started is true.
     */
    private float elapsed = 0;
    private boolean started = false;
    private final long playerId;
    private final long opponentId;

    public CountdownBehavior(final long playerId, final long opponentId) {
        this.playerId = playerId;
        this.opponentId = opponentId;
    }

    @Override
    public void attachWorker(final GameObject gameObject) {
        // Either car may be absent; a null result stays null here and is guarded in update.
        player = (CarObject) gameObject.findComponent(this.playerId);
        opponent = (CarObject) gameObject.findComponent(this.opponentId);
        eventBus = gameObject.getEventBus();
        if (player != null) {
            player = player.getRoot();
        }
        if (opponent != null) {
            opponent = opponent.getRoot();
        }
    }

    @Override
    public void detachWorker() {
        player = null;
        opponent = null;
    }

    @Override
    public boolean update(final float delta) {
        // No countdown runs without a player, or while the player reports active.
        boolean playerExists = (player == null || player.isActive());
        if (playerExists) {
            return false;
        }

        boolean playerFinished = player.isFinished();
        // The opponent is frozen only when it exists, is finished and is not active; a missing
        // opponent is skipped.
        boolean opponentFinished = opponent != null && opponent.isFinished() && !opponent.isActive();

        if (playerFinished) {
            player.getBody().clearForces();
            player.getBody().setAwake(true);
            player.getBody().setKinematic(true);
        }

        if (opponentFinished) {
            opponent.getBody().clearForces();
            opponent.getBody().setAwake(true);
            opponent.getBody().setKinematic(true);
        }

        // On the start frame this sum is thrown away by the reset below, so timing counts from the
        // frame after START_COUNTDOWN.
        elapsed += delta;

        if (!started) {
            started = true;
            elapsed = 0f;

            RaceEvent startEvent = new RaceEvent(PartMessage.EventType.START_COUNTDOWN);
            eventBus.publish(startEvent);

            if (opponentFinished) {
                opponent.getBody().setDamping(1f);
            }
        } else if (elapsed >= 3f) {
            RaceEvent goEvent = new RaceEvent(PartMessage.EventType.GO);
            eventBus.publish(goEvent);
            return false;
        }

        return true;
    }

    @Override
    public void handle(final Object message) {
    }
}
