/*
 * Draws a static price diagram in the style of two candlesticks: a green bar for a price rise and
 * a red bar for a drop. Each bar has a column of labelled tags with connector arrows beside it,
 * plus a coloured up or down indicator. The constructor builds every widget from localized strings
 * and fonts supplied by GameAssets. It then places a high-price caption row, one row of four cells
 * (tag column, green bar, red bar, tag column) and a low-price caption row. The three nested
 * classes are private widgets built only through their static factories.
 */
package stockmarket.about;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import ui.paging.PageBase;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ShaderDrawableWrapper;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.drawable.MultiDrawable;

public class MarketHintPanel extends PageBase {
	public MarketHintPanel() {
		PriceBar greenBar = PriceBar.createGreen();
		PriceBar redBar = PriceBar.createRed();

		PriceTag leftOpenTag = PriceTag.createLeading(GameAssets.getInstance().getString("L_STOCKMARKET_ORDER_BOOK_HELP_OPEN_PRICE"));
		PriceTag leftCloseTag = PriceTag.createLeading(GameAssets.getInstance().getString("L_STOCKMARKET_ORDER_BOOK_HELP_CLOSE_PRICE"));

		PriceTag rightOpenTag = PriceTag.createTrailing(GameAssets.getInstance().getString("L_STOCKMARKET_ORDER_BOOK_HELP_OPEN_PRICE"));
		PriceTag rightCloseTag = PriceTag.createTrailing(GameAssets.getInstance().getString("L_STOCKMARKET_ORDER_BOOK_HELP_CLOSE_PRICE"));

		PriceIndicator priceUp = PriceIndicator.createPriceUp();
		PriceIndicator priceDown = PriceIndicator.createPriceDown();

		// Leading tags have their arrow on the left, so this column sits right of the red bar and
		// points back at it. Its rows read open, drop, close from top to bottom.
		Table leftColumn = new Table();
		leftColumn.add(leftOpenTag).height(79).row();
		leftColumn.add(priceDown).height(195).row();
		leftColumn.add(leftCloseTag).height(79).row();

		// Trailing tags point right at the green bar. Their rows read close, rise, open from top
		// to bottom, so the close tag sits above the open tag.
		Table rightColumn = new Table();
		rightColumn.add(rightCloseTag).height(79).row();
		rightColumn.add(priceUp).height(195).row();
		rightColumn.add(rightOpenTag).height(79).row();

		String highText = GameAssets.getInstance().getString("L_STOCK_MARKET_HINT_HIGH_PRICE");
		DistanceFieldFont font = GameAssets.getInstance().getRubikRegularFont();
		Color labelColor = ColorPalette.paletteColor041;
		AutoSizeLabel highLabel = AutoSizeLabel.createWithColor(highText, font, labelColor, 29f);
		AutoSizeLabel lowLabel = AutoSizeLabel.createWithColor(
			GameAssets.getInstance().getString("L_STOCK_MARKET_HINT_LOW_PRICE"),
			GameAssets.getInstance().getRubikRegularFont(), labelColor, 29f
		);

		padLeft(150).padRight(150);
		// The caption spans 4 columns because the middle row has exactly four cells.
		add(highLabel).colspan(4).expandX().spaceBottom(35f).row();
		// Each column totals 353 (79+195+79), while each bar is 418 tall (69+280+69). Table's
		// default centre alignment therefore centres the columns vertically against the bars.
		add(rightColumn);
		add(greenBar);
		add(redBar);
		// row() closes the four-cell row so the low caption starts a new one.
		add(leftColumn); row();
		add(lowLabel).colspan(4).expandX().spaceTop(35f).row();
	}
	
	/**
	 * Centres an icon and a coloured caption, spaced 14 apart, inside the cell it is given.
	 */
	private static class PriceIndicator extends Table {
		private PriceIndicator(Drawable icon, String text, Color color) {
			Image image = new Image(icon);
			AutoSizeLabel label = AutoSizeLabel.createWithColor(
				text, GameAssets.getInstance().getRubikMediumFont(), color, 29f
			);

			Table table = new Table();
			table.defaults().space(14f);
			table.add(image);
			table.add(label);
			add(table).expand().center();
		}
		
		public static PriceIndicator createPriceDown() {
			GameAssets assets = GameAssets.getInstance();
			TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");

			return new PriceIndicator(
				new TextureRegionDrawable(atlas.findRegion("icon_price_down")),
				assets.getString("L_STOCK_MARKET_PRICE_DROP"),
				Color.valueOf("DF4D56")
			);
		}
		
