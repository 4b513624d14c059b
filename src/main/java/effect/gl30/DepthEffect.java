/*
 * Makes ColorFilterEffect available in this package, passing the render context straight through.
 */
package effect.gl30;

import effect.gl20.ColorFilterEffect;
import render.GameRenderContext;

public class DepthEffect extends ColorFilterEffect {

	public DepthEffect(GameRenderContext ctx) {
		super(ctx);
	}

}
