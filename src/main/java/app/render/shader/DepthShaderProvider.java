/*
 * Provides DepthRenderShader instances that all share the one DepthShader.Config held here.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.shaders.DepthShader;

public class DepthShaderProvider extends ShaderProviderBase
{
	public final DepthShader.Config config;
	public DepthShaderProvider(final DepthShader.Config config) {
		// A null config is replaced by a default DepthShader.Config, which the no-argument
		// constructor relies on.
		this.config = (config == null) ? new DepthShader.Config() : config;
	}

	@Override
	protected Shader createShader(Renderable renderable) {
		return new DepthRenderShader(renderable, config);
	}

	/** Creates a provider with the default depth shader configuration. */
	public DepthShaderProvider() {
		this(null);
	}
}
