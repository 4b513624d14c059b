/*
 * Slows the game object's time to a crawl while a fast car crosses a band near the road track's
 * edge, and restores it once the car is past. Each update needs both cars found, neither one
 * active, and a RoadTrack loader; otherwise it returns false. Start and end are announced as race
 * events posted asynchronously on the event bus. slowMotionActive keeps each event from being
 * posted twice.
 */
package app.effects.timing;

import app.car.CarObject;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.core.tween.WorldListener;
import events.RaceEvent;
import app.messages.CarProto;
import app.track.boundary.RoadTrack;

import net.engio.mbassy.bus.MBassador;

public class SlowMotionTrigger implements WorldListener {

    private GameObject        context  = null;
    private MBassador<WorldEvent>  eventBus = null;
    private CarObject entity  = null;
    private CarObject partnerEntity  = null;
    private long entityId;
    private long partnerId;

    /**
     * Set when slow motion starts and cleared when the end event is posted.
     */
    private boolean slowMotionActive = false;
    private boolean slowMotionEnding = false;
    
    public SlowMotionTrigger(long entityId, long partnerId) {
        this.entityId = entityId;
        this.partnerId = partnerId;
    }

    @Override
    public void handle(Object message) {
    }

    @Override
    public void attachWorker(GameObject context) {
        this.context = context;
        eventBus = context.getEventBus();
        entity = (CarObject) context.findComponent(entityId);
        partnerEntity = (CarObject) context.findComponent(partnerId);
    }

    @Override
    public void detachWorker() {
        context = null;
        eventBus = null;
        entity = null;
        partnerEntity = null;
        
    }

    @Override
    public boolean update(float delta) {
        if (entity == null) {
            return false;
        } else if (partnerEntity == null) {
            return false;
        }
        if (entity.isActive() || partnerEntity.isActive()) {
            return false;
        }
        if (context.getLoader() == null) {
            return false;
        } else if (!(context.getLoader() instanceof RoadTrack)) {
            return false;
        }
        RoadTrack track = (RoadTrack)context.getLoader();
        float entityX = entity.getTelemetry().getPositionX();
        float enemyX = partnerEntity.getTelemetry().getPositionX();
        
        // The band runs from 3 below the edge X to 1 above it. With an edge at 100, a car at 96 is
        // ignored. A car at 99 moving faster than 280 triggers slow motion, and a car at 101 ends
        // it.
        float slowdownBuffer = -3f;
        float recoveryBuffer = 1f;
        float boundary = track.getEdgeX() + slowdownBuffer;
        float recoveryBoundary = track.getEdgeX() + recoveryBuffer;
        
        // Before the band, the method returns true and changes nothing.
        if (entityX < boundary) {
            return true;
        } else if (entityX >= recoveryBoundary) {
            // The time scale is reset even if slow motion never started, but the end event only
            // goes out if a start was recorded.
            context.setTimeScale(1f);
            if (slowMotionActive || slowMotionEnding) {
                eventBus.post(new RaceEvent(CarProto.PartMessage.EventType.SLOW_MOTION_END)).asynchronously();
                slowMotionActive = false;
                slowMotionEnding = false;
            }
            return false;
        } else {
            if (entity.getTelemetry().getSpeed() > 280f) {
                // At exactly the lower boundary neither this check nor the earlier one fires, so
                // nothing happens for that frame.
                if (entityX > (track.getEdgeX() + slowdownBuffer)) {
                    if (!slowMotionActive) {

                        context.setTimeScale(0.01f);
                        if (!slowMotionActive) {
                            eventBus.post(new RaceEvent(CarProto.PartMessage.EventType.SLOW_MOTION_START)).asynchronously();
                            slowMotionActive = true;
                        }
                    }
                }
            }
        }
        
        return true;
    }
}
