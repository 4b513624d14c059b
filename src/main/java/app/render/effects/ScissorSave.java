/*
 * Moves every rectangle off libGDX's ScissorStack into a static stack so that ScissorRestore can
 * push them back later.
 */
package app.render.effects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.Stack;

import render.GameRenderContext;

public class ScissorSave
		extends RenderPass
{
	/**
	 * Shared with ScissorRestore. The innermost scissor ends up at the bottom and the outermost on
	 * top.
	 */
	public static Stack<Rectangle> scissorStack = new Stack<Rectangle>();

	@Override
	public void dispose()
	{
		
	}

	@Override
	protected void initialize(final GameRenderContext context)
	{
		
	}

	@Override
	public void render(GameRenderContext context)
	{
		while (ScissorStack.peekScissors() != null)
		{
			scissorStack.push(ScissorStack.popScissors());
		}
	}

	@Override
	public void update(float deltaTime)
	{
		
	}
}
