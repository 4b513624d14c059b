package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.chat.counter.Wallet;
import app.inventory.ItemStack;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.counter.CountSpinner;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.window.BaseWindow;

/**
 * Confirm dialog that asks for a quantity. A stat preview follows the counter value.
 */
public class QuantityWindow extends ConfirmDialog {
	private QuantityPanel panel;

	protected QuantityWindow(String title, String confirm, String decline) {
		super(title, confirm, decline);

		panel = new QuantityPanel();

		setContent(panel);
	}

	/** @see #getCount() */
	public static QuantityWindow create(String title, String confirmLabel) {
		BaseWindow.DialogButton declineButton = BaseWindow.DialogButton.CANCEL;

		// The cast only succeeds if useWideSize returns this same window instance.
		return (QuantityWindow) new QuantityWindow(title, confirmLabel, declineButton.getLabelKey()).useWideSize();
	}

	/** @return user input from the counter */
	public int getCount() {
		return panel.getCount();
	}

	/**
	 * @param content any actor to place into the window
	 * @see #setItem(ItemStack)
	 */
	public void setPreviewContent(Actor content) {
		// Puts the actor in the preview's cell in place of the preview. The stepper still updates
		// the preview, even while it is not shown.
		panel.setContent(content);
	}

	/**
	 * Sets all preview container stats to the item value, multiplied by the current count of the counter.
	 * This action will forcefully reset the current count of the counter.
	 */
	public void setItem(ItemStack item) {
		panel.setItem(item);
	}

	/** @see #setItem(ItemStack) */
	public void setItemLimited(ItemStack item, int limit) {
		panel.setItemLimited(item, limit);
	}

	private static class QuantityPanel extends Table {
		private ItemStack item;
		private Wallet fallbackData;

		private StatBarTable preview;
		private CountSpinner stepper;
		private Cell contentCell;

		public QuantityPanel() {
			preview = StatBarTable.createRawDefault(RewardStyle.createTinted(54, 32, ColorPalette.paletteColor041));
			stepper = CountSpinner.create();

			pad(20);
			// The cell is kept so setContent can replace the preview later.
			contentCell = add(preview).center().padBottom(50);
			contentCell.row();
			add(stepper).expand().center().row();
			// pack() sizes the panel before any item is set, so this size reflects the initial
			// preview.
			pack();

			bindStepper();
		}

		private void bindStepper() {
			stepper.setListener((count) -> {
				updatePreview(count);
			});
		}

		/**
		 * Called on every stepper change. It falls back to fallbackData when no item has been set.
		 */
		private void updatePreview(int count) {
			Wallet car = item != null ? item.getValue() : fallbackData;
			preview.setStats(car.multiply(count));
		}

		/** @return user input from the counter */
		public int getCount() {
			return stepper.getValue();
		}

		/**
		 * @param content any actor to place into the window
		 * @see #setItem(ItemStack)
		 */
		public void setContent(Actor content) {
			contentCell.setActor(content);
		}

		/**
		 * Sets the initial counter value, and updates the preview.
		 *
		 * @param count the new counter value between [min, max]
		 */
		public void setCount(int count) {
			stepper.setValue(count);
			refreshPreview();
		}

		/**
		 * Sets all preview container stats to the item value, multiplied by the current count of the counter.
		 * This action will forcefully reset the current count of the counter.
		 */
		public void setItem(ItemStack item) {
			this.item = item;

			stepper.setMaxValue(item.getCount());
			stepper.setMinValue(1);
			// The maximum is set before the minimum, and the count is then forced back to 1.
			// Example: 5 items allow 1..5, starting at 1.
			setCount(1);
		}

		public void setItemLimited(ItemStack item, int limit) {
			this.item = item;

			// The maximum is the smaller of the stack size and the limit. Example: 5 items with a
			// limit of 3 allow 1..3.
			stepper.setMaxValue(Math.min(item.getCount(), limit));
			stepper.setMinValue(1);
			setCount(1);
		}

		public void refreshPreview() {
			// Uses the item, then fallbackData, then a zero wallet, so the preview always has a
			// base to multiply.
			Wallet base = item != null ? item.getItem().getValue() : fallbackData != null ? fallbackData : Wallet.of(0, 0);
			Wallet total = Wallet.of(0, 0);
			total.addAll(base);

			// Example: a base value of 10 with the counter at 3 shows 30.
			preview.setStats(total.multiply(stepper.getValue()));
		}
	}
}
