/*
 * Uploads a vignette color and size as u_vignetteColor and u_vignetteSize, each only if the
 * program declares it. The effect is available when the scene enables post effects and the
 * vignette feature.
 */
package effect.gl20;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import render.world.viewer.RenderFeature;
import render.GameRenderContext;
import effect.AbstractPostEffect;

public class VignetteEffect extends AbstractPostEffect {

    /**
     * Both values are fixed at these defaults, including size 0.45, because the class has no
     * setters for them.
     */
    private Color vignetteColor = Color.valueOf("00000060");
    private float vignetteSize = 0.45f;

    private int colorLocation = -1;
    private int sizeLocation = -1;

    public VignetteEffect(GameRenderContext context) {
        super(context);
    }

    @Override
    public void init(ShaderProgram program) {

        // getUniformLocation returns -1 for a uniform the program does not declare, and bind then
        // skips that upload.
        this.colorLocation = program.getUniformLocation("u_vignetteColor");
        this.sizeLocation = program.getUniformLocation("u_vignetteSize");
    }

    @Override
    public void bind(ShaderProgram program) {
        if (this.colorLocation != -1) {
            program.setUniformf(this.colorLocation, this.vignetteColor.r, this.vignetteColor.g, this.vignetteColor.b, this.vignetteColor.a);
        }

        if (this.sizeLocation != -1) {
            program.setUniformf(this.sizeLocation, this.vignetteSize);
        }
    }

    @Override
    public boolean isAvailable() {
        boolean available = context.getScene().isEnabled(RenderFeature.POST_EFFECTS);

        available &= context.getScene().isEnabled(RenderFeature.VIGNETTE_EFFECT);

        return available;
    }

    @Override
    public String getName() {
        return "vignette";
    }
}
