package app.core.game.screen;

import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;
import game.car.parts.TuningSlot;
import game.car.parts.UpgradeTier;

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
	private Car car;

	protected PropertyPanel()
	{
	}

	public static PropertyPanel create()
	{
		return new PropertyPanel();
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

	/**
	 * The car the part is shown for; the panel is rebuilt, so a bare part takes its tier on that car.
	 */
	public void setCar(Car car)
	{
		this.car = car;
		reset2();
	}

	/**
	 * A bare part as SlotPanel.installUpgrade puts it in the car's slot of its type: the slot's tier
	 * raises the part's, but a set part in a slot below BLUE keeps its own tier. Without a car or
	 * such a slot the part is shown with its tier reset.
	 */
	protected TunablePart shownOnCar(TunablePart part)
	{
		if (car != null)
		{
			for (TuningSlot<?> slot : car.getSlotArray())
			{
				if (slot.getType() == part.getType())
				{
					TunablePart shown = (TunablePart) part.copy();
					if (!part.hasSetId() || slot.getTier().getRank() >= UpgradeTier.BLUE.getRank())
					{
						shown.setTier(UpgradeTier.max(part.getTier(), slot.getTier()));
					}
					return shown;
				}
			}
		}
		return part.withResetTier();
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
