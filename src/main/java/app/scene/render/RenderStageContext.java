package app.scene.render;

import app.render.effects.RenderStage;

/**
 * Special render context for rendering state.
 */
public class RenderStageContext
{
    private RenderStage state; // Stage of the rendering

    public RenderStage getState()
    {
        return state;
    }

    /**
     * Mutates and returns this same instance, so one context can be reused across stages.
     */
    public RenderStageContext withState(final RenderStage state)
    {
        this.state = state;
        return this;
    }
}
