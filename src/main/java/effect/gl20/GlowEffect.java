/*
 * Uploads a glow intensity and binds the context's post-effects texture as u_glowTexture through
 * the shared texture binder. It is available only when the scene enables post effects and
 * ShaderConfig.profile is ADVANCED; the GL version plays no part in that check.
 */
package effect.gl20;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.ShaderConfig;
import render.world.viewer.RenderFeature;
import render.GameRenderContext;
import effect.AbstractPostEffect;

public class GlowEffect extends AbstractPostEffect {

    /**
     * Stays at 1 unless a subclass changes it, since nothing in this class writes the field after
     * construction.
     */
    protected float glowIntensity = 1f;

    protected int intensityLocation = -1;
    protected int glowTextureLocation = -1;

    public GlowEffect(GameRenderContext context) {
        super(context);
        this.setEnabled(true);
    }

    @Override
    public void init(ShaderProgram program) {
        this.intensityLocation = getUniformLocation(program, "u_glowIntensity");
        this.glowTextureLocation = getUniformLocation(program, "u_glowTexture");
    }

    @Override
    public void bind(ShaderProgram program) {
        if (this.intensityLocation != -1) {
            program.setUniformf(this.intensityLocation, this.glowIntensity);
        }

        if (this.glowTextureLocation != -1) {
            // If no binder was set, bindTexture returns without touching the uniform.
            bindTexture(program, this.glowTextureLocation, context.getPostEffectsTexture());
        }
    }

    @Override
    public boolean isAvailable() {
        boolean available = context.getScene().isEnabled(RenderFeature.POST_EFFECTS);
        available &= ShaderConfig.profile == ShaderConfig.Profile.ADVANCED;

        return available;
    }

    @Override
    public String getName() {
        return "glow";
    }

    @Override
    public void update(float delta) {

    }
}
