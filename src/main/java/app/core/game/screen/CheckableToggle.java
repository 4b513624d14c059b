package app.core.game.screen;

/**
 * Checked state, index and group of one Checkable. The owner delegates to it; every change is
 * reported to the listener and then to the group.
 */
public class CheckableToggle implements Checkable
{
	private boolean checked;
	private int index = -1;
	private ChoiceGroup group;
	private ActorUtils.ValueCallback<Checkable> listener;

	public void setListener(ActorUtils.ValueCallback<Checkable> listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean isChecked()
	{
		return checked;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setChecked(boolean checked)
	{
		if (this.checked == checked)
		{
			return;
		}
		this.checked = checked;
		if (listener != null)
		{
			listener.accept(this);
		}
		if (group != null)
		{
			group.onStateChanged(this, checked);
		}
	}

	@Override
	public void setGroup(ChoiceGroup<?> group)
	{
		this.group = group;
	}

	@Override
	public void setIndex(int index)
	{
		this.index = index;
	}

	@Override
	public boolean isInSameGroupAs(Checkable checkable)
	{
		if (checkable == null || group == null)
		{
			return false;
		}
		if (checkable instanceof CheckableToggle)
		{
			return ((CheckableToggle) checkable).group == group;
		}
		return checkable.isInSameGroupAs(this);
	}
}
