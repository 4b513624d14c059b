/*
 * A fixed 210×210 shop tile that wraps a ui.slot.UpgradeSlotActor in a nine-patch frame and lays a
 * price row, message row, corner icon and not-fit notice over it. updateState works out the user's
 * level, compatibility and affordability, and caches levelEnough and compatible for canBuy,
 * isReadOnly and hasValidUpgrade. It must run before those methods are queried. The price comes
 * from the wrapped slot's item, while the PartUpgrade only feeds the property panel's previous
 * part.
 */
package app.shop.upgrade.slot;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.util.PatternFormatter;
import app.util.StringUtils;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.PropertyPanel;
import app.ui.menu.BackgroundFrame;
import ui.upgrade.Fittable;
import ui.upgrade.NotFitOverlay;
import app.core.tween2.PaddedWrapper;
import app.ui.widgets2.SafeImage;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.chat.counter.Wallet;

public class UpgradeSlotActor extends PaddedWrapper<ui.slot.UpgradeSlotActor> implements Fittable
{
	private ui.slot.UpgradeSlotActor slot;
	private PartUpgrade upgrade;
	private Table table;

	private PriceTable priceTable;
	private MessageTable messageTable;
	private SafeImage iconImage;
	private NotFitOverlay notice;
	/**
	 * Built from a localized pattern; updateState fills it with the required level.
	 */
	private PatternFormatter levelRestrictText = new PatternFormatter(GameAssets.getInstance().getString("L_SHOP_ITEM_LEVEL_RESTRICT"));

	private boolean levelEnough;
	private boolean compatible;

	public UpgradeSlotActor(ui.slot.UpgradeSlotActor slot, PartUpgrade data)
	{
		TextureAtlas atlas =GameAssets.getInstance().loadAtlas("atlas/Common.pack");

		BackgroundFrame frame = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("upgrade_slot_bg2")), 2, 4, 4, 6);
		addActor(frame);

		// The wrapped slot fills the tile inside the paddings given below: 2 at the top and 30 at
		// the bottom.
		setChild(slot);
		setFillChild(true);

		this.slot = slot;

		table = new Table();
		table.setFillParent(true);
		addActor(table);

		upgrade = data;

		priceTable = new PriceTable();
		messageTable = new MessageTable();
		iconImage = new SafeImage(atlas.findRegion("icon_better_upgrade"));
		notice = new NotFitOverlay();

		setUpgradeInfo(data);

		table.pad(5);
		addActor(iconImage);
		addActor(notice);
		// The tile itself ignores touches, and its children still receive them.
		setTouchable(Touchable.childrenOnly);
	}

	private boolean isCompatible(Car car, SlotType context)
	{
		if (car == null)
		{
			return false;
		}

		TunablePart part = getUpgrade();

		if (part == null)
		{
			return false;
		}

		return part.canAttach(car, context);
	}

	private boolean canAfford()
	{
		Wallet upgradePrice = getUpgradePrice();
		return GameApp.getInstance().getUser().canAfford(upgradePrice);
	}

	public Wallet getUpgradePrice()
	{
		TunablePart upgrade = slot.getSlotItemValue();

		if (upgrade != null)
		{
			// A part whose count is zero costs an empty wallet. Any other count uses the part's
			// own values as the price; a slot with no item gives null.
			if (upgrade.getCount() != 0)
			{
				return upgrade.getValues();
			}
			else
				return Wallet.empty();
		}
		return null;
	}

	public TunablePart getUpgrade()
	{
		return slot.getSlotItemValue();
	}

	public void addMessage()
	{
		// The message row and price row each take a 45-high cell aligned bottom-right. Callers
		// choose which row to add, and calling both puts two cells in the same row.
		table.add(messageTable).height(45).growX().expand().align(Align.bottomRight);
	}

	public void addPriceRow()
	{
		table.add(priceTable).height(45).growX().expand().align(Align.bottomRight);
	}

	public void showInstalled()
	{
		messageTable.setText(GameAssets.getInstance().getString("L_UPGRADE_SHOP_INSTALLED_UPGRADE"));
	}

	public void setUpgradeInfo(PartUpgrade data)
	{
		upgrade = data;
		PropertyPanel panel = slot.getPanel();
		if (panel != null && data != null)
		{
			panel.setPrevious(data.getOwnerPart());
		}
	}

	public void updatePrice()
	{
		priceTable.setPrice(getUpgradePrice());
	}

	// Shows the overlay when the upgrade can't be fitted, or, outside install mode, when it is too expensive or level-locked.
	public void updateState(Car car, SlotType context, boolean installMode)
	{
		int level = GameApp.getInstance().getUser().getLevel();
		// The part's sort order is used as the required level. For example, user level 4 against
		// sort order 5 gives levelEnough false.
		int upgradeLevel = getUpgrade().getSortOrder();
		levelEnough = level >= upgradeLevel;
		compatible = isCompatible(car, context);
		boolean affordable = canAfford();

		notice.setVisible(!compatible || (!levelEnough && !installMode) || (!affordable && !installMode));

		// The texts are set in sequence, so later ones overwrite earlier ones: the level text
		// beats the money text, and the money text beats the can't-install text. For example, a
		// part that is incompatible and unaffordable outside install mode shows the money text.
		if (!compatible)
		{
			notice.setText(GameAssets.getInstance().getString("L_UPGRADE_CANT_BE_INSTALLED"));
		}
		if (!affordable && !installMode)
		{
			notice.setText(StringUtils.toUpperCase(GameAssets.getInstance().getErrorMessage("NOT_ENOUGHT_MONEY")));
		}
		if (!levelEnough && !installMode)
		{
			notice.setText(levelRestrictText.formatInt(upgradeLevel));
		}

		if (notice.isVisible())
		{
			iconImage.setVisible(false);
		}
		else
		{
			if (upgrade == null || installMode)
			{
				iconImage.setVisible(false);
			}
			else
			{
				iconImage.setVisible(false);
			}
		}
	}

	@Override
	public boolean isAcceptingDrops()
	{
		return false;
	}

	@Override
	public boolean canInstall(Car car, SlotType contextOption)
	{
		return false;
	}

	@Override
	public boolean isReadOnly()
	{
		// Reads the levelEnough and compatible values cached by the last updateState call.
		return compatible && canBuy();
	}

	@Override
	public boolean canRemove(Car car, SlotType contextOption)
	{
		return false;
	}

	@Override
	public float getPrefHeight()
	{
		// The preferred sizes are tied to the fixed 210 width and height.
		return getHeight();
	}

	@Override
	public float getPrefWidth()
	{
		return getWidth();
	}

	@Override
	protected float getPadBottom()
	{
		return 30;
	}

	@Override
	protected float getPadTop()
	{
		return 2;
	}

	@Override
	public float getWidth()
	{
		return 210;
	}

	@Override
	public float getHeight()
	{
		return 210;
	}

	@Override
	public void layout()
	{
		super.layout();

		float h = getHeight();
		float w = getWidth();
		float p = 5;

		// With an inset of 5, the notice covers a 200×200 area at (5, 5).
		notice.setBounds(p, p, w - p * 2, h - p * 2);
		// The icon sits in the top-right corner, 11 in from the right edge and 8 down from the
		// top.
		iconImage.setPosition(getWidth() - iconImage.getWidth() - 11, h - iconImage.getHeight() - 8);

	}

	public boolean canBuy()
	{
		return canAfford() && levelEnough;
	}

	public boolean hasValidUpgrade(boolean forInstall)
	{
		// Returns the compatibility cached by the last updateState call.
		return compatible;
	}


}
