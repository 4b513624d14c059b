/*
 * Wraps another rope track and moves a copy of its points toward the source's points on each
 * update, so renderers read a smoothed rope through getDefinition. update runs under the
 * WorldManager's current lock. It updates the source, advances a timer, copies the source's points
 * the first time the source reports finished, and from then on moves each copied point toward its
 * source point.
 */
package game.track.rope;

import com.badlogic.gdx.math.Vector2;

import java.util.concurrent.locks.ReentrantLock;

import app.track.boundary.PointList;

/**
 * Данный класс необходим для плавной динамики перемещения цепи.
 */
public class SmoothedRope extends RopeTrackBase {
    private RopeTrackBase source;
    private RopeState targetState;
    private RopePoints smoothedState;
    private RopeListener listener;

    // Настройки плавности смены позиций
    private float startScale = 1.0f;
    private float endScale = 1.0f;
    /**
     * Set after the first copy, so the points are copied only once.
     */
    private boolean wasEmpty;
    private float elapsed;

    /**
     * Set to 0.175, or to 0.25 when the source is null or a TrailerJoint; it becomes the step
     * factor once elapsed passes 1.0.
     */
    public final float smoothTime;

    public SmoothedRope(final RopeTrackBase source) {
        this.elapsed = 0.0f;
        this.smoothTime = source != null && !(source instanceof TrailerJoint) ? 0.175f : 0.250f;
        this.source = source;
        this.smoothedState = new RopePoints();
        this.targetState = new RopePoints();
        this.listener = new RopeListener() { };
    }

    @Override
    public RopeTrackBase copyObject() {
        return source;
    }

    @Override
    public RopeListener getBody() {
        return source != null ? source.getBody() : null;
    }

    @Override
    public RopeState getDefinition() {
        return smoothedState;
    }

    @Override
    public boolean isActive() {
        return source != null && source.isActive();
    }

    @Override
    public boolean isFinished() {
        return source != null && source.isFinished();
    }

    @Override
    public void update(float delta) {
        // context comes from attachTo, which must have been called before the first update.
        final ReentrantLock lock = context.getCurrentLock();
        lock.lock();
        try {
            if(source != null) {
                source.update(delta);
            }

            this.elapsed += delta;
            // Until elapsed passes 1.0 it gains delta twice per update, so with delta 0.25 it
            // reads 0.5, then 1.0, and the third update crosses 1.0 and switches the factor.
            if(this.elapsed > 1.0f) {
                this.startScale = smoothTime;
            } else {
                this.elapsed += delta;
            }

            if(source != null) {
                this.smoothPoints(source.getDefinition());
            }
        } finally {
            lock.unlock();
        }
    }

    private Vector2 lerpPoint(Vector2 curr, Vector2 end) {
        // With factor 1 the point jumps straight to its target; with 0.25 a point at x 0 aimed at
        // x 4 moves to 1, then 1.75, closing a quarter of the remaining gap on each update.
        curr.x = curr.x + (end.x - curr.x) * startScale * endScale;
        curr.y = curr.y + (end.y - curr.y) * startScale * endScale;
        return curr;
    }

    private void smoothPoints(final RopeState state) {
        /** Создаем новое состояние путем копирования разряда полученного снапшота **/
        if(!wasEmpty && source.isFinished()) {
            smoothedState.reset();
            for (int i = 0; i < state.getPoints().pointCount(); i++) {
                smoothedState.addPoint(state.getPoint(i));
            }
            // isFinished delegates to the source, which reported true just above, so wasEmpty
            // becomes true here.
            this.wasEmpty = this.isFinished();
        }

        // The source state must hold at least as many points as the copy, since each copied index
        // is looked up in it.
        final PointList curr = smoothedState.getPoints();
        final Vector2 iterator = new Vector2();

        /** Интерполируем между состояниями новое полученное состояние **/
        for(int i = 0; i < curr.pointCount(); i++) {
            iterator.set(curr.getX(i), curr.getY(i));
            this.lerpPoint(iterator, state.getPoint(i));
            this.smoothedState.setPoint(i, iterator);
        }
    }

}
