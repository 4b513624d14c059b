/*
 * Throttles an effect per entity: render counts calls for each node's entity and passes only every
 * getInterval()-th call on to renderFrame. beginFrame records the effect's stage in the stats
 * shared with subclasses, so subclasses that override it must call super.
 */
package app.render.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.camera.GameCamera;
import app.render.effects.RenderStage;
import app.scene.render.RenderNode;
import render.GameRenderContext;

/**
 * A RenderEffect that, for each entity, runs only on every N-th render call.
 */
public abstract class ThrottledRenderEffect implements RenderEffect {

    protected app.scene.render.RenderStageContext stats = new app.scene.render.RenderStageContext();
    private Map<Object, AtomicInteger> hitCounts = new HashMap();

    @Override
    public void beginFrame(GameRenderContext context) {
        stats.withState(getType());
    }

    @Override
    public void endFrame() {

    }

    /**
     * The interval must be nonzero; a zero interval makes the long modulo throw
     * ArithmeticException.
     */
    public boolean shouldRun(AtomicInteger hitCount) {
        return hitCount.get() % getInterval() == 0;
    }

    @Override
    public void render( RenderNode<?, ?> pair, GameCamera camera, GameRenderContext env) {
        Object entity = pair.getEntity();
        // Counts start at -1 so the first increment gives 0 and the first call runs. With interval
        // 8, calls 1, 9 and 17 run. Nodes sharing one entity share one counter.
        if (!hitCounts.containsKey(entity)) {
            hitCounts.put(entity, new AtomicInteger(-1));
        }

        AtomicInteger hitcount = hitCounts.get(pair.getEntity());
        hitcount.incrementAndGet();

        if (!shouldRun(hitcount)) return;

        renderFrame(pair, camera, env);
    }

    protected abstract void renderFrame( RenderNode pair, GameCamera camera, GameRenderContext env);

    public abstract RenderStage getType();

    protected abstract long getInterval();
}
