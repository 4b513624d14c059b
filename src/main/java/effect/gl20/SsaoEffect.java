/*
 * Binds the color texture of the FBO_SSAO framebuffer as u_ssaoTexture. The effect is available
 * only when the scene enables post effects and ShaderConfig.profile is ADVANCED.
 */
package effect.gl20;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.ShaderConfig;
import render.world.viewer.RenderFeature;
import app.render.pipeline.FrameBufferHolder;
import render.FrameBufferType;
import render.GameRenderContext;
import effect.AbstractPostEffect;

public class SsaoEffect extends AbstractPostEffect {

    protected int ssaoTextureLocation = -1;

    public SsaoEffect(GameRenderContext context) {
        super(context);
    }

    @Override
    public void init(ShaderProgram program) {

        this.ssaoTextureLocation = getUniformLocation(program, "u_ssaoTexture");
    }

    @Override
    public void bind(ShaderProgram program) {

        // Checked first so the framebuffer lookup is skipped when the shader has no u_ssaoTexture
        // uniform.
        if (this.ssaoTextureLocation == -1) {
            return;
        }

        FrameBufferHolder fboSsaoMapHolder = context.getFrameBuffer(FrameBufferType.FBO_SSAO);

        // Unlike the motion blur effect, there is no active flag here. With a missing or disabled
        // SSAO buffer the method returns, and the uniform keeps whatever unit it held before.
        if (fboSsaoMapHolder == null) {
            return;
        }

        if (!fboSsaoMapHolder.isEnabled()) {
            return;
        }

        bindTexture(program, this.ssaoTextureLocation, fboSsaoMapHolder.getFrameBuffer().getColorBufferTexture());
    }

    @Override
    public boolean isAvailable() {
        boolean available = context.getScene().isEnabled(RenderFeature.POST_EFFECTS);

        available &= ShaderConfig.profile == ShaderConfig.Profile.ADVANCED;

        return available;
    }

    @Override
    public String getName() {
        return "ssaoPost";
    }
}