		public static PriceIndicator createPriceUp() {
			GameAssets assets = GameAssets.getInstance();
			TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");

			return new PriceIndicator(
				new TextureRegionDrawable(atlas.findRegion("icon_price_up")),
				assets.getString("L_STOCK_MARKET_PRICE_GROWTH"),
				Color.valueOf("319747")
			);
		}
	}
	
	/**
	 * Draws a rounded label box with a grey 3-pixel border and a thin arrow ending in a dot. The
	 * arrow sits on the left when the tag is leading and on the right when it is trailing.
	 */
	private static class PriceTag extends Table {
		private AutoSizeLabel label;

		private PriceTag(String text, boolean leading) {
			Table content = new Table();

			ShaderDrawableWrapper outerDrawable = ShaderDrawable.createRoundedColor(Color.valueOf("C4CBD2"), 40);
			// The inner radius 37 is the outer 40 minus the 3-pixel padding, so both rounded
			// outlines stay concentric and the border is an even 3 pixels wide.
			BaseDrawable innerDrawable = ShaderDrawable.createRoundedColor(Color.valueOf("EBEBEB"), 37);
			innerDrawable.setPadding(3, 3, 3, 3);
			Image background = new Image(new MultiDrawable(outerDrawable, innerDrawable));
			// The background is added as a plain actor rather than a cell, so it fills the content
			// table behind the label without taking part in the layout.
			background.setFillParent(true);
			content.addActor(background);

			label = AutoSizeLabel.createWithColor(
				text,
				GameAssets.getInstance().getRubikMediumFont(),
				ColorPalette.paletteColor108,
				31f
			);
			content.pad(18, 30, 18, 30);
			content.add(label).expand().center();
			Table arrow = createArrow(leading);
			
			if (leading) {
				// The -1 padding overlaps the arrow one pixel into the box so no gap shows at the
				// join.
				add(arrow).width(76).expandY().center().padRight(-1);
			}
			
			add(content).grow();

			if (!leading) {
				add(arrow).width(76).expandY().center().padLeft(-1);
			}
			// Raises the box above the arrow's overlapping pixel so the border draws over the line
			// end.
			content.toFront();
		}
		
		public static PriceTag createLeading(String text) {
			return new PriceTag(text, true);
		}
		
		public static PriceTag createTrailing(String text) {
			return new PriceTag(text, false);
		}
		
		/**
		 * A 15-pixel dot with radius 7.5 forms a full circle. It is placed at the outer end, and
		 * the 3-pixel line stretches to meet the box, again overlapping by one pixel.
		 */
		private Table createArrow(boolean leading) {
			Table table = new Table();
			Image dot = new Image(ShaderDrawable.createRoundedColor(Color.valueOf("8A989F"), 7.5f));
			Image line = new Image(new ShaderDrawable(Color.valueOf("8A989F")));

			if (leading) {
				table.add(dot).size(15).padRight(-1);
				table.add(line).expandY().center().growX().height(3);
			} else {
				table.add(line).expandY().center().growX().height(3);
				table.add(dot).size(15).padLeft(-1);
			}
			return table;
		}
	}

	/**
	 * Stacks a thin 6x69 wick, a 130x280 body and another wick. The body's 5-pixel border in the
	 * darker cap colour comes from the outer radius 10 minus the inner radius 5 with 5 padding.
	 */
	private static class PriceBar extends Table {
		private Image body, topCap, bottomCap;

		private PriceBar(Color bodyColor, Color capColor) {
			ShaderDrawableWrapper outerDrawable = ShaderDrawable.createRoundedColor(capColor, 10);
			BaseDrawable innerDrawable = ShaderDrawable.createRoundedColor(bodyColor, 5);
			innerDrawable.setPadding(5, 5, 5, 5);
			body = new Image(new MultiDrawable(outerDrawable, innerDrawable));

			topCap = new Image(ShaderDrawable.createRoundedRect(
				capColor, 0, 3, 0, 3
			));

			bottomCap = new Image(ShaderDrawable.createRoundedRect(
				capColor, 3, 0, 3, 0
			));

			add(topCap).size(6, 69).expandX().center().row();
			add(body).size(130, 280).row();
			add(bottomCap).size(6, 69).expandX().center().row();
		}
		
		public static PriceBar createGreen() {
			return new PriceBar(
				Color.valueOf("49D167"),
				Color.valueOf("3BAA54")
			);
		}
		
		public static PriceBar createRed() {
			return new PriceBar(
				Color.valueOf("D6716D"),
				Color.valueOf("AE5C58")
			);
		}
	}
}
