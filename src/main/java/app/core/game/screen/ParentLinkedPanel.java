/*
 * Property panel that mirrors a CardWidget's part. refresh chooses what to show: the card's
 * upgrade source if there is one, otherwise its current item as shown on the car, otherwise
 * nothing. As the comparison baseline it takes the tier-reset item of another card of the same
 * type, chosen by the card's handler. After the base refresh it shows the current part's
 * description when a current part is set. The constructor refreshes once, so the panel is filled
 * as soon as it is created.
 */
package app.core.game.screen;

import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;

import app.GameAssets;

public class ParentLinkedPanel extends PropertyPanel
{
	private final CardWidget<? extends TunablePart> parent;
	
	protected ParentLinkedPanel(CardWidget<? extends TunablePart> parent)
	{
		// Checked before the constructor's refresh call, because refresh reads parent immediately.
		if (parent == null)
		{
			throw new IllegalArgumentException("parent cannot be null");
		}
		this.parent = parent;
		setMinWidth(750f);
		setMinHeight(245f);
		refresh();
	}
	
	public static ParentLinkedPanel create(CardWidget<? extends TunablePart> parent)
	{
		return new ParentLinkedPanel(parent);
	}

	@Override
	public void refresh()
	{
		PartUpgrade source = parent.getSource();
		TunablePart current = parent.getItem();
		if (source != null)
		{
			setSource(source);
		}
		else if (current != null)
		{
			setCurrent(shownOnCar(current));
		}
		else
		{
			setCurrent(null);
		}
		
		CardWidget.CardTransform handler = parent.getHandler();
		if (handler != null)
		{
			CardWidget compared = handler.apply(parent);
			// Only a different card of the same item type that holds an item serves as the
			// baseline. If the handler returns null or the parent itself, the baseline is cleared.
			if (compared != null && compared != parent && compared.getItemType() == parent.getItemType() && compared.getItem() != null)
			{
				setPrevious(compared.getItem().withResetTier());
			}
			else
			{
				setPrevious(null);
			}
		}
		else
		{
			setPrevious(null);
		}
		
		setCompact(false);
		// Deltas are shown only when the parent card allows attaching.
		setShowDelta(parent.isAttachEnabled());
		super.refresh();
		
		// When getCurrent is null, the description is left as it was.
		if (getCurrent() != null)
		{
			setDescriptionVisible(true);
			setDescription(getCurrent().getDescriptionText(GameAssets.getInstance()));
		}
	}
}
