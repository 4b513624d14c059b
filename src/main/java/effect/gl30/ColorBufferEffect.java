/*
 * Binds color attachment 2 of the FBO_ODD buffer to the inherited SSAO texture uniform. Binding is
 * skipped when that uniform location is -1, when no such buffer is registered, or when the buffer
 * is disabled.
 */
package effect.gl30;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.render.pipeline.FrameBufferHolder;
import effect.gl20.SsaoEffect;
import render.FrameBufferType;
import render.GameRenderContext;

public class ColorBufferEffect extends SsaoEffect {

	public ColorBufferEffect(GameRenderContext ctx) {
		super(ctx);
	}

	@Override
	public void bind(ShaderProgram shader) {
		int textureIndex = 2;

		if (ssaoTextureLocation == -1) {
			return;
		}

		FrameBufferHolder buffer = context.getFrameBuffer(FrameBufferType.FBO_ODD);
		if (buffer == null) {
			return;
		}
		if (!buffer.isEnabled()) {
			return;
		}

		bindTexture(shader, ssaoTextureLocation, buffer.getFrameBuffer()
						.getTextureAttachments().get(textureIndex));

	}

}
