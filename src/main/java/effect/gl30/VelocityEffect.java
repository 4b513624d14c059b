/*
 * Makes MotionBlurEffect available in this package, passing the render context straight through.
 */
package effect.gl30;

import effect.gl20.MotionBlurEffect;
import render.GameRenderContext;

public class VelocityEffect extends MotionBlurEffect {

	public VelocityEffect(GameRenderContext ctx) {
		super(ctx);
	}

}
