/*
 * Keeps a list of live effects and steps them once per frame. In update, any node that names a
 * next node has that node merged into the list through switchTo. Effects that are finished, or
 * that return false from act, are disposed, removed and handed back to their pools.
 * findOverlapping and findNearest place a node among the existing nodes before it is linked and
 * added.
 */
package app.effects3;

import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.Disposable;

import app.effects.EffectOwner;
import app.settings.SceneLayers;

public abstract class EffectManager implements Disposable, SceneLayers, EffectOwner {
    private final DelayedRemovalArray<Effect> effects = new DelayedRemovalArray<>();

    @Override
    public void dispose() {
        // finishAll flags every effect first; clear then drops them without disposing them or
        // returning them to pools.
        finishAll();
        clear();
    }

    public void addEffect(Effect effect) {
        if (effect == null) {
            throw new IllegalArgumentException("effect cannot be null");
        }
        // Identity check, so the same instance is never listed twice.
        if (!effects.contains(effect, true)) {
            effects.add(effect);
        }
    }

    public void clear() {
        effects.clear();
    }

    public EffectNode[] findNearest(EffectNode node) {
        // Tracks the closest node on each side; a side with no node at a non-negative distance
        // stays null.
        float lmin = Float.POSITIVE_INFINITY, rmin = Float.POSITIVE_INFINITY;
        EffectNode left = null;
        EffectNode right = null;
        for (int i = 0; i < effects.size; i++) {
            if (effects.get(i) instanceof EffectNode) {
                EffectNode na = (EffectNode) effects.get(i);
                float ld = node.leftDistance(na);
                float rd = node.rightDistance(na);

                if (ld >= 0f && lmin > ld) {
                    left = na;
                    lmin = ld;
                }
                if (rd >= 0f && rmin > rd) {
                    right = na;
                    rmin = rd;
                }
            }
        }
        return new EffectNode[]{left, right};
    }

    public EffectNode findOverlapping(EffectNode node) {
        for (int i = 0; i < effects.size; i++) {
            if (effects.get(i) instanceof EffectNode) {
                EffectNode co = (EffectNode) effects.get(i);
                if (co.isActive() == node.isActive()) {  // only nodes of the same kind can overlap
                    // Overlap means the node's start lies between the other's start and end in
                    // either order, e.g. start 5 overlaps both 3..8 and 8..3. The first match
                    // wins, which can be the node itself if it is already listed; with no match
                    // the node itself is returned.
                    boolean ov = node.getStart() >= co.getStart() && node.getStart() <= co.getEnd()
                            || node.getStart() <= co.getStart() && node.getStart() >= co.getEnd();
                    if (ov) {
                        return co;
                    }
                }
            }
        }
        return node;
    }

    public void finishAll() {
        for (Effect effect : effects) {
            effect.finish();
        }
    }

    public void switchTo(EffectNode node) {
        // Reuses an overlapping node if one exists, links it to its nearest neighbours, marks it
        // ready, and adds it unless it is already present.
        EffectNode trg = findOverlapping(node);
        EffectNode[] ret = findNearest(trg);
        trg.link(ret[0], ret[1]);
        trg.markReady();
        addEffect(trg);
    }

    @Override
    public void update(float deltaTime) {
        // begin defers removeIndex until end, so index i keeps pointing at the same effect; n is
        // read once, so effects added by switchTo are first stepped next frame.
        effects.begin();
        final int n = effects.size;
        for (int i = 0; i < n; i++) {
            final Effect effect = effects.get(i);
            if (effect instanceof EffectNode) {
                EffectNode nn = ((EffectNode) effect).getNext();
                if (nn != null) {
                    System.out.println("switchTo:");
                    System.out.println("target = " + nn);
                    switchTo(nn);
                }
            }
            // Finished effects skip act because of the short-circuit. Disposal happens before the
            // effect goes back to its pool.
            if (effect.isFinished() || !effect.act(deltaTime)) {
                if (effect instanceof Disposable) {
                    ((Disposable) effect).dispose();
                }
                effects.removeIndex(i);
                final EffectPools pools = effect.getPools();
                if (pools != null) {
                    pools.free(effect);
                }
            }
        }
        effects.end();
    }
}
