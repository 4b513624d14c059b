/*
 * Makes BasicProcessingEffect available in this package, passing the render context straight
 * through.
 */
package effect.gl30;

import effect.gl20.BasicProcessingEffect;
import render.GameRenderContext;

public class ColorEffect extends BasicProcessingEffect {

	public ColorEffect(GameRenderContext ctx) {
		super(ctx);
	}

}
