/*
 * Makes VignetteEffect available in this package, passing the render context straight through.
 */
package effect.gl30;

import effect.gl20.VignetteEffect;
import render.GameRenderContext;

public class SsaoEffect extends VignetteEffect {

	public SsaoEffect(GameRenderContext ctx) {
		super(ctx);
	}

}
