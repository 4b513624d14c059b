/*
 * Pushes back every rectangle that ScissorSave moved into its static stack, emptying it. The
 * outermost rectangle sits on top and is pushed first, so the original nesting is rebuilt.
 */
package app.render.effects;

import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import render.GameRenderContext;

public class ScissorRestore
		extends RenderPass
{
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
		while(!ScissorSave.scissorStack.empty())
		{
			ScissorStack.pushScissors(ScissorSave.scissorStack.pop());	
		}
	}

	@Override
	public void update(float deltaTime)
	{
		
	}
}
