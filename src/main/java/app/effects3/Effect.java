/*
 * Base for pooled effects: act runs each frame and returns false when done, finish flags an effect
 * for removal and drops its owner, and reset clears both so a pooled instance starts fresh.
 */
package app.effects3;

import com.badlogic.gdx.utils.Pool;

import app.effects.EffectOwner;
import app.settings.WorldWidget;

public abstract class Effect implements Pool.Poolable {
    private boolean finished;

    protected WorldWidget renderable = null;

    private EffectOwner owner = null;

    private EffectPools pools = null;

    public EffectPools getPools() {
        return pools;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
        setOwner(null);
    }

    public void setOwner(EffectOwner o) {
        this.owner = o;
    }

    @Override
    public void reset() {
        owner = null;
        finished = false;
    }

    public abstract boolean act(float delta);

}
