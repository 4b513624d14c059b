/*
 * Radio-style group: check() unchecks every item and then checks the chosen one, and the shared
 * listener re-checks any item that reports itself unchecked outside check().
 */
package app.ui.widget.check;

import java.util.ArrayList;
import java.util.List;

public class CheckGroup<T extends Checkable>
{
	private CheckedListener<T> changeListener = new CheckedListener<T>()
	{
		@Override
		public void onChanged(T checkable)
		{
			// The checking flag keeps the clearing loop in check() from re-entering here.
			if(!checking && !checkable.isChecked()) check(checkable, false);
		}
	};

	private T checkedItem = null;
	private boolean checking = false;
	private List<T> items = new ArrayList<>();

	private void selectFirst()
	{
		if(items.size() > 0) check(items.get(0), true);
	}

	public void add(T checkable)
	{
		items.add(checkable);
		checkable.setListener(changeListener);
		// Every add re-checks the first item, not the new one.
		selectFirst();
	}

	public void check(T checkableToCheck, boolean animated)
	{
		checking = true;
		for(int i = 0; i < items.size(); i++)
		{
			items.get(i).setChecked(false, false);
		}
		checking = false;
		checkableToCheck.setChecked(true, animated);
		this.checkedItem = checkableToCheck;
	}
}
