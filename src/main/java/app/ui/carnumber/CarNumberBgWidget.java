/*
 * Plate layout with two bottom-aligned labels after 50 units of left padding. The first is a
 * centred cell 100 units wide holding the series. The second is a left-aligned cell that grows
 * across the rest and holds the digits followed by the letters. Both labels use one black style of
 * size 84. The widget's size comes from the base class, which uses the background image's
 * preferred size.
 */
package app.ui.carnumber;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.AutoSizeLabel.AutoSizeLabelStyle;
import car.plate.Plate;

public class CarNumberBgWidget extends CarNumberBase
{
	private AutoSizeLabel detailLabel;
	private AutoSizeLabel numberLabel;
	protected Table contentTable;

	protected CarNumberBgWidget()
	{
		this.contentTable = new Table();
		this.contentTable.defaults().bottom();
		this.contentTable.setFillParent(true);
		this.contentTable.padLeft(50f);
		this.addActor(this.contentTable);
		DistanceFieldFont simheiFont = GameAssets.getInstance().getSimheiFont();
		AutoSizeLabelStyle labelStyle = new AutoSizeLabelStyle();
		labelStyle.font = simheiFont;
		labelStyle.baseSize = 84;
		labelStyle.fontColor = Color.BLACK;
		this.detailLabel = AutoSizeLabel.createEmpty(labelStyle);
		this.numberLabel = AutoSizeLabel.createEmpty(labelStyle);
		// The fixed 100 width keeps the series column the same width whatever its text length.
		this.contentTable.add(this.numberLabel).width(100.0f).center();
		// Alignment 1 centres the series text inside its fixed-width cell.
		this.numberLabel.setAlignment(1);
		this.contentTable.add(this.detailLabel).left().growX();
	}

	public static CarNumberBgWidget create()
	{
		CarNumberBgWidget plateWidget = new CarNumberBgWidget();
		plateWidget.pack();
		return plateWidget;
	}

	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
	}

	protected void updateContent()
	{
		Plate info = this.getInfo();
		// With no plate, both labels are cleared and the normal background is restored.
		if (info == null)
		{
			this.detailLabel.clearText();
			this.numberLabel.clearText();
			this.setTransit(false);
			return;
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(info.getSeries());
		this.numberLabel.setText(stringBuilder);
		stringBuilder.setLength(0);
		// Example: series "7", digits "1234" and letters "AB" show "7" and "1234AB"; the digits
		// and letters are joined with no separator.
		stringBuilder.append(info.getDigits()).append(info.getLetters());
		this.detailLabel.setText(stringBuilder);
		this.setTransit(info.isRegistered());
	}

	protected String getBackgroundRegion()
	{
		return "car_number_bg_bg";
	}
}
