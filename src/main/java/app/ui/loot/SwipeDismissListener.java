/*
 * Lets a scene2d actor be dragged sideways and flung away. One pointer at a time is tracked:
 * touchDown records the rest center, and each drag shifts the actor horizontally within half its
 * width either side of that center, fading it as it goes. On release, an actor moved at least half
 * that span animates out, hides and then calls onSwipedAway; otherwise it animates back. The
 * listener starts disabled, and setDisabled interrupts any touch or animation and snaps the actor
 * back to rest.
 */
package app.ui.loot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;

public class SwipeDismissListener extends InputListener implements Disableable
{
	private static final String TAG = "n";

	/**
	 * Scratch vector reused to convert each touch point into parent coordinates without
	 * allocating.
	 */
	private final Vector2 tmp;

	private final Actor actor;
	/**
	 * -1 while no touch is tracked; drag and up events from other pointers are ignored.
	 */
	private int pointer;
	private boolean touching;
	private boolean disabled;

	private float lastX;
	private float lastY;
	/**
	 * Center of the actor in parent coordinates at rest; clamping and progress are measured from
	 * here.
	 */
	private float restX;
	private float restY;

	/**
	 * The running return or dismiss animation, or null when none runs.
	 */
	private Action slideAction;

	/**
	 * Set when disabling cuts a touch short, so the touchUp that follows changes nothing.
	 */
	private boolean cancelled;

	public SwipeDismissListener(final Actor actor)
	{
		if(actor == null) throw new IllegalArgumentException("actor cannot be null");
		this.actor = actor;
		pointer = -1;
		touching = false;
		disabled = true;
		lastX = 0;
		lastY = 0;
		restX = 0;
		restY = 0;
		slideAction = null;
		tmp = new Vector2();
	}

	@Override public boolean isDisabled()
	{
		return disabled;
	}

	@Override public void setDisabled(boolean disabled)
	{
		if(this.disabled != disabled)
		{
			this.disabled = disabled;

			boolean reset = false;
			if(disabled && touching)
			{
				cancelled = true;
				// Cancelling touch focus still delivers a touchUp to this listener, which the
				// cancelled flag turns into a no-op.
				actor.getStage().cancelTouchFocus(actor);
				reset = true;
			}

			final Action slideAction = this.slideAction;
			if(slideAction != null)
			{
				actor.removeAction(slideAction);
				this.slideAction = null;
				reset = true;
			}

			if(reset)
			{
				actor.setPosition(restX, restY, Align.center);
				actor.setColor(Color.WHITE);
			}
		}
	}

	@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
	{
		if(disabled) return false;
		if(this.pointer != -1) return false;
		this.pointer = pointer;
		// A new touch is no longer affected by an earlier cancelled one.
		cancelled = false;
		tmp.set(x, y);
		actor.localToParentCoordinates(tmp);
		lastX = tmp.x;
		lastY = tmp.y;
		// With no animation running, the current center becomes the rest point; a grab
		// mid-animation stops it and keeps the earlier rest point, so a half-slid spot never
		// becomes the rest point.
		if(slideAction == null)
		{
			restX = actor.getX(Align.center);
			restY = actor.getY(Align.center);
		}
		else
		{
			actor.removeAction(slideAction);
			slideAction = null;
		}
		touching = true;
		return true;
	}

	@Override public void touchDragged(InputEvent event, float x, float y, int pointer)
	{
		if(this.pointer != pointer) return;
		tmp.set(x, y);
		actor.localToParentCoordinates(tmp);
		final float curX = tmp.x;
		final float curY = tmp.y;
		// Only horizontal motion counts; the actor stays pinned at restY.
		final float dx = curX - lastX;
		lastX = curX;
		lastY = curY;
		float newX = actor.getX(Align.center) + dx;
		// Example: width 200 and restX 100 keep the center within 0 to 200.
		if(newX < restX - actor.getWidth() * .5f) newX = restX - actor.getWidth() * .5f;
		else if(newX > restX + actor.getWidth() * .5f) newX = restX + actor.getWidth() * .5f;
		// Progress runs from 0 at rest to 1 at either limit; with the numbers above, a center at
		// 150 gives 0.5 and alpha 0.5.
		final float progress = Math.abs((newX - restX) / (actor.getWidth() * .5f));
		actor.setPosition(newX, restY, Align.center);
		actor.setColor(1f, 1f, 1f, 1f - progress);
	}

	@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button)
	{
		if(this.pointer != pointer) return;
		this.pointer = -1;
		touching = false;

		if(cancelled) return;

		// The release point is applied like a final drag before deciding.
		tmp.set(x, y);
		actor.localToParentCoordinates(tmp);
		final float curX = tmp.x;
		final float curY = tmp.y;
		final float dx = curX - lastX;
		lastX = curX;
		lastY = curY;
		float newX = actor.getX(Align.center) + dx;
		if(newX < restX - actor.getWidth() * .5f) newX = restX - actor.getWidth() * .5f;
		else if(newX > restX + actor.getWidth() * .5f) newX = restX + actor.getWidth() * .5f;
		final float progress = Math.abs((newX - restX) / (actor.getWidth() * .5f));
		actor.setPosition(newX, restY, Align.center);
		actor.setColor(1f, 1f, 1f, 1f - progress);

		// A progress of 0.5 means the center moved a quarter of the width from rest.
		if(progress >= 0.5f)
		{
			final float direction = Math.signum(actor.getX(Align.center) - restX);
			// moveTo places the bottom-left corner, hence the half-width subtractions; with width
			// 200, restX 100 and direction 1 the corner goes to 100, putting the center at the 200
			// limit while alpha falls to 0.
			slideAction = Actions.sequence(Actions.parallel(
					Actions.alpha(0f, 0.15f),
					Actions.moveTo(restX + actor.getWidth() * .5f * direction - actor.getWidth() * .5f,
							restY - actor.getHeight() * .5f,
							0.15f,
							Interpolation.exp5)),
					Actions.visible(false),
					Actions.run(new Runnable()
					{
						@Override public void run()
						{
							// Cleared before onSwipedAway so a later touch records a fresh rest
							// point.
							slideAction = null;
							Gdx.app.debug(TAG, "removed");
							onSwipedAway();
						}
					}));
			actor.addAction(slideAction);
		}
		else
		{
			// A corner at restX minus half the width puts the center back on restX.
			slideAction = Actions.sequence(Actions.parallel(
					Actions.alpha(1f, 0.15f),
					Actions.moveTo(restX - actor.getWidth() * .5f,
							restY - actor.getHeight() * .5f,
							0.15f,
							Interpolation.exp5)),
					Actions.run(new Runnable()
					{
						@Override public void run()
						{
							slideAction = null;
						}
					}));
			actor.addAction(slideAction);
		}
	}

	// Must be overridden; the base version throws.
	public void onSwipedAway()
	{
		throw null;
	}
}
