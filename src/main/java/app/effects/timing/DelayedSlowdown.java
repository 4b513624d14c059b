/*
 * Counts update time for a fixed delay. After that, it sets the game object's time scale back to 1
 * and turns off turbo on a car, then on a partner car's root, each only if that car is not active.
 * Updates return true while waiting and false from then on.
 */
package app.effects.timing;

import app.car.CarObject;
import app.core.tween.GameObject;
import app.core.tween.WorldListener;

public class DelayedSlowdown implements WorldListener {

    private final long entityId;
    private final long partnerId;
    /**
     * Static, so every instance shares this two-second delay.
     */
    private static float delaySeconds = 2f;

    private CarObject entity = null;
    private CarObject partnerEntity = null;
    private float elapsed = 0f;
    private GameObject context = null;

    public DelayedSlowdown(final long entityId, final long partnerId) {
        this.entityId = entityId;
        this.partnerId = partnerId;
    }

    @Override
    public void handle(Object message) {
    }

    @Override
    public void attachWorker(GameObject context) {
        this.context = context;
        entity = (CarObject) context.findComponent(entityId);
        final CarObject enemyEntity = (CarObject) context.findComponent(partnerId);
        if (enemyEntity != null) {
            // The partner's root is stored, not the component found by id, and it is the one whose
            // turbo is later switched off.
            partnerEntity = enemyEntity.getRoot();
        } else {
            partnerEntity = null;
        }
    }

    @Override
    public void detachWorker() {
        entity = null;
        partnerEntity = null;
        context = null;
    }

    @Override
    public boolean update(float delta) {
        elapsed += delta;
        if (elapsed < delaySeconds) {
            return true;
        }
        context.setTimeScale(1f);
        // If the main car is missing or active, the work ends here and the partner is left
        // untouched.
        if (entity == null || entity.isActive()) {
            return false;
        }
        entity.getBody().setTurbo(false);
        if (partnerEntity == null || partnerEntity.isActive()) {
            return false;
        }
        partnerEntity.getBody().setTurbo(false);
        
        return false;
    }
}
