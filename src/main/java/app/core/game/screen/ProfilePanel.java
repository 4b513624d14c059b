package app.core.game.screen;

import game.car.parts.TunablePart;

import app.GameAssets;

/**
 * Property panel of a bare part, with the part's description below its rows.
 */
public class ProfilePanel extends PropertyPanel
{
	protected ProfilePanel(TunablePart part)
	{
		setMinWidth(750f);
		setMinHeight(245f);
		setCurrent(part);
		refresh();
	}

	public static ProfilePanel create(TunablePart part)
	{
		return new ProfilePanel(part);
	}

	@Override
	public void refresh()
	{
		super.refresh();
		if (getCurrent() != null)
		{
			setDescriptionVisible(true);
			setDescription(getCurrent().getDescriptionText(GameAssets.getInstance()));
		}
	}
}
