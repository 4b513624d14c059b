/*
 * Runs slow motion for a two-car finish. Each update requires both cars present and inactive and a
 * RoadTrack loader, and reads each car's head x position. Inside the window around the track edge,
 * with the cars closer than 5 apart and the player's getGearCount above 200, it sets the time
 * scale to 0.01 and posts SLOW_MOTION_START once. When the player reaches the window's end, it
 * restores scale 1, posts SLOW_MOTION_END if slow motion had started, and returns false.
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

/**
 * Drops time scale to 0.01 when both cars' positions are within 5 of each other inside
 * the window [edgeX - 2, edgeX + 1).
 */
public class SlowMotionDuelBehavior implements WorldListener {

    private GameObject gameObject;
    private MBassador<WorldEvent> eventBus;
    private CarObject player;
    private CarObject opponent;
    /**
     * Ensures the start and end events post at most once each and in pairs.
     */
    private boolean slowMotionActive = false;
    private long playerId;
    private long opponentId;

    public SlowMotionDuelBehavior(final long playerId, final long opponentId) {
        this.playerId = playerId;
        this.opponentId = opponentId;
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
        this.opponent = null;
    }

    @Override
    public boolean update(final float delta) {
        // If either car is missing or active, the listener ends.
        boolean playersExist = (player != null && opponent != null && !player.isActive() && !opponent.isActive());

        if (!playersExist) {
            return false;
        }

        if (gameObject.getLoader() == null || !(gameObject.getLoader() instanceof RoadTrack)) {
            return false;
        }

        RoadTrack track = (RoadTrack) gameObject.getLoader();

        // Both values are head x positions along the track.
        float playerSpeed = player.getDefinition().getHeadPosition().x;
        float opponentSpeed = opponent.getDefinition().getHeadPosition().x;

        float startLine = track.getEdgeX() - 2f;
        float endLine = track.getEdgeX();

        // Before the window the listener keeps waiting without touching the time scale.
        if (playerSpeed < startLine) {
            return true;
        } else if (playerSpeed >= endLine + 1f ) {
            gameObject.setTimeScale(1f);
            if (slowMotionActive) {
                eventBus.post(new RaceEvent(PartMessage.EventType.SLOW_MOTION_END)).asynchronously();
                slowMotionActive = false;
            }
            return false;
        } else if (Math.abs(playerSpeed - opponentSpeed) < 5f && !slowMotionActive && player.getDefinition().getGearCount() > 200) {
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
