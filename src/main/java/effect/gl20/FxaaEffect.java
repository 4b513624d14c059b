/*
 * Has no uniforms of its own, since init and bind do nothing. The effect only supplies its name
 * and an availability check that needs the scene's post-effects and FXAA features.
 */
package effect.gl20;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import render.world.viewer.RenderFeature;
import render.GameRenderContext;
import effect.AbstractPostEffect;

public class FxaaEffect extends AbstractPostEffect {
    public FxaaEffect(GameRenderContext context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
        boolean available = context.getScene().isEnabled(RenderFeature.POST_EFFECTS);

        available &= context.getScene().isEnabled(RenderFeature.FXAA);

        return available;
    }

    @Override
    public void init(ShaderProgram program) {

    }

    @Override
    public void bind(ShaderProgram program) {

    }

    @Override
    public String getName() {
        return "fxaa";
    }
}
