/*
 * Labels the vertical rpm axis in thousands. updateLabels makes redline/1000 + 1 labels, the same
 * count as GridPanel's rows, and stacks them top to bottom counting down to 1. Example: 7500 gives
 * 8 labels, with 8 at the top and 1 at the bottom.
 */
package app.dyno.graph;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class SpeedScale extends Table {
	private Array<AutoSizeLabel> labels;

	public SpeedScale() {

		labels = new Array<>();
	}

	private void resizeLabels(Array<AutoSizeLabel> labels, int rpmScale) {
		clearChildren();

		while (labels.size > rpmScale)
			labels.removeIndex(0);

		while (labels.size < rpmScale)
			labels.add(AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 19f));
	}

	public void updateLabels(int redlineRpm) {

		int maxSpeedLabel = ((redlineRpm / 1000) + 1);

		resizeLabels(labels, maxSpeedLabel);

		clearChildren();
		for (int i = 0; i < labels.size; i++) {

			AutoSizeLabel label = labels.get(i);
			label.setText(labels.size - i);
			// Each row expands with uniform height and aligns to the top, so every number sits at
			// the upper edge of its row.
			Cell<AutoSizeLabel> cell = add(label).expandY().top().uniformY();
			cell.row();
		}

		invalidate();

	}
}
