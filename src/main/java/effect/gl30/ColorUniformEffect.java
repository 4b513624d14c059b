/*
 * Sets the intensity uniform from glowIntensity, and binds color attachment 1 of the current frame
 * buffer as the glow texture. Each step runs only when its uniform location isn't -1. With one
 * attachment, the index clamps to 0.
 */
package effect.gl30;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import effect.gl20.GlowEffect;
import render.GameRenderContext;

public class ColorUniformEffect extends GlowEffect {

	public ColorUniformEffect(GameRenderContext ctx) {
		super(ctx);
	}



	@Override
	public void bind(ShaderProgram shader) {
		int textureIndex = 1;

		if (intensityLocation != -1) {
			shader.setUniformf(intensityLocation, this.glowIntensity);
		}

		if (glowTextureLocation != -1) {
			bindTexture(shader, glowTextureLocation, context.getColorAttachment(textureIndex));
		}
	}
}
