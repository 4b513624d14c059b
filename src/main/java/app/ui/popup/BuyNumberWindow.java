/*
 * Builds a large buy/cancel dialog for a licence plate, with an info icon on the left and a Body
 * panel on the right. The private constructor builds the empty layout, and create then fills the
 * Body with the plate, the wallet to show as the price, and whether the warning is visible.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.carnumber.CarNumberWidget;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.window.BaseWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.chat.counter.Wallet;
import car.plate.Plate;
import car.plate.PlateRegistry;

public class BuyNumberWindow extends ConfirmDialog {
	/**
	 * This is created in the constructor so create can fill it right after construction.
	 */
	private Body body;

	public static BuyNumberWindow create(Plate plate, Wallet wallet, boolean warningVisible) {
		BuyNumberWindow window = new BuyNumberWindow("L_GAI_MENU_NUMBER_SHOP", BaseWindow.DialogButton.BUY.getLabelKey(), BaseWindow.DialogButton.CANCEL.getLabelKey());

		window.body.setNumber(plate);
		window.body.setBalance(wallet);
		window.body.setWarningVisible(warningVisible);
		return window;
	}

	private BuyNumberWindow(String title, String btn1Title, String btn2Title) {
		super(title, btn1Title, btn2Title);

		useLargeSize();

		TextureAtlas atlas = GameAssets.getInstance().getBaseAtlas();

		SafeImage icon = new SafeImage(atlas.findRegion("window_info_icon_flat"));

		body = new Body();

		Table table = new Table();
		// The icon has a fixed size and sits at the left, centred vertically, with a gap before
		// the body.
		table.add(icon).size(158f, 235f).expandY().left().center().padTop(60f).padRight(58f);
		table.add(body).padRight(216f).grow();

		setContent(table);
	}

	private static class Body extends Table {
		private CarNumberWidget plateWidget;
		private AutoSizeLabel warningLabel;
		private StatBarTable priceTable;

		/**
		 * setNumber fills plateWidget; setBalance fills priceTable, which shows the wallet.
		 */
		private void setNumber(Plate plate) {
			plateWidget.setPlateInfo(plate);
		}

		private void setBalance(Wallet wallet) {
			priceTable.setStats(wallet);
		}

		private void setWarningVisible(boolean visible) {
			warningLabel.setVisible(visible);
		}

		private Body() {
			// The widget is always built for the RU region, whatever plate is set later.
			plateWidget = CarNumberWidget.createFromPlate(PlateRegistry.Region.RU);
			warningLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_REPLACE_NUMBER_WINDOW_WARNING"),
					GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("fc6d4d"), 32);
			priceTable = StatBarTable.createRawDefault(RewardStyle.createLargeDefault());

			// A 5 by 1 grid lays the wallet's entries out in one row.
			priceTable.setGrid(5, 1, true);
			priceTable.setAlign(Align.left);

			// A single-colour drawable, drawn 3 pixels tall below, acts as the divider line.
			SafeImage lineDivider = new SafeImage(new ShaderDrawable(Color.valueOf("374F7C")));

			Table table = new Table();

			// An inner table lets the price hug the left edge inside the fixed-height row added
			// last.
			table.add(priceTable).expand().left();

			// Rows from top: plate, warning line, divider, price.
			add(plateWidget).expandY().center().bottom().row();
			add(warningLabel).height(70f).center().row();
			add(lineDivider).height(3f).growX().row();
			add(table).height(155f).center();
		}
	}
}
