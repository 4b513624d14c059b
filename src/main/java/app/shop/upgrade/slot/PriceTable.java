/*
 * Shows a cost as a right-aligned stat bar on a rounded background, and hides the whole table when
 * no cost is given. The constructor sets up a tinted RewardStyle (font, height and separate tints
 * for money and gold cells) before it builds the bar. The table reports a fixed height of 45 to
 * layout.
 */
package app.shop.upgrade.slot;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ShaderDrawableWrapper;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.chat.counter.Wallet;

public class PriceTable extends Table
{
	private StatBarTable priceLabel;

	public PriceTable()
	{
		ShaderDrawableWrapper backgroundDrawable = ShaderDrawable.createRoundedRect(Color.valueOf("F2F2F2"), 12, 0, 12, 0);

		SafeImage background = new SafeImage(backgroundDrawable);
		background.setFillParent(true);
		addActor(background);

		// The style has to be fully set up, including the cell tints, before createRawDefault
		// builds the bar from it.
		RewardStyle priceStyle = RewardStyle.createTinted(30, 22, ColorPalette.priceTint);
		priceStyle.setCellSize(30);
	
		priceStyle.font = GameAssets.getInstance().getRubikMediumFont();
		priceStyle.height = 23;

		priceStyle.moneyCell.tint = ColorPalette.paletteColor041;
		priceStyle.goldCell.tint = Color.valueOf("E08D2A");

		priceLabel = StatBarTable.createRawDefault(priceStyle);
		priceLabel.setGrid(5, 1, true);

		pad(10);

		add(priceLabel).expand().right();
	}

	public PriceTable setPrice(Wallet cost)
	{
		// A null cost hides the table instead of showing an empty bar; both paths return this so
		// calls can be chained.
		if (cost == null)
		{
			setVisible(false);
			return this;
		}

		setVisible(true);
		priceLabel.setStats(cost);
		return this;
	}

	@Override
	public float getPrefHeight()
	{
		// The preferred height is tied to the fixed getHeight, so a parent cell always gets 45
		// whatever the bar's content.
		return getHeight();
	}

	@Override
	public float getHeight()
	{
		return 45;
	}
}
