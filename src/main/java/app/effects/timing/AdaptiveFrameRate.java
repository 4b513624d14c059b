/*
 * Switches the game object's scene rate profile among six tiers as a car speeds up or slows down.
 * attachWorker saves the scene's current value, looks up the car by id and installs the starting
 * tier's profile. Each update reads the car's speed and its larger absolute wheel speed, and moves
 * at most one tier up or down. detachWorker puts the saved value back. The tiers overlap, so the
 * car must slow well below the point where it went up before it drops back.
 */
package app.effects.timing;

import app.car.CarObject;
import app.core.tween.GameObject;
import app.core.tween.WorldListener;
import app.game.core.CheckedInt;

public class AdaptiveFrameRate implements WorldListener {

    private GameObject context = null;
    private CarObject entity = null;

    /**
     * Holds a copy of the scene value taken at attach, so that detachWorker can restore it.
     */
    private CheckedInt sampler = new CheckedInt(0);
    private FrameRateTier tier;
    private long entityId;

    public AdaptiveFrameRate(long entityId) {
        this.entityId = entityId;
        tier = FrameRateTier.UPS_120;
    }

    @Override
    public void handle(Object message) {
    }

    @Override
    public void attachWorker(GameObject context) {
        this.context = context;
        // This copy must come before the setScene below, which replaces the scene with the tier
        // profile.
        sampler.setValue(this.context.getScene().getValue());
        entity = (CarObject) this.context.findComponent(entityId);
        this.context.setScene(tier.rateProfile);
    }

    @Override
    public void detachWorker() {
        context.setScene(sampler);
        entity = null;
        context = null;
    }

    @Override
    public boolean update(float delta) {
        // Returns false without changing tier once the car is active; otherwise it returns true
        // after each check.
        if (entity.isActive()) {
            return false;
        }
        // Speed is cut to an int before it is compared with the integer tier bounds.
        int speed = (int) entity.getTelemetry().getSpeed();
        float yDistance1 = Math.abs(entity.getTelemetry().getFrontWheelSpeed());
        float yDistance2 = Math.abs(entity.getTelemetry().getRearWheelSpeed());
        
        float yDistance = Math.max(yDistance1, yDistance2);
        FrameRateTier nextTier = tier.nextTier(speed, yDistance);
        if (nextTier == tier) {
            return true;
        }
        tier = nextTier;
        context.setScene(tier.rateProfile);
        return true;
    }

    /**
     * Each constant pairs a rate profile with speed bounds, which the constructor multiplies by
     * 3.6, and wheel speed bounds, which are used as written. The profile objects belong to the
     * enum constants, so every AdaptiveFrameRate instance shares them.
     */
    private enum FrameRateTier {
        UPS_120(new CheckedInt(120), 0, 50, 0, 160),
        UPS_180(new CheckedInt(180), 40, 80, 140, 240),
        UPS_240(new CheckedInt(240), 70, 90, 220, 320),
        UPS_300(new CheckedInt(300), 80, 130, 300, 400),
        UPS_360(new CheckedInt(360), 120, 150, 380, 480),
        UPS_420(new CheckedInt(420), 140, 1000, 460, 1000);

        private CheckedInt rateProfile;
        private int lowerSpeed;
        private int upperSpeed;
        private int minDistance;
        private int maxDistance;

        FrameRateTier(final CheckedInt rateProfile,
                final int lowerSpeed,
                final int upperSpeed,
                final int minDistance,
                final int maxDistance) {
            this.rateProfile = rateProfile;
            this.lowerSpeed = (int) (lowerSpeed * 3.6f);
            this.upperSpeed = (int) (upperSpeed * 3.6f);
            this.minDistance = minDistance;
            this.maxDistance = maxDistance;
        }

        /**
         * Going up needs only one thing: speed above upperSpeed or wheel speed above maxDistance.
         * Going down needs both speed below lowerSpeed and wheel speed below minDistance. One call
         * moves at most one step. For example, from UPS_120 a speed of 181 is above 180 (50 times
         * 3.6), so the car moves to UPS_180. It only returns to UPS_120 once speed is under 144
         * and wheel speed is under 140.
         */
        public FrameRateTier nextTier(int speed, float yDistance) {
            switch (this) {
                case UPS_120: {
                    if (speed > upperSpeed || yDistance > maxDistance) {
                        return UPS_180;
                    }
                    return this;
                }
                case UPS_180: {
                    if (speed > upperSpeed || yDistance > maxDistance) {
                        return UPS_240;
                    } else if (speed < lowerSpeed && yDistance < minDistance) {
                        return UPS_120;
                    }
                    return this;
                }
                case UPS_240: {
                    if (speed > upperSpeed || yDistance > maxDistance) {
                        return UPS_300;
                    } else if (speed < lowerSpeed && yDistance < minDistance) {
                        return UPS_180;
                    }
                    return this;
                }
                case UPS_300: {
                    if (speed > upperSpeed || yDistance > maxDistance) {
                        return UPS_360;
                    } else if (speed < lowerSpeed && yDistance < minDistance) {
                        return UPS_240;
                    }
                    return this;
                }
                case UPS_360: {
                    if (speed > upperSpeed || yDistance > maxDistance) {
                        return UPS_420;
                    } else if (speed < lowerSpeed && yDistance < minDistance) {
                        return UPS_300;
                    }
                    return this;
                }
                // No other constant exists, so default never runs; it shares the top tier's
                // branch, which has no higher tier to move to.
                default:
                case UPS_420: {
                    // This tier drops to 360 when speed is below 504 and wheel speed below 460.
                    if (speed < lowerSpeed && yDistance < minDistance) {
                        return UPS_360;
                    }
                    return this;
                }
            }
        }

    }
}
