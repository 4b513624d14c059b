/*
 * Holds a horizontally scrolling list of upgrade slots for one car and slot type, and tracks which
 * upgrade is selected. loadUpgrades stores the car, slot type and category, gets matching parts
 * from GameUtils using the current filter and install mode, then populate rebuilds the list.
 * setFilter and setInstallMode therefore have to be called before loadUpgrades to take effect. The
 * selection callback bound in the constructor keeps selectedUpgrade current and forwards each
 * change to an optional listener.
 */
package app.shop.upgrade.slot;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.game.core.GameUtils;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.garage.UpgradeMatcher;
import ui.slot.ItemSlotStyle;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.messages.ItemTypes;

import java.util.List;

public class UpgradeList extends Table
{
	private SelectList scrollList;

	private Array<UpgradeSlotActor> slots;
	private Car owner;
	private TunablePart selectedUpgrade;
	private SelectionListener selectionListener;
	private UpgradeMatcher filter;
	private SlotType filterContext;
	/**
	 * Starts true and is cleared only by loadUpgrades; nothing in this class sets it back to true.
	 */
	public boolean needsRefresh = true;
	private int category = 0;
	private boolean installMode = false;
	private PartUpgrade upgradeData;

	public UpgradeList()
	{
		slots = new Array<>();
		scrollList = new SelectList();
		scrollList.setFrameTopOffset(2).setFrameLeftOffset(4).setFrameBottomOffset(6).setFrameRightOffset(4);
		// Only vertical scrolling is disabled, so the list scrolls sideways.
		scrollList.getScrollWrapper().setScrollingDisabled(false, true);

		scrollList.setGroupPadding(0, 5, 0, 5);

		add(scrollList).spaceLeft(66).grow();

		bindSelection();
	}

	private void populate(List<? extends TunablePart> upgrades)
	{
		scrollList.clearItems();
		slots.clear();

		// Both collections are cleared first, so a null owner leaves an empty list.
		if (owner == null)
		{
			return;
		}

		for (TunablePart up : upgrades)
		{
			if (!installMode)
			{
				// Outside install mode a part is listed only when its getCount equals the
				// requested category.
				if (up.getCount() != category)
				{
					continue;
				}
			}

			ui.slot.UpgradeSlotActor slot = new ui.slot.UpgradeSlotActor(ItemSlotStyle.createDefault());
			slot.setSelectable(true);
			slot.setSlotItem(up);
			if (installMode && up.hasSetId())
			{
				slot.getPanel().setCar(owner);
			}
			UpgradeSlotActor upActor = new UpgradeSlotActor(slot, upgradeData);
			// updateState must run before hasValidUpgrade, because that method reads the
			// compatibility cached here.
			upActor.updateState(owner, filterContext, installMode);


			if (installMode)
			{
				// In install mode, incompatible parts are left out entirely instead of being shown
				// with a notice.
				if (upActor.hasValidUpgrade(true))
				{
					slots.add(upActor);
				}
			}
			else
			{
				scrollList.addItem(upActor);
				slots.add(upActor);
			}
		}

		// in install mode the fitting upgrades are sorted before being shown
		if(installMode)
		{
			// The fitting slots are added only after sorting. The final order puts set parts
			// first, by level ascending (level 1 before 3) and then set id descending. After them
			// come the other parts, by gold ascending and then money ascending.
			slots.sort((o1, o2) -> compareSlots(o1, o2));
			for (UpgradeSlotActor slot : slots)
			{
				scrollList.addItem(slot);
			}
		}
	}

	private List<? extends TunablePart> fetchUpgrades(ItemTypes.ItemType mask)
	{
		final List<? extends TunablePart> upgrades = GameUtils.getUpgradeShopList(category, mask, owner.getModel(),
			filter, installMode);

		return upgrades;
	}

	/**
	 * The arguments are swapped, so the order that compareUpgrades would give is reversed.
	 */
	private int compareSlots(UpgradeSlotActor o1, UpgradeSlotActor o2)
	{
		return compareUpgrades(o2.getUpgrade(), o1.getUpgrade());

	}


	/**
	 * Taken alone, this puts non-set parts before set parts. Set parts go by level descending and
	 * then set id ascending; other parts go by gold descending and then money descending.
	 */
	private int compareUpgrades(TunablePart o1, TunablePart o2)
	{
		int eq = Boolean.compare(o1.hasSetId(), o2.hasSetId());

		// eq is 0 here only when both parts have a set id, or when neither has one.
		if (o1.hasSetId() && eq == 0)
		{
			int compare = Integer.compare(o2.getLevel(), o1.getLevel());
			if (compare == 0)
			{
				compare = Integer.compare(o1.getSetId(), o2.getSetId());
			}
			return compare;
		}

		if (!o1.hasSetId() && eq == 0)
		{
			eq = Integer.compare(o2.getValues().getGold(), o1.getValues().getGold());
			if (eq == 0)
			{
				eq = Integer.compare(o2.getValues().getMoney(), o1.getValues().getMoney());
			}
		}


		return eq;
	}

	public void bindSelection()
	{
		scrollList.setSelectionCallback(new SelectList.SelectionCallback()
		{
			@Override
			public void onSelectionChanged(SelectItem item)
			{
				// A null selection clears selectedUpgrade without notifying the listener.
				if (item == null)
				{
					selectedUpgrade = null;
					return;
				}

				Actor widget = item.getWidget();
				// Widgets of any other type keep the previous selectedUpgrade, but the listener is
				// still notified.
				if (widget instanceof UpgradeSlotActor)
				{
					UpgradeSlotActor upItem = (UpgradeSlotActor) widget;
					selectedUpgrade = upItem.getUpgrade();
				}

				if (selectionListener != null)
				{
					selectionListener.onSelect(item);
				}
			}

			@Override
			public void onItemBlocked(SelectItem item)
			{

			}
		});

	}

	public TunablePart getSelectedUpgrade()
	{
		return selectedUpgrade;
	}

	public UpgradeList setFilter(UpgradeMatcher filter)
	{
		this.filter = filter;
		return this;
	}

	public void reset()
	{

	}

	/**
	 * The data is stored for slots built by later populate calls and is also pushed into the slots
	 * that already exist.
	 */
	public void setUpgradeData(PartUpgrade data)
	{
		upgradeData = data;

		for (int i = 0; i < slots.size; i++)
		{
			slots.get(i).setUpgradeInfo(data);
		}
	}

	public interface SelectionListener
	{
		void onSelect(SelectItem item);
	}

	public UpgradeList setSelectionListener(SelectionListener selectionListener)
	{
		this.selectionListener = selectionListener;
		return this;
	}

	public void setInstallMode(boolean installMode)
	{
		this.installMode = installMode;
	}

	public void loadUpgrades(Car car, SlotType contextOptions, int upgradeCategory)
	{
		owner = car;
		filterContext = contextOptions;
		category = upgradeCategory;
		// The part type mask is derived from the slot type before the shop list is fetched.
		final ItemTypes.ItemType mask = GameUtils.slotToUpgradeType(contextOptions);
		final List<? extends TunablePart> upgrades = fetchUpgrades(mask);
		populate(upgrades);

		needsRefresh = false;
	}
}
