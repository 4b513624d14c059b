/*
 * A LayoutActor subclass that adds no behaviour, passing the widget and car straight to its
 * parent.
 */
package app.core.game.screen;

import app.settings.WorldWidget;
import app.world.entity.CarEntity;

public class BoundLayoutActor extends LayoutActor
{
	protected BoundLayoutActor(WorldWidget source, CarEntity target)
	{
		super(source, target);
	}
	
	/**
	 * Static factory around the protected constructor, returning a new instance on every call.
	 */
	public static BoundLayoutActor create(WorldWidget source, CarEntity target)
	{
		return new BoundLayoutActor(source, target);
	}
}
