/*
 * Starts a race on an update where the car is found and not active. It clears the car's controls,
 * frees its body, points it in the given direction with turbo on and commits it. It does the same
 * for a partner car's root, facing backward with the clutch engaged. It then advances the game
 * object by one and publishes a start timer event. Every update path returns false.
 */
package app.effects.timing;

import app.car.CarObject;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.core.tween.WorldListener;
import events.RaceTimerEvent;

import net.engio.mbassy.bus.MBassador;

public class RaceStartTrigger implements WorldListener {

    private GameObject        context  = null;
    private MBassador<WorldEvent>  eventBus = null;

    private CarObject entity  = null;
    private CarObject partnerEntity  = null;
    
    private final long entityId;
    private final long partnerId;
    
    /**
     * Read only in update, for the main car's setForward.
     */
    private boolean forward;
    
    public RaceStartTrigger(long entityId, long partnerId, boolean forward) {
        this.entityId = entityId;
        this.partnerId = partnerId;
        this.forward = forward;
    }

    @Override
    public void handle(Object message) {
    }

    @Override
    public void attachWorker(GameObject context) {
        this.context = context;
        this.eventBus = context.getEventBus();
        entity = (CarObject) context.findComponent(entityId);
        // If no partner is found, partnerEntity stays null and the start goes ahead for the main
        // car alone.
        CarObject otherEntity = (CarObject) context.findComponent(partnerId);
        if (otherEntity != null) {
            partnerEntity = otherEntity.getRoot();
        }
        else {
            partnerEntity = null;
        }
    }

    @Override
    public void detachWorker() {
        eventBus = null;
        entity = null;
        partnerEntity = null;
    }

    @Override
    public boolean update(float delta) {
        if (entity != null) {
            if (!entity.isActive()) {                
                // Brake and throttle are zeroed and the body reset before release, so no earlier
                // input acts on the freed car.
                entity.getBody().setBrake(0f);
                entity.getBody().setThrottle(0f);
                entity.getBody().reset();
                // The chassis is kinematic only around unstick (the countdown held it so), and is
                // released before direction and lock are applied.
                entity.getBody().setKinematic(true);
                entity.getBody().unstick();
                entity.getBody().setKinematic(false);
                entity.getBody().setForward(forward);
                entity.getBody().setTurbo(true);
                entity.commit();
                
                if (partnerEntity != null) {
                    if (!partnerEntity.isActive()) {
                        partnerEntity.getBody().setBrake(0f);
                        partnerEntity.getBody().setThrottle(0f);
                        partnerEntity.getBody().reset();
                        partnerEntity.getBody().setKinematic(true);
                        partnerEntity.getBody().unstick();
                        partnerEntity.getBody().setKinematic(false);
                        // Unlike the main car, the partner gets the clutch engaged and always
                        // faces backward, whatever forward holds.
                        partnerEntity.getBody().setClutch(true);
                        partnerEntity.getBody().setForward(false);
                        partnerEntity.getBody().setTurbo(true);
                        partnerEntity.commit();                        
                    }
                }
                
                // The event's time value is read from the context after this advance, and its
                // second value is fixed at 0.
                context.advance(1f);
                eventBus.publish(
                        new RaceTimerEvent(
                                context.getTimeScale(), 
                                0f, 
                                entity.getId(), 
                                RaceTimerEvent.RaceTimerType.START));
                
                return false;
            }            
        }
        return false;
    }
}
