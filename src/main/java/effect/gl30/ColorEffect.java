package effect.gl30;

import effect.gl20.BasicProcessingEffect;
import render.RenderContext2;

/**
 * Adds no behavior of its own; everything is inherited from BasicProcessingEffect.
 */
public class ColorEffect extends BasicProcessingEffect {

	public ColorEffect(RenderContext2 ctx) {
		super(ctx);
	}

}
