/*
 * Placeholder view for an empty deals list: a tinted icon, a large title and a smaller
 * explanation, stacked in a centred column.
 */
package stockmarket.ui.deals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class EmptyDealsView extends Table {
	private SafeImage icon;
	private AutoSizeLabel titleLabel;
	private AutoSizeLabel bodyLabel;
	
	public EmptyDealsView () {
		GameAssets game = GameAssets.getInstance();
		TextureAtlas atlas = game.loadAtlas("atlas/Common.pack");
		
		icon = new SafeImage(atlas.findRegion("stock_market_empty_icon"));
		// The tint colours the icon region, so the atlas art can be recoloured without new assets.
		icon.setColor(Color.valueOf("ADB5BD"));
		
		
		titleLabel = AutoSizeLabel.createWithColor(
			game.getString("L_STOCKMARKET_DEALS_EMPTY"),
			game.getRubikSemiboldItalicFont(), ColorPalette.MAIN_TEXT, 37f
		);
		
		bodyLabel = AutoSizeLabel.createWithColor(
			game.getString("L_STOCKMARKET_DEALS_EMPTY_INFO"),
			game.getRubikMediumFont(), ColorPalette.MAIN_TEXT, 23f
		);
		
		Table content = new Table();
		
		content.add(icon).center().row();
		// There are 40 units above the title and 9 above the body, so the text sits close together
		// under the icon.
		content.add(titleLabel).center().spaceTop(40f).row();
		content.add(bodyLabel).center().spaceTop(9f).row();
		
		add(content).expand().center();
	}
}
