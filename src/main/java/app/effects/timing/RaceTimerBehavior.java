/*
 * Publishes race timing events for a player and an optional opponent on a TrackSurface. Each
 * update reads the player's getGearCount value: crossing 100 or 200 posts TO_100 or TO_200
 * asynchronously. When a car passes the track edge, a FINISH event goes out for it, published with
 * the current time scale, and the car honks. Passing the end publishes CHASSIS_STOPPED for the
 * player and ends the listener. Flags make each milestone and finish fire once, and attachWorker
 * must run first to resolve the cars and the bus.
 */
package app.effects.timing;

import app.car.CarObject;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.core.tween.WorldListener;
import app.messages.CarProto.PartMessage;
import app.track.boundary.TrackSurface;
import events.CarEvent;
import events.RaceTimerEvent;

import net.engio.mbassy.bus.MBassador;

public class RaceTimerBehavior implements WorldListener {

    private GameObject gameObject;
    private MBassador<WorldEvent> eventBus;
    private CarObject player;
    private CarObject opponent;
    /**
     * One-shot flags for the 100 and 200 milestones.
     */
    private boolean reached100 = false;
    private boolean reached200 = false;
    /**
     * Guards the opponent FINISH; finished guards the player's.
     */
    private boolean finishPosted = false;
    private boolean finished = false;
    private long playerId;
    private long opponentId;

    public RaceTimerBehavior(final long playerId, final long opponentId) {
        this.playerId = playerId;
        // Player ids of zero or below are rejected; the opponent id is not checked.
        if (playerId <= 0L) {
            throw new IllegalArgumentException("Can't create RaceTimerHandler with null PID");
        }
        this.opponentId = opponentId;
    }

    private boolean pastEdge(final CarObject car, final TrackSurface surf) {
        return surf.isPastEdge(car);
    }

    private boolean pastEnd(final CarObject car, final TrackSurface surf) {
        return surf.isPastEnd(car);
    }

    @Override
    public void attachWorker(final GameObject gameObject) {
        this.gameObject = gameObject;
        this.eventBus = gameObject.getEventBus();
        this.player = (CarObject) gameObject.findComponent(playerId);
        this.opponent = (CarObject) gameObject.findComponent(opponentId);
    }

    @Override
    public void detachWorker() {
        this.gameObject = null;
        this.eventBus = null;
        this.player = null;
    }

    @Override
    public boolean update(final float delta) {
        // Without a TrackSurface loader no timing happens, and the listener ends.
        if (gameObject.getLoader() == null || !(gameObject.getLoader() instanceof TrackSurface)) {
            return false;
        }

        boolean playerIsActive = (player == null || player.isActive());

        if (playerIsActive) {
            return false;
        }

        TrackSurface surf = (TrackSurface) gameObject.getLoader();

        float gears = player.getDefinition().getGearCount();
        float scale = gameObject.getTimeScale();

        // Because of else-if, at most one milestone posts per frame. A jump from 90 to 210 posts
        // TO_100 on this frame and TO_200 on the next.
        if (!reached100 && gears >= 100f) {
            reached100 = true;
            eventBus.post(new RaceTimerEvent(scale, gears, player.getId(), RaceTimerEvent.RaceTimerType.TO_100)).asynchronously();
        } else if (!reached200 && gears >= 200f) {
            reached200 = true;
            eventBus.post(new RaceTimerEvent(scale, gears, player.getId(), RaceTimerEvent.RaceTimerType.TO_200)).asynchronously();
        }

        boolean opponentIsActive = (opponent == null || opponent.isActive());

        // The opponent's own edge crossing gets a FINISH carrying its gear count and the current
        // scale.
        if (!opponentIsActive && !finishPosted && pastEdge(opponent, surf)) {
            finishPosted = true;
            eventBus.publish(new RaceTimerEvent(scale, opponent.getDefinition().getGearCount(), opponent.getId(), RaceTimerEvent.RaceTimerType.FINISH));
            opponent.getBody().honk();
        }
        if (pastEdge(player, surf)) {
            if (!finished) {
                finished = true;
                eventBus.publish(new RaceTimerEvent(scale, gears, player.getId(), RaceTimerEvent.RaceTimerType.FINISH));
                player.getBody().honk();
            }
            // If the opponent exists, is inactive and has not finished when the player passes the
            // edge, its FINISH posts right away with scale + 1. At scale 1 that gives 2.
            if (!finishPosted) {
                opponentIsActive = (opponent == null || opponent.isActive());
                if (!opponentIsActive) {
                    finishPosted = true;
                    eventBus.publish(new RaceTimerEvent(scale + 1f, opponent.getDefinition().getGearCount(), opponent.getId(), RaceTimerEvent.RaceTimerType.FINISH));
                    opponent.getBody().honk();
                }
            }
        }

        // Reaching the end stops the player's timing regardless of the opponent.
        if (pastEnd(player, surf)) {
            eventBus.publish(new CarEvent(PartMessage.EventType.CHASSIS_STOPPED, player.getId()));
            return false;
        }
        if (finished && pastEnd(player, surf)) {
            if (!finishPosted) {
                opponentIsActive = (opponent == null || opponent.isActive());
                if (!opponentIsActive) {
                    return true;
                }
            }
            return false;
        }

        // true keeps the listener running until the player passes the end.
        return true;
    }

    @Override
    public void handle(final Object message) {
    }
}
