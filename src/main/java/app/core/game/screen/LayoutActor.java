/*
 * Group whose position, size, origin and rotation follow a CarEntity each time it acts or lays
 * out. applyLayout syncs a reused ViewState from the target, then places the group so that the
 * view state's position lands on the pivot, which is also the rotation origin. With a null target
 * the group keeps whatever bounds it already has.
 */
package app.core.game.screen;

import com.badlogic.gdx.math.Vector2;

import app.settings.ViewState;
import app.settings.WorldWidget;
import app.ui.widgets2.ClearableWidgetGroup;
import app.world.entity.CarEntity;

public class LayoutActor extends ClearableWidgetGroup
{
	private final WorldWidget source;
	private final CarEntity target;
	/**
	 * One ViewState instance, overwritten by every applyLayout call.
	 */
	private final ViewState layoutData;
	private boolean matchTarget;
	
	public LayoutActor(WorldWidget source, CarEntity target)
	{
		this.source = source;
		this.target = target;
		layoutData = new ViewState();
		matchTarget = true;
	}
	
	private void applyLayout()
	{
		if (target != null)
		{
			ViewState viewState = layoutData;
			ViewState.syncFromBody(viewState, target, matchTarget);
			float width = viewState.width;
			float height = viewState.height;
			float rotation = viewState.rotation;
			float originX = viewState.pivot.x;
			float originY = viewState.pivot.y;
			Vector2 position = viewState.position;
			// Position marks the pivot point, so the lower-left corner is shifted back by the
			// origin. For example, position (100, 50) with pivot (20, 10) puts the group at (80,
			// 40) and rotates it about (100, 50).
			setPosition(position.x - originX, position.y - originY);
			setSize(width, height);
			setOrigin(originX, originY);
			setRotation(rotation);
		}
	}
	
	@Override
	public void act(float delta)
	{
		// Bounds are updated before this frame's actions and children act.
		applyLayout();
		super.act(delta);
	}
	
	@Override
	public void layout()
	{
		super.layout();
		// Applied after super.layout, so the bounds taken from the target are the ones that
		// remain.
		applyLayout();
	}
	
	public boolean isBound()
	{
		// False when there is no target; otherwise the target decides.
		return target != null && target.isBound();
	}
}
