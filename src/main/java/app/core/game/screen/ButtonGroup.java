package app.core.game.screen;

import com.badlogic.gdx.utils.Array;

/**
 * Keeps at most one of its items checked. An item reports its state changes here by its index in
 * the group; checking one unchecks the one checked before and tells the listener. Unless empty
 * selection is allowed, the first item added is checked and the checked item cannot be unchecked.
 */
public class ButtonGroup<T extends Checkable> implements ChoiceGroup<T>
{
	private final Array<T> items = new Array<>();
	private final boolean allowEmpty;
	private T selected;
	private ActorUtils.ValueCallback<T> listener;

	public ButtonGroup(boolean allowEmpty)
	{
		this.allowEmpty = allowEmpty;
	}

	public void add(T item)
	{
		item.setGroup(this);
		item.setIndex(items.size);
		items.add(item);
		if (item.isChecked())
		{
			onStateChanged(item, true);
		}
		else if (!allowEmpty && selected == null)
		{
			item.setChecked(true);
		}
	}

	public void setListener(ActorUtils.ValueCallback<T> listener)
	{
		this.listener = listener;
	}

	@Override
	public T getSelected()
	{
		return selected;
	}

	@Override
	public void onSelect(T selected)
	{
		selected.setChecked(true);
	}

	@Override
	public void onStateChanged(T item, boolean checked)
	{
		int index = item.getIndex();
		if (index < 0 || index >= items.size)
		{
			return;
		}
		T button = items.get(index);
		if (checked)
		{
			if (button == selected)
			{
				return;
			}
			T previous = selected;
			selected = button;
			if (previous != null)
			{
				previous.setChecked(false);
			}
			if (listener != null)
			{
				listener.accept(button);
			}
		}
		else if (button == selected)
		{
			if (allowEmpty)
			{
				selected = null;
			}
			else
			{
				button.setChecked(true);
			}
		}
	}
}
