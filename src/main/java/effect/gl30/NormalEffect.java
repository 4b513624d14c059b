package effect.gl30;

import effect.gl20.FxaaEffect;
import render.RenderContext2;

/**
 * Adds no behavior of its own; everything is inherited from FxaaEffect.
 */
public class NormalEffect extends FxaaEffect {

	public NormalEffect(RenderContext2 ctx) {
		super(ctx);
	}

}
