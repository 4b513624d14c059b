package app.core.game.screen;

import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;

/**
 * Tooltip listing a part's properties: the part's name as title and one PropertyRow per property.
 * With the delta shown, each row is compared with the previous part of the same type.
 */
public class PropertyPanel extends Tooltip
{
	private PartUpgrade source;
	private TunablePart current;
	private TunablePart previous;
	private boolean compact = false;
	private boolean showDelta = false;

	protected PropertyPanel()
	{
	}

	public static PropertyPanel create()
	{
		return new PropertyPanel();
	}

	public static PropertyPanel create3()
	{
		return create();
	}

	/**
	 * Shows the upgrade's part; the upgrade stays the source of the rows.
	 */
	public void setSource(PartUpgrade source)
	{
		this.source = source;
		this.current = source != null ? (TunablePart) source.getItem() : null;
		requestRefresh();
	}

	public void setCurrent(TunablePart current)
	{
		this.source = null;
		this.current = current;
		requestRefresh();
	}

	public void setPrevious(TunablePart previous)
	{
		this.previous = previous;
		requestRefresh();
	}

	public TunablePart getCurrent()
	{
		return current;
	}

	public void setCompact(boolean compact)
	{
		this.compact = compact;
		requestRefresh();
	}

	public void setShowDelta(boolean showDelta)
	{
		this.showDelta = showDelta;
		requestRefresh();
	}

	public void reset2()
	{
		refresh();
	}

	/**
	 * Rebuilds the title and the rows; the description is hidden until a subclass shows it.
	 */
	@Override
	public void refresh()
	{
		getBody().clearChildren();
		setDescriptionVisible(false);
		if (current == null)
		{
			setTitle("");
		}
		else
		{
			setTitle(current.translate(GameAssets.getInstance()));
			TunablePart old = showDelta && previous != null && previous.getType() == current.getType() ? previous : null;
			Array<PropertyRow> rows = source != null
					? PropertyRow.fromCar(compact, source, old, false, false, true)
					: PropertyRow.buildRows(compact, null, current, old, false, false, true);
			if (rows != null)
			{
				for (PropertyRow row : rows)
				{
					getBody().add(row).growX().row();
				}
			}
		}
		super.refresh();
	}
}
