/*
 * Makes FxaaEffect available in this package, passing the render context straight through.
 */
package effect.gl30;

import effect.gl20.FxaaEffect;
import render.GameRenderContext;

public class NormalEffect extends FxaaEffect {

	public NormalEffect(GameRenderContext ctx) {
		super(ctx);
	}

}
