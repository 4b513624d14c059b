/*
 * Uploads a single RGBA color as the u_colorFilter uniform. The effect counts as available only
 * when the scene enables both post effects and the color-filter feature.
 */
package effect.gl20;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import render.world.viewer.RenderFeature;
import render.GameRenderContext;
import effect.AbstractPostEffect;

public class ColorFilterEffect extends AbstractPostEffect {

    private Color color = Color.valueOf("f3da4f30");
    private int colorLocation = -1;

    public ColorFilterEffect(GameRenderContext context) {
        super(context);
    }

    @Override
    public void init(ShaderProgram program) {
        this.colorLocation = program.getUniformLocation("u_colorFilter");
    }

    @Override
    public void bind(ShaderProgram program) {
        if (this.colorLocation != -1) {
            program.setUniformf(this.colorLocation, this.color.r, this.color.g, this.color.b, this.color.a);
        }
    }

    @Override
    public boolean isAvailable() {

        // The &= form does not short-circuit, so both feature checks run even when the first one
        // is false.
        boolean available = context.getScene().isEnabled(RenderFeature.POST_EFFECTS);

        available &= context.getScene().isEnabled(RenderFeature.COLOR_FILTER_EFFECT);

        return available;
    }

    public ColorFilterEffect setColor(Color color) {
        // Copies the components into the effect's own Color, so later changes to the argument do
        // not reach the shader.
        this.color.set(color);
        return this;
    }

    @Override
    public String getName() {
        return "colorFilter";
    }
}
