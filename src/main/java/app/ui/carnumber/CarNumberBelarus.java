/*
 * Lays out a Belarusian plate. A left column holds an emblem image above a small "BY" label. A
 * bottom-aligned row shows the digits on the left and letters, a dash and the series on the right.
 * Both main lines share one black style of size 80. The widget reports a fixed 433 by 91 through
 * getWidth and getHeight, and its preferred size returns the same numbers, so pack and the base
 * class's shine sizing always work from that size.
 */
package app.ui.carnumber;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.AutoSizeLabel.AutoSizeLabelStyle;
import app.ui.widgets2.SafeImage;
import car.plate.Plate;

public class CarNumberBelarus extends CarNumberBase
{
	private AutoSizeLabel firstLine;
	private AutoSizeLabel secondLine;
	private AutoSizeLabel byLabel;
	private Table rootTable;
	private Table plateColumn;
	private Table bottomRow;
	private SafeImage symbolImage;

	/**
	 * Protected so that callers go through create, which packs the new widget.
	 */
	protected CarNumberBelarus()
	{
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

		this.rootTable = new Table();
		this.plateColumn = new Table();
		this.bottomRow = new Table();

		this.bottomRow.defaults().bottom();
		this.bottomRow.center().bottom();
		this.symbolImage = new SafeImage();
		this.symbolImage.setTextureRegion(atlas.findRegion("car_number_by_symbol"));
		// The emblem column takes only its natural width plus 10 padding, and the text row grows
		// into the rest.
		this.rootTable.add(this.plateColumn).growY().padRight(10.0f);
		this.rootTable.add(this.bottomRow).grow();
		this.rootTable.setFillParent(true);
		this.rootTable.pad(8.0f);
		this.addActor(this.rootTable);
		DistanceFieldFont font = GameAssets.getInstance().getSimheiFont();
		AutoSizeLabelStyle labelStyle = new AutoSizeLabelStyle();
		labelStyle.font = font;
		labelStyle.baseSize = 80;
		labelStyle.fontColor = Color.BLACK;
		AutoSizeLabelStyle partLabelSizeStyle = new AutoSizeLabelStyle();
		partLabelSizeStyle.font = font;
		partLabelSizeStyle.baseSize = 36;
		partLabelSizeStyle.fontColor = Color.BLACK;
		this.byLabel = AutoSizeLabel.createWithStyle("BY", partLabelSizeStyle);
		this.plateColumn.add(this.symbolImage).expandY().top().padTop(4.0f).row();
		this.plateColumn.add(this.byLabel).expandY().bottom();
		this.firstLine = AutoSizeLabel.createEmpty(labelStyle);
		this.secondLine = AutoSizeLabel.createEmpty(labelStyle);
		this.bottomRow.add(this.firstLine).expand().left();
		this.bottomRow.add(this.secondLine).expand().right();
	}

	public static CarNumberBelarus create()
	{
		CarNumberBelarus plateWidget = new CarNumberBelarus();
		// pack sets the size to the preferred size, here the fixed 433 by 91, and lays out the
		// tables once.
		plateWidget.pack();
		return plateWidget;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
	}

	@Override
	public float getPrefHeight()
	{
		// Returns the fixed override rather than the plate image's size used by the base class.
		// Because of this, base layout computes an effect scale whose product with the width gives
		// back the shine's natural size.
		return this.getHeight();
	}

	@Override
	public float getPrefWidth()
	{
		return this.getWidth();
	}

	@Override
	protected void updateContent()
	{
		Plate info = this.getInfo();
		// With no plate, both lines are emptied and the normal background is restored.
		if (info == null)
		{
			this.firstLine.clearText();
			this.secondLine.clearText();
			this.setTransit(false);
			return;
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(info.getDigits());
		this.firstLine.setText(stringBuilder);

		stringBuilder.setLength(0);
		// Example: digits "1234", letters "AB" and series "7" give a first line "1234" and a
		// second line "AB-7". The builder is reset and reused for the second line.
		stringBuilder.append(info.getLetters()).append("-").append(info.getSeries());
		this.secondLine.setText(stringBuilder);

		// The transit flag is taken straight from isRegistered.
		this.setTransit(info.isRegistered());
	}

	@Override
	protected String getBackgroundRegion()
	{
		return "car_number_by_white_bg";
	}

	@Override
	public float getHeight()
	{
		// These fixed values match WIDE_SIZE in CarNumberWidget.
		return 91;
	}

	@Override
	public float getWidth()
	{
		return 433;
	}
}
