/*
 * Base class for transitions that shadow a parent world object: identity, activity and finish
 * state come from the parent, while update drives subclasses implementing Steps through begin,
 * step and finish on each active tick. Because the tick counter resets as soon as it reaches 1,
 * finish runs on every tick rather than after several. Protected helpers move ints, floats,
 * doubles and vectors toward a target by a damping factor.
 */
package app.core.tween;

import com.badlogic.gdx.math.Vector2;

import app.vehicle.state.NetworkEntity;

public abstract class Transition<D extends NetworkEntity, C> implements WorldObject<D, C> {
    private boolean started;
    protected WorldManager host;
    protected GameObject view;
    private int t = 0;

    protected long overrideId = -1;
    private WorldObject<D, C> parent;

    public Transition() {}

    public void resetTicks() {
        t = 0;
    }

    protected Transition<D, C> setOverrideId(long id) {
        this.overrideId = id;
        return this;
    }

    @Override
    public WorldObject<D, C> copyObject() {
        // Returns the parent when present, otherwise itself, which lets getId tell whether the
        // transition stands alone.
        return parent == null ? this : parent;
    }

    @Override
    public void dispose() {
        host = null;
        view = null;
    }

    @Override
    public long getId() {
        WorldObject<D, C> copy = copyObject();
        // A non-negative override id wins; a standalone transition returns its override id, -1
        // unless set; otherwise the parent's id is read live.
        return overrideId > -1 || copy == this ? overrideId : copy.getId();
    }

    @Override
    public WorldObject<D, C> attachTo(WorldManager host) {
        this.host = host;
        return this;
    }

    @Override
    public boolean isActive() {
        // Without a parent a transition is never active or finished.
        return parent != null && parent.isActive();
    }

    @Override
    public boolean isFinished() {
        return parent != null && parent.isFinished();
    }

    @Override
    public void update(float delta) {
        // Only subclasses implementing Steps do anything; isActive2 gates each tick, and started
        // becomes true after the first active tick.
        if(this instanceof Steps) {
            Steps steps = (Steps) this;
            if(steps.isActive2()) {
                steps.begin(delta);
                steps.step(delta);
                t++;
                if(t >= 1) {
                    steps.finish(delta);
                    resetTicks();
                }
                started = true;
            }
        }
    }

    /**
     * Moves start toward end by ceil((end-start)*damp*deltaLimiter); when that step would be under
     * one unit, damp doubles and it retries. E.g. start 0, end 5, damp 0.125, limiter 1: 5 < 8 so
     * retry with 0.25, 5 < 4 fails, returns ceil(1.25) = 2.
     */
    protected int interpolateInt(int start, int end, float damp, float deltaLimiter, int recursionDepth) {
        int distance = Math.abs(start - end);
        // give up after too many retries and land halfway
        if(recursionDepth >= 9) return (int)((float)start + ((float)end - (float)start) / 2);
        if(distance <= 1) return end;
        if(distance < 1f / (damp * deltaLimiter)) { //recursion..
            return interpolateInt(start, end, damp * 2f, deltaLimiter, recursionDepth + 1);
        } else {
            return (int) ((float)start + (Math.ceil((float)(end - start) * damp * deltaLimiter)));
        }
    }


    /**
     * Writes into start in place and returns it, so callers get back the same Vector2 instance.
     */
    protected Vector2 interpolateVector(Vector2 start, Vector2 end, float damp, float speed) {
        start.x = interpolateFloat(start.x, end.x, damp, speed);
        start.y = interpolateFloat(start.y, end.y, damp, speed);
        return start;
    }

    protected boolean isStarted() {
        return started;
    }

    public interface Steps {
        void begin(float delta); //before
        void step(float delta);
        void finish(float delta); //after

        boolean isActive2();
    }

    /*
    * Linear interpolation
    *  returns a number between a and b, depending on f (sometimes referred to as c).
    if f is equal to 0, the function will return a, and if it is equal to 1, the function will return b
    * */
    protected double interpolateDouble(double a, double b, float f, float graceSpeed) {
        return a + (b - a) * f * graceSpeed;
    }

    /**
     * Same formula as interpolateDouble in float; f*graceSpeed of 1 reaches b, and values above 1
     * overshoot.
     */
    protected float interpolateFloat(float a, float b, float f, float graceSpeed) {
        return a + (b - a) * f * graceSpeed;
    }

    /**
     * Snapshots the parent's id as the override at construction, so when that id is non-negative
     * getId keeps returning it even if the parent's id later changes.
     */
    public Transition(WorldObject<D, C> parent) {
        this.parent = parent;
        if(parent != null) {
            setOverrideId(parent.getId());
        }
    }
}
