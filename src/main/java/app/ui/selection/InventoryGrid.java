/*
 * Scrolling inventory view that wraps each ItemStack in a SelectableItem, with a type-specific
 * widget inside, and lays them out in a GridLayout; when the grid is empty the scroll pane shows a
 * centred label instead. addItems, removeItems and clearItems keep the items array and the
 * layout's children in step. A single SelectionFrame lives as the layout's last child. refresh
 * points the frame at the one selected stack while in select mode, and act re-syncs the frame
 * every frame so it follows items that are still animating. The column count and gap are static,
 * so every grid instance shares whatever the last layout pass computed.
 */
package app.ui.selection;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import app.ColorPalette;
import app.GameAssets;
import app.ui.lootbox.LootBoxWidget;
import app.ui.selector.ActorItemWidget;
import app.ui.selector.SelectorWidget;
import ui.car.blueprint.CarBlueprintWidget;
import ui.car.image.CarImageWidget;
import ui.car.tooltip.CarKeyWidget;
import app.ui.coupon.CouponView;
import app.ui.icon.IconView;
import app.ui.sticker.StickerView;
import ui.ticket.TicketWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.TrackedScrollPane;
import car.Car;
import game.car.parts.PartUpgrade;
import app.inventory.ItemFactory;
import app.inventory.ItemStack;
import app.items.holder.BlueprintHolder;
import app.items.holder.CarKeyHolder;
import app.items.holder.RegionNameHolder;
import app.items.holder.TicketHolder;
import app.lootbox.LootBoxStore;
import app.chat.counter.MoneyUnit;
import app.rewards.CouponCollection;
import app.messages.ItemTypes;

import java.util.Iterator;

