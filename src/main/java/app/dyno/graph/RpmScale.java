/*
 * Labels the horizontal speed axis. updateLabels makes one cell per 50 km/h step plus one and
 * labels every other cell with its step's top value. Example: 230 gives 5 cells, with cells 0, 2
 * and 4 showing 50, 150 and 250. Extra labels are dropped from the front and missing ones are
 * appended, so existing labels are reused.
 */
package app.dyno.graph;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class RpmScale extends Table {
	private Array<AutoSizeLabel> labels;

	public RpmScale() {
		labels = new Array<>();
	}

	private void resizeLabels(Array<AutoSizeLabel> labels, int rpmScale) {
		clearChildren();

		while (labels.size > rpmScale)
			labels.removeIndex(0);

		while (labels.size < rpmScale)
			labels.add(AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 19f));
	}

	public void updateLabels(int maxSpeedKph) {

		int maxSpeedLabel = ((maxSpeedKph / 50) + 1);

		resizeLabels(labels, maxSpeedLabel);

		clearChildren();

		for (int i = 0; i < labels.size; i++) {
			// Right-aligned, uniform cells put each label at its column's right edge, on a grid
			// line.
			Cell<?> cell = add().expandX().right().uniformX();
			// only every second cell gets a label
			if (i % 2 != 0)
				continue;

			AutoSizeLabel label = labels.get(i);
			label.setText(50 * (i + 1));
			cell.setActor(label);
		}

		invalidate();
	}
}
