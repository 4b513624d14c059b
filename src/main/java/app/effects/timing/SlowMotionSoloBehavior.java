/*
 * Runs slow motion for a single car. It needs the player present and inactive and a RoadTrack
 * loader. Between edgeX - 2 and edgeX, once the player's getGearCount exceeds 200, it sets the
 * time scale to 0.01 and posts SLOW_MOTION_START once. At edgeX it restores scale 1, posts
 * SLOW_MOTION_END if slow motion had started, and returns false.
 */
package app.effects.timing;

import app.car.CarObject;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.core.tween.WorldListener;
import app.messages.CarProto.PartMessage;
import app.track.boundary.RoadTrack;
import events.RaceEvent;

import net.engio.mbassy.bus.MBassador;

public class SlowMotionSoloBehavior implements WorldListener {

    private GameObject gameObject;
    private MBassador<WorldEvent> eventBus;
    private CarObject player;
    /**
     * Pairs the start and end events so each posts at most once.
     */
    private boolean slowMotionActive = false;
    private long playerId;

    public SlowMotionSoloBehavior(final long playerId) {
        this.playerId = playerId;
    }

    @Override
    public void attachWorker(final GameObject gameObject) {
        this.gameObject = gameObject;
        this.eventBus = gameObject.getEventBus();
        this.player = (CarObject) gameObject.findComponent(playerId);
    }

    @Override
    public void detachWorker() {
        this.gameObject = null;
        this.eventBus = null;
        this.player = null;
    }

    @Override
    public boolean update(final float delta) {
        // A missing or active player ends the listener.
        boolean isActive = (player != null &&!player.isActive());

        if (!isActive) {
            return false;
        }

        if (gameObject.getLoader() == null || !(gameObject.getLoader() instanceof RoadTrack)) {
            return false;
        }

        RoadTrack track = (RoadTrack) gameObject.getLoader();

        float playerSpeed = player.getDefinition().getHeadPosition().x;
        float startLine = track.getEdgeX() - 2f;
        float endLine = track.getEdgeX();

        // Before edgeX - 2 it keeps waiting; with edgeX 50 that is below 48.
        if (playerSpeed < startLine) {
            return true;
        } else if (playerSpeed >= endLine) {
            gameObject.setTimeScale(1f);
            if (slowMotionActive) {
                eventBus.post(new RaceEvent(PartMessage.EventType.SLOW_MOTION_END)).asynchronously();
                slowMotionActive = false;
            }
            return false;
        } else if (!slowMotionActive && player.getDefinition().getGearCount() > 200) {
            gameObject.setTimeScale(0.01f);

            if (!slowMotionActive) {
                eventBus.post(new RaceEvent(PartMessage.EventType.SLOW_MOTION_START)).asynchronously();
                slowMotionActive = true;
            }
        }

        return true;
    }

    @Override
    public void handle(final Object message) {
    }
}
