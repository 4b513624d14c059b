/*
 * Builds a pressable stock-market history button: a small icon and a localized label, centered,
 * inside a padded table that grows with the button. Its style uses the common atlas's profile up
 * and down nine-patches. A ColorStateStyle switches the content between two palette colors while
 * pressed. Layout width is fixed at 448.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class StockHistoryPanel extends BaseButton {

	private SafeImage icon;

	private AutoSizeLabel label;

	protected StockHistoryPanel(SoundButton.SoundButtonStyle style) {
		super(style);
		GameAssets assets = GameAssets.getInstance();
		TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");
		
		this.icon = new SafeImage(atlas.findRegion("stock_market_empty_icon_small"));
		String text = assets.getString("L_STOCK_MARKET_HISTORY");
		this.label = AutoSizeLabel.createWithColor(text,
				assets.getRubikSemiboldItalicFont(),
				ColorPalette.paletteColor002, 23);
		
		Table content = new Table();
		// Padding is 20 at top and bottom and 30 at left and right, because Table.pad takes top,
		// left, bottom and right in that order.
		content.pad(20,30,20,30);
		content.add(icon);
		content.add(label).expand().center();
		setContent(content).grow();
		
		applyFeature(new ColorStateStyle()
				.setDefaultColor(ColorPalette.paletteColor007)
				.setDownColor(ColorPalette.paletteColor002));
	}

	public static StockHistoryPanel create() {
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.up = new NinePatchDrawable(atlas.createPatch("profile_button_up"));
		style.down = new NinePatchDrawable(atlas.createPatch("profile_button_down"));
		return new StockHistoryPanel(style);
	}

	@Override
	public float getWidth() {
		return 448;
	}
	@Override
	public float getPrefWidth() {
		return getWidth();
	}
	
}
