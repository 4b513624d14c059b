/*
 * Feeds the velocity map framebuffer's color texture to the shader as u_velocityTexture and
 * reports through u_active whether it is in use. The holder for FBO_VELOCITY_MAP is looked up from
 * the context on every bind, so its state at each call decides what is uploaded.
 */
package effect.gl20;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import render.world.viewer.RenderFeature;
import app.render.pipeline.FrameBufferHolder;
import render.FrameBufferType;
import render.GameRenderContext;
import effect.AbstractPostEffect;

public class MotionBlurEffect extends AbstractPostEffect {

    protected int velocityTextureLocation = -1;
    protected int activeLocation = -1;

    public MotionBlurEffect(GameRenderContext context) {
        super(context);
        this.setEnabled(true);
    }

    @Override
    public void init(ShaderProgram program) {
        this.velocityTextureLocation = getUniformLocation(program, "u_velocityTexture");
        this.activeLocation = getUniformLocation(program, "u_active");
    }

    @Override
    public void bind(ShaderProgram program) {

        FrameBufferHolder fboVelocityMapHolder = context.getFrameBuffer(FrameBufferType.FBO_VELOCITY_MAP);

        if (this.activeLocation != -1) {
            // u_active is written even when the effect is off. It is 1 only if the effect is
            // enabled and the holder exists and is enabled; otherwise it is 0.
            program.setUniformi(this.activeLocation, this.isEnabled() && fboVelocityMapHolder != null && fboVelocityMapHolder.isEnabled() ? 1:0);
        }

        // These early returns keep getFrameBuffer from being called on a missing or disabled
        // holder, and they leave the texture uniform unchanged.
        if (fboVelocityMapHolder == null) {
            return;
        }

        if (!fboVelocityMapHolder.isEnabled()) {
            return;
        }

        if (this.velocityTextureLocation != -1) {
            bindTexture(program, this.velocityTextureLocation, fboVelocityMapHolder.getFrameBuffer().getColorBufferTexture());
        }
    }

    @Override
    public boolean isAvailable() {
        boolean available = context.getScene().isEnabled(RenderFeature.POST_EFFECTS);

        available &= context.getScene().isEnabled(RenderFeature.MOTION_BLUR);

        return available;
    }

    @Override
    public String getName() {
        return "pombAttribute";
    }
}
