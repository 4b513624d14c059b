/*
 * Builds a wide confirm dialog that either asks how many of an item to assemble or, in craft mode,
 * confirms crafting one part. create wires an AssembleContent panel whose spinner rescales the
 * shown price, while createForCraft builds a fixed message and an optional price with no spinner.
 * getCount reads the spinner in normal mode and answers 1 in craft mode, and setCount only has an
 * effect in normal mode.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;
import app.ui.counter.CountSpinner;
import app.ui.dialog.error.ConfirmDialog;
import app.chat.counter.Wallet;
import app.upgrades.PartUpgrade;

public class AssembleWindow extends ConfirmDialog {
	private AssembleContent content;

	/**
	 * In craft mode the content field is never assigned, so this flag keeps getCount from reading
	 * a null field.
	 */
	private boolean craftMode;

	public static AssembleWindow create(Wallet item) {
		AssembleWindow result = new AssembleWindow("L_ITEM_ASSEMBLING", "L_BUTTON_ASSEMBLE_TITLE", BaseWindow.DialogButton.CANCEL.getLabelKey());

		result.craftMode = false;
		// The field is assigned and installed in one step; getCount and setCount both read this
		// field later.
		result.setContent(result.content = new AssembleContent(item));
		return result;
	}

	public static AssembleWindow createForCraft(Wallet price, PartUpgrade part) {
		AssembleWindow result = new AssembleWindow("L_ITEM_ASSEMBLING", "L_BUTTON_ASSEMBLE_TITLE", BaseWindow.DialogButton.CANCEL.getLabelKey());

		result.craftMode = true;

		Table content = new Table();

		AutoSizeLabel message = AutoSizeLabel.createWithColor(
			String.format(GameAssets.getInstance().getString("L_CRAFT_DO"), part.getUpgradeItem().translate(GameAssets.getInstance())),
			GameAssets.getInstance().getRubikMediumFont(), ColorPalette.DIALOG_TEXT_COLOR, 36.8f);

		message.setWrap(true);
		message.setAlignment(Align.center);
		content.add(message).grow().bottom().padLeft(BaseWindow.sidePadding).padRight(BaseWindow.sidePadding).row();

		// The price row is added only for a non-zero price; a free craft shows just the message.
		if(!price.isZero()) {
			StatBarTable priceWidget = StatBarTable.createRawDefault(RewardStyle.createTintedDefault(36.8f, 54f));
			priceWidget.setStats(price);
			content.add(priceWidget).padTop(15f).expand().top();
		}

		result.setContent(content);
		return result;
	}

	private AssembleWindow(String title, String btn1Title, String btn2Title) {
		super(title, btn1Title, btn2Title);
		useWideSize();
	}

	public int getCount() {
		// Craft mode always counts exactly one part.
		return craftMode ? 1 : content.getValue();
	}

	public void setCount(int count) {
		// The field is null in craft mode, so the call is skipped there.
		if(content != null) {
			content.setValue(count);
		}
	}

	private static class AssembleContent extends Table {
		private CountSpinner counter;
		private StatBarTable priceWidget;
		private Wallet item;
		private boolean hasPrice;

		public AssembleContent(Wallet item) {
			pad(20f);

			// The item and price widget are stored only when this is true, and updatePrice checks
			// it first, so a zero price never touches those unset fields.
			hasPrice = !item.isZero();

			counter = CountSpinner.create();
			// Each spinner change rescales the price: a count of 3 shows item.multiply(3).
			counter.setListener(count -> updatePrice(count));

			if(hasPrice) {
				this.item = item;

				Table priceWrapper = new Table();

				priceWrapper.add(AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_PROPERTY_PRICE"),
					GameAssets.getInstance().getRubikMediumFont(), ColorPalette.DIALOG_TEXT_COLOR, 36.8f)).padRight(20f);

				priceWidget = StatBarTable.createRawDefault(RewardStyle.createTintedDefault(36.8f, 54f));
				priceWidget.setGrid(5, 1, true);
				priceWidget.setStats(item);
				priceWrapper.add(priceWidget);

				add(priceWrapper).expand().center().row();
			}

			add(counter).expand().center().row();

			pack();
		}

		private void updatePrice(int count) {
			if(hasPrice) {
				priceWidget.setStats(item.multiply(count));
			}
		}

		public int getValue() {
			return counter.getValue();
		}

		/**
		 * The argument becomes the upper bound, not the shown value; the spinner resets to 1 with
		 * a minimum of 1, so the range becomes 1 to value.
		 */
		public void setValue(int value) {
			counter.setMaxValue(value);
			counter.setValue(1);
			counter.setMinValue(1);
		}
	}

}
