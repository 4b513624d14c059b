/*
 * Confirmation dialog for registering a car number. It shows a description, a row holding the
 * region card plus a number cell for regions that allow it, and a stat bar showing the Wallet
 * passed to create(). create() fills that preview once, and setNumber() can be called afterwards
 * to show a region and cell. Any GameException from setNumber() reaches the caller.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.error.GameException;
import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.shop.lottery.NumberCell;
import app.shop.lottery.RegionCard;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;
import car.plate.PlateRegistry;
import car.plate.PlateRegistry.Region;

public class RegCarNumberWindow extends ConfirmDialog {
	private RegNumberPanel panel;

	private RegCarNumberWindow(String title, String confirm, String decline) {
		super(title, confirm, decline);
		useLargeSize();

		panel = new RegNumberPanel();

		setContent(panel);
	}

	/** @see #setNumber(Region, int) */
	public static RegCarNumberWindow create(Wallet preview) {
		RegCarNumberWindow window = new RegCarNumberWindow("L_REG_CAR_NUMBER_TRANSACTION_TYPE",
				BaseWindow.DialogButton.OK.getLabelKey(), BaseWindow.DialogButton.CANCEL.getLabelKey());

		window.panel.setPreviewCar(preview);

		return window;
	}

	public void setNumber(Region region, int cell) throws GameException {
		panel.showNumber(region, cell);
	}

	private static class RegNumberPanel extends Table {
		private final RegionCard numberField;
		private final NumberCell picture;
		private final Cell pictureCell;
		private final StatBarTable preview;

		private void setPreviewCar(Wallet car) {
			preview.setStats(car);
		}

		private void showNumber(Region region, int cell) throws GameException {
			numberField.setRegion(region);

			// Regions without registration lose the number cell and get their left spacing reset
			// to 0, so no empty 50-unit gap sits beside the region card; supported regions get the
			// bound cell back with that gap.
			if(PlateRegistry.supportsRegistration(region)) {
				picture.bind(region, cell);
				pictureCell.setActor(picture).spaceLeft(50);
			} else {
				pictureCell.clearActor().spaceLeft(0);
			}
		}

		private RegNumberPanel() {
			AutoSizeLabel description = AutoSizeLabel.createWithColor(
				GameAssets.getInstance().getString("L_REG_NUMBER_DESC"),
				GameAssets.getInstance().getUbuntuRegularFont(),
				ColorPalette.paletteColor057,
				32
			);

			//PANEL
			numberField = new RegionCard();
			picture = new NumberCell();

			Table plateTable = new Table();
			plateTable.add(numberField);
			// The cell is kept so showNumber can later swap its actor and spacing without
			// rebuilding the row.
			pictureCell = plateTable.add(picture).spaceLeft(50);
			pictureCell.row();

			preview = StatBarTable.createRawDefault(RewardStyle.createLargeDefault());
			preview.setGrid(5, 1, true);
			preview.setAlign(Align.left);

			Table previewContainer = new Table();
			previewContainer.add(preview).expand().left();

			// The description and preview span three columns, but the row between them holds only
			// plateTable, which expandX centres horizontally.
			add(description).colspan(3).padBottom(120).row();
			add(plateTable).expandX().row();
			add(previewContainer).padTop(50).colspan(3).height(100).center();
		}
	}
}
