/*
 * Gear-ratio editor that shows either a message that the transmission cannot be configured or a
 * vertical stack of the info panel and one GearRow per gear. setData fills it in four steps: it
 * picks the view, resizes the rows to the transmission's gear count, copies each curve point into
 * its row, and links neighbouring rows. Each gear's slider is then clamped between the ratios of
 * the gears around it. Row events reach the GearListener with 1-based gear numbers.
 */
package app.dyno.transmission;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.settings.curve.CurvePoint;
import app.settings.curve.CurveSettings;
import app.ui.widgets2.AutoSizeLabel;
import app.vehicle.parts.TransmissionPart;
import car.Transmission;
import game.car.parts.PartUpgrade;

public class TransmissionPanel extends Table {

	private GearListener listener;
	private TransmissionPart car;
	private CurveSettings tuningData;
	/**
	 * This table is built when the field is set and is swapped into the single content cell when
	 * the part is empty.
	 */
	private Table unavailableTable = buildUnavailableTable();

	private VerticalGroup gearGroup;
	private Cell cell;

	private DynoInfoPanel infoPanel;

	private Array<GearRow> gearRows;


	public TransmissionPanel() {
		gearGroup = new VerticalGroup();
		gearGroup.expand().fill().space(36);


		pad(5, 6, 6, 3);
		cell = add().grow();


		infoPanel = new DynoInfoPanel();
		// The info panel is added before any gear row, so it always heads the stack.
		gearGroup.addActor(infoPanel);

		gearRows = new Array<>();
	}

	private Table buildUnavailableTable() {
		Table table = new Table();
		AutoSizeLabel label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CANT_CONFIG_TRANSMISSION"), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor101, 37);
		label.setWrap(true);
		label.setAlignment(Align.center);
		table.add(label).grow();
		return table;
	}

	private void addGearRow(float minRatio, float maxRatio, boolean b) {
		GearRow row = new GearRow(minRatio, maxRatio, b);
		gearGroup.addActor(row);

		gearRows.add(row);
	}

	private void rebuildGearRows() {
		if (tuningData == null) return;
		if (car == null) return;
		if (car.getUpgrade() == null) return;

		Transmission transmission = car.getCar();

		int maxGears = transmission.getGearCount();

		// Surplus rows come off the front of the list. removeFirstGearRow returns false on an
		// empty list, which ends the loop.
		while (gearRows.size > maxGears) {
			if (!removeFirstGearRow()) break;
		}

		while (gearRows.size < maxGears) {
			float minRatio = transmission.getMinLevel();
			float maxRatio = transmission.getMaxLevel();
			// Only a row created into an empty list gets no lock button.
			addGearRow(minRatio, maxRatio, gearRows.size > 0);
		}

		for (int i = 0; i < gearRows.size; i++) {
			int gear = i + 1;
			GearRow row = gearRows.get(i);
			// Clamping stays off here. The syncGearLimits call at the end of setData turns it back
			// on once the neighbour limits are set.
			row.setSliderEnabled(false);
			row.refreshSlider();
			row.setTitle(GameAssets.getInstance().getString("L_GEAR_" + gear));
			// Each row's listener captures its own 1-based gear number. A value change re-syncs
			// all neighbour limits before it is reported.
			row.setListener(new GearRow.RowListener() {
				@Override
				public void onValueChanged(float value) {
					syncGearLimits();
					if (listener != null) listener.onValueChanged(gear, value);
				}

				@Override
				public void onLockToggled(boolean locked) {
					if (listener != null) listener.onLockChanged(gear, locked);
				}
			});
		}
	}

	private boolean removeFirstGearRow() {
		if (gearRows.size > 0) {
			GearRow row = gearRows.get(0);
			row.remove();
			// Clearing the listener stops a detached row from reporting into this panel.
			row.setListener(null);
			gearRows.removeValue(row, false);
			return true;
		}
		return false;
	}

	private void syncGearLimits() {
		for (int i = 0; i < gearRows.size; i++) {
			GearRow row = gearRows.get(i);
			// For gear i, this value becomes the previous row's clamp minimum and the next row's
			// clamp maximum. With ratios 3.5, 2.2 and 1.5, the middle slider is held between 1.5
			// and 3.5.
			if (i - 1 >= 0) gearRows.get(i - 1).setUpperLimit(row.getValue());
			if (i + 1 < gearRows.size) gearRows.get(i + 1).setLowerLimit(row.getValue());
		}
		refreshGearRows();
	}

	private void refreshGearRows() {
		for (int i = 0; i < gearRows.size; i++) {
			GearRow row = gearRows.get(i);
			row.setSliderEnabled(true);
			row.update();
		}
	}

	// --- Public Methods

	public void setData(TransmissionPart car, CurveSettings tuningData) {
		this.car = car;

		if (car.isEmpty()) {
			cell.setActor(unavailableTable);
		} else {
			cell.setActor(gearGroup);
		}

		this.tuningData = tuningData;
		updateInfoPanel();
		rebuildGearRows();
		invalidate();

		for (int i = 0; i < this.tuningData.getCount(); i++) {
			CurvePoint point = this.tuningData.getPoint(i);

			if (point.getIndex() > 0) {
				// Curve indices are 1-based gears while rows are 0-based, so point index 1 fills
				// row 0 and index 0 is skipped.
				updateGearRow(point.getIndex() - 1, point.getValue(), point.isSelected());
			}
		}

		syncGearLimits();
	}

	public TransmissionPanel setListener(GearListener listener) {
		this.listener = listener;
		return this;
	}

	public void updateInfoPanel() {
		if (car == null) return;
		PartUpgrade upgrade = car.getUpgrade();
		if (upgrade == null) return;

		infoPanel.setGearValue(((Transmission) upgrade.getOwnerPart()).getShiftSpeed());
	}

	public void updateGearRow(int gear, float value, boolean locked) {
		// Gear indices outside the row list are dropped without effect.
		if (gear >= 0 && gear < gearRows.size) {
			GearRow row = gearRows.get(gear);

			row.setSliderValue(value);
			row.setLocked(locked);
			row.update();
		}
	}

	public interface GearListener {
		void onLockChanged(int gear, boolean checked);
		void onValueChanged(int gear, float value);
	}
}