public class InventoryGrid
        extends TrackedScrollPane
{
	/**
	 * A cell is COL_WIDTH square; COL_WIDTH_FULL is a cell plus the minimum 10 gap and is only
	 * used to count how many columns fit.
	 */
	public static final int COL_WIDTH = 228;
	public static final int LEFT_PADDING = 40;
	public static final int TOP_PADDING = 11;
	public static final int COL_WIDTH_FULL = 238;
	/**
	 * Written by GridLayout.recomputeLayout and read by its position helpers; being static, the
	 * values are shared across instances.
	 */
	private static float cellGap = 10;
	private static int columns = 1;

	/**
	 * Kept in insertion order, which matches the order of the layout's children and so their grid
	 * positions.
	 */
	private Array<SelectableItem> items = new Array<>();
	private InventoryModel inventory;
	private SelectionFrame selectionFrame;
	private Label emptyLabel;
	private GridLayout itemLayout = new GridLayout();

	private SelectMode mode = SelectMode.SELECT_MODE;

	public InventoryGrid(InventoryModel inventory)
	{
		// Starts with no content; updateActor installs the grid or the empty label once items are
		// added or cleared.
		super(null);
		this.inventory = inventory;

		emptyLabel = AutoSizeLabel.createWithColor(
				GameAssets.getInstance().getString("L_UPGRADEMENU_NO_ITEM"),
				GameAssets.getInstance().getRubikSemiboldItalicFont(),
				ColorPalette.paletteColor041, 37);
		emptyLabel.setFillParent(true);
		emptyLabel.setAlignment(Align.center);
		selectionFrame = new SelectionFrame();

		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
		style.vScroll = new NinePatchDrawable(
				GameAssets.getInstance().getUiElementsAtlas().createPatch("v_scroll"));
		style.vScrollKnob = new NinePatchDrawable(
				GameAssets.getInstance().getUiElementsAtlas().createPatch("v_scroll_knob"));
		this.setStyle(style);
		// Keeps the scroll bars permanently visible instead of fading them out.
		this.setFadeScrollBars(false);
	}

	/**
	 * Clearing the target first deselects the previously framed item and hides the frame; a later
	 * refresh can frame it again under the new mode.
	 */
	private void applyMode()
	{
		selectionFrame.setTarget(null);
		for (SelectableItem item : items) {
			item.setMode(mode);
		}
	}

	/**
	 * Picks a widget from the stack's type, and each cast assumes the concrete stack class matches
	 * that type. Car and money stacks show their count only above 1 and force it to the stack
	 * count. Other known types always show the count. Part types get a stretched ItemCard. Any
	 * other type falls back to an empty ActorItemWidget.
	 */
	private Actor createWidget(ItemStack item)
	{
		SelectorWidget widget;

		switch (item.getType()) {
			case IT_CAR_KEY:
				SelectorWidget keyWidget = CarKeyWidget.createForData((CarKeyHolder)item);
				keyWidget.setCountVisible(true);
				keyWidget.setSpacing(0.1f);
				return keyWidget;
			case IT_SET_STICKER:
				SelectorWidget<RegionNameHolder, ?> stickerWidget =
						StickerView.newFromSet((RegionNameHolder)item);
				stickerWidget.setCountVisible(true);
				stickerWidget.setSpacing(0.1f);
				return stickerWidget;
			case IT_BLUEPRINT_GENERIC:
				BlueprintHolder blueprintHolder = (BlueprintHolder)item;
				SelectorWidget blueprintWidget =
						CarBlueprintWidget.createForData(blueprintHolder);
				blueprintWidget.setCountVisible(true);
				blueprintWidget.setSpacing(0.1f);
				// Fits the blueprint into 80% of the cell, e.g. a 200x100 source in a 100x100 cell
				// is fitted into 80x80 and drawn 80x40.
				blueprintWidget.setScaling(new Scaling()
				{
					@Override
					public Vector2 apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight)
					{
						return Scaling.fit.apply(sourceWidth, sourceHeight, 0.8f * targetWidth, 0.8f * targetHeight);
					}
				});
				return blueprintWidget;
			case IT_TICKET:
				SelectorWidget<TicketHolder, ?> ticketWidget =
						TicketWidget.createForData((TicketHolder)item);
				ticketWidget.setCountVisible(true);
				ticketWidget.setSpacing(0.1f);
				return ticketWidget;
			case IT_CAR:
				CarImageWidget carImageWidget = new CarImageWidget();
				// The car image is built from a Car of the stack's level, used as the fallback
				// source.
				Car car = new Car(item.getLevel());
				carImageWidget.setScaling(Scaling.fit);
				carImageWidget.setFallbackSource(car);
				carImageWidget.setCountVisible(item.getCount() > 1);
				carImageWidget.setCountOverride(item.getCount());
				carImageWidget.setSpacing(0.1f);
				return carImageWidget;
			case IT_MONEY:
				IconView iconView = new IconView();
				widget = iconView;
				iconView.setFallbackSource(new MoneyUnit(item.getLevel()));
				widget.setCountVisible(item.getCount() > 1);
				widget.setCountOverride(item.getCount());
				widget.setSpacing(0.1f);
				break;
			case IT_COUPON:
				widget = CouponView.newFromItem((CouponCollection)item);
				widget.setCountVisible(true);
				widget.setSpacing(0.1f);
				break;
			case IT_LOOTBOX:
				LootBoxWidget lootBoxWidget = new LootBoxWidget();
				lootBoxWidget.setDataSource((LootBoxStore)item);
				lootBoxWidget.setCountVisible(true);
				lootBoxWidget.setSpacing(0.1f);
				return lootBoxWidget;
			default:
				if (ItemFactory.isPart(item.getType())) {
					ItemCard itemCard = new ItemCard();
					widget = itemCard;
					widget.setScaling(Scaling.stretch);
					PartUpgrade part = (PartUpgrade)item;
					itemCard.setItem(part);
					itemCard.setSpacing(0.1f);
					widget.setCountVisible(true);
					// Only the four swap part types keep the tier-coloured selection background;
					// all other parts lose it.
					if (!isSwapItem(part)) {
						itemCard.hideSelectionImage();
					}
					break;
				}
				return new ActorItemWidget();
		}
		return widget;
	}

	/**
	 * Uses the grid when items exist and the empty label otherwise; called after every add, remove
	 * or clear.
	 */
	private void updateActor()
	{
		if (items.size > 0) {
			setActor(itemLayout);
		} else {
			setActor(emptyLabel);
		}
	}

	private boolean isSwapItem(PartUpgrade in)
	{
		// Decided from the key's type rather than the stack's own type.
		ItemTypes.ItemType t = in.getKey().getType();

		switch (t) {
			case IT_MASS_BALANCE_SWAP:
			case IT_ENGINE_SWAP:
			case IT_SAFETY_CAGE_SWAP:
			case IT_DRIVE_TRACTION_SWAP:
				return true;
			default:
				return false;
		}
	}

	public void refresh()
	{
		// Only exactly one selected stack in select mode gets the frame; zero or several
		// selections, or check mode, hide it.
		if (mode == SelectMode.SELECT_MODE) {
			Array<ItemStack> selection = inventory.getSelection();

			if (selection.size == 0) {
				selectionFrame.setTarget(null);
			}
			if (selection.size == 1) {
				// findItemWidget returns null when the selected stack has no view here, and
				// setTarget(null) then hides the frame.
				selectionFrame.setTarget(findItemWidget(selection.get(0)));
			}
			if (selection.size > 1) {
				selectionFrame.setTarget(null);
			}
		} else {
			selectionFrame.setTarget(null);
		}
		// Each item then refreshes its own state.
		for (SelectableItem item : items) {
			item.update();
		}
	}

	public void updateSelection()
	{
		selectionFrame.update();
	}

	@Override
	public void act(float delta)
	{
		// Runs after actions have moved items this frame, so the frame lands on their current
		// position.
		super.act(delta);
		updateSelection();
	}

	public Array<SelectableItem> getItems()
	{
		return items;
	}

	public void addItems(Array<ItemStack> in)
	{
		// Sets the child count to the incoming batch size only, before the views are added.
		itemLayout.setChildCount(in.size);
		for (ItemStack item : in) {
			// The view is packed after its widget is set so it has a size when addActor places it.
			SelectableItem view = new SelectableItem(inventory);
			view.setItem(item);
			view.setWidget(createWidget(item));
			view.pack();
			items.add(view);
			itemLayout.addActor(view);
		}
		// Adding the frame again moves it to the end of the children, so it draws on top of every
		// item.
		itemLayout.addActor(selectionFrame);
		itemLayout.setPosition(0, 0);
		updateActor();
	}

	public void enterSelectMode()
	{
		mode = SelectMode.SELECT_MODE;
		applyMode();
	}

	public void enterCheckMode()
	{
		mode = SelectMode.CHECK_MODE;
		applyMode();
	}

	/**
	 * Matches by identity (==), not equals; returns null when the stack has no view.
	 */
	public SelectableItem findItemWidget(ItemStack item)
	{
		for (SelectableItem w : items) {
			if (w.getItem() == item) {
				return w;
			}
		}
		return null;
	}

	public void clearItems()
	{
		for (SelectableItem item : items) {
			item.remove();
		}
		items.clear();
		// The frame leaves the layout too, and the next addItems puts it back.
		selectionFrame.remove();
		updateActor();
	}

	/**
	 * Matches stacks by identity (the true flag). Views are collected during iteration and
	 * detached afterwards. relayoutChildren then moves the remaining items into the freed cells.
	 */
	public void removeItems(Array<ItemStack> in)
	{
		Array<SelectableItem> remove = new Array<>();

		Iterator<SelectableItem> itr = items.iterator();
		while (itr.hasNext()) {
			SelectableItem item = itr.next();
			if (in.contains(item.getItem(), true)) {
				remove.add(item);
				itr.remove();
			}
		}
		for (SelectableItem item : remove) {
			item.remove();
		}
		itemLayout.relayoutChildren();
		updateActor();
	}

	/**
	 * Positions children in cells numbered from 1 in child order, left to right and then
	 * downwards, with y growing upwards as in scene2d.
	 */
	private static class GridLayout
			extends ClearableWidgetGroup
	{
		private float lastWidth;
		private float lastHeight;
		/**
		 * Kept at least as tall as the last layout height, so the content always fills the
		 * viewport.
		 */
		private float prefHeight;
		private int childCount;

		private void placeActor(Actor actor, int pos)
		{
			actor.setPosition(
					columnX(pos),
					rowY(pos));
		}

		// Fits as many columns as the width allows and spreads the leftover width into the gaps.
		private void recomputeLayout()
		{
			if (getWidth() <= 0) {
				return;
			}
			float availableWidth = getWidth() - 2 * LEFT_PADDING;
			// E.g. width 800 leaves 720 available; 720 / 238 gives 3 columns. The gap is (720 -
			// (684 + 20)) / 3 + 10 = 15.33, so the leftover 16 is spread across the columns.
			columns = Math.max(1, (int)(availableWidth / COL_WIDTH_FULL));
			cellGap =
					(availableWidth - (columns * COL_WIDTH + (columns - 1) * 10f)) / columns +
					10f;

			// Integer division plus one, e.g. 6 items in 3 columns gives 3 rows; with the gap of
			// 15.33 the preferred height is 684 + 30.67 + 11 = 725.67.
			int rows = childCount / columns + 1;
			prefHeight = rows * COL_WIDTH + (rows - 1) * cellGap + TOP_PADDING;
			prefHeight = Math.max(prefHeight, lastHeight);
		}

		private float columnX(int pos)
		{
			// E.g. with 3 columns, pos 4 wraps to column 0 at x 40, and pos 2 sits at 1 * 243.33 +
			// 40 = 283.33.
			return (pos - 1) % columns * (cellGap + COL_WIDTH) + LEFT_PADDING;
		}

		// Rows are filled from the top of the preferred height downwards.
		private float rowY(int pos)
		{
			// Position 1 sits at prefHeight - 228 - 11, and each later row is one cell plus one
			// gap lower.
			return prefHeight - (((pos - 1) / columns) * (cellGap + COL_WIDTH)) - COL_WIDTH -
					TOP_PADDING;
		}

		private void computeCellPosition(int pos, Vector2 out)
		{
			out.x = columnX(pos);
			out.y = rowY(pos);
		}

		private void relayoutChildren()
		{
			int pos = 1;
			// Subtracts one child on the assumption that the frame is among the children.
			setChildCount(getChildren().size - 1);
			Vector2 cellPos = new Vector2();

			for (Actor actor : getChildren()) {
				if (actor instanceof SelectionFrame) {
					continue;
				}
				computeCellPosition(pos, cellPos);
				// A target lower than the current y is applied instantly; a target at or above it,
				// as when items close a gap left by removals, is animated over 0.2 s.
				if (cellPos.y < actor.getY()) {
					actor.setPosition(cellPos.x, cellPos.y);
				} else {
					actor.addAction(Actions.moveTo(cellPos.x, cellPos.y, 0.2f));
				}
				pos++;
			}
			// Invalidating the hierarchy makes the scroll pane lay out again against the new
			// sizes.
			invalidateHierarchy();
		}

		@Override
		public void addActor(Actor actor)
		{
			super.addActor(actor);
			// The new child count is the 1-based cell of the actor just appended.
			placeActor(actor, getChildren().size);
		}

		@Override
		public float getPrefHeight()
		{
			return prefHeight;
		}

		@Override
		public void layout()
		{
			super.layout();
			// A zero width means there is nothing to size against yet, so nothing is recorded.
			if (getWidth() == 0) {
				return;
			}
			// Columns are only recomputed and children only moved when the size actually changes,
			// so ordinary layout passes do not restart the move animations.
			if (lastWidth == getWidth() && lastHeight == getHeight()) {
				return;
			}
			lastWidth = getWidth();
			lastHeight = getHeight();
			recomputeLayout();
			relayoutChildren();
		}

		public void setChildCount(int in)
		{
			childCount = in;
		}
	}
}
