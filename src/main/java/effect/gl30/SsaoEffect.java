package effect.gl30;

import effect.gl20.VignetteEffect;
import render.RenderContext2;

/**
 * Adds no behavior of its own. It is distinct from effect.gl20.SsaoEffect, which ColorBufferEffect
 * extends.
 */
public class SsaoEffect extends VignetteEffect {

	public SsaoEffect(RenderContext2 ctx) {
		super(ctx);
	}

}
