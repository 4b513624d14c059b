/*
 * Pairs a frame buffer with an on or off flag that callers check before using it.
 */
package app.render.pipeline;

import com.badlogic.gdx.graphics.glutils.SRFrameBuffer;

public class FrameBufferHolder {
    private SRFrameBuffer frameBuffer;
    /**
     * False until setEnabled(true) is called.
     */
    private boolean enabled;

    public FrameBufferHolder(SRFrameBuffer frameBuffer) {
        this.frameBuffer = frameBuffer;
    }

    public SRFrameBuffer getFrameBuffer() {
        return frameBuffer;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void disable() {
        this.enabled = false;
    }

    /**
     * Returns this so calls can be chained.
     */
    public FrameBufferHolder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
