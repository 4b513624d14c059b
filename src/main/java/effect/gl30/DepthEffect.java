package effect.gl30;

import effect.gl20.ColorFilterEffect;
import render.RenderContext2;

/**
 * Adds no behavior of its own; everything is inherited from ColorFilterEffect.
 */
public class DepthEffect extends ColorFilterEffect {

	public DepthEffect(RenderContext2 ctx) {
		super(ctx);
	}

}
