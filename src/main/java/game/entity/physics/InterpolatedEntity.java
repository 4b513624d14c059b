/*
 * Follows another BaseEntity: each update, under the world's current lock, it advances the target
 * and moves a private snapshot toward the target's state. Angle and position go through
 * interpolateFloat with the blend factor and speed, while size and flags are copied as they are.
 */
package game.entity.physics;

import java.util.concurrent.locks.ReentrantLock;

public class InterpolatedEntity extends BaseEntity {

    private float blendFactor;
    private float blendSpeed;
    private float elapsed;

    private BaseEntity target;
    private EntityState current;

    /**
     * 0.25 for a missing target or a BrickEntityWrapper, 0.175 otherwise; it replaces the starting
     * blend factor of 1.0 after the first second.
     */
    public final float smoothing;

    public InterpolatedEntity(BaseEntity target) {
        super();

        this.blendFactor = 1.0f;
        this.blendSpeed = 1.0f;
        this.elapsed = 0.0f;

        smoothing = (target == null || target instanceof BrickEntityWrapper) ? 0.25f : 0.175f;

        this.target = target;
        this.current = new EntitySnapshot();
    }

    public void interpolateTo(EntityState entityState) {
        current.setAngle(interpolateFloat(current.getAngle(), entityState.getAngle(), blendFactor, blendSpeed));
        current.setX(interpolateFloat(current.getX(), entityState.getX(), blendFactor, blendSpeed));
        current.setY(interpolateFloat(current.getY(), entityState.getY(), blendFactor, blendSpeed));

        current.setWidth(entityState.getWidth());
        current.setHeight(entityState.getHeight());
        current.setActive(entityState.isActive());
        current.setLanded(entityState.isLanded());
    }

    public EntityView getBody() {
        return this.target.getBody();
    }

    public EntityState getDefinition() {
        return this.current;
    }

    /**
     * Hands the target's id to setCurrentTime and drops the reference, so a second dispose and
     * later updates skip the target.
     */
    public void dispose() {
        super.dispose();
        if (this.target != null) {
            world.setCurrentTime(this.target.getId());
            this.target = null;
        }
    }

    public boolean isActive() {
        if (target != null) {
            return target.isActive();
        }

        return false;
    }

    public void update(float dt) {
        // The target's update and the read of its state happen inside one hold of the world's
        // lock.
        ReentrantLock lock = world.getCurrentLock();
        lock.lock();

        try {
            if (this.target != null) {
                this.target.update(dt);
                // after the first second the blend switches to the smoothing factor
                if (this.elapsed > 1.0F) {
                    this.blendFactor = smoothing;
                } else {
                    // With dt 0.016 elapsed passes 1.0 after about 63 frames; from then on it
                    // stops growing.
                    this.elapsed += dt;
                }

                this.interpolateTo(this.target.getDefinition());
            }
        } finally {
            lock.unlock();
        }

    }

}
