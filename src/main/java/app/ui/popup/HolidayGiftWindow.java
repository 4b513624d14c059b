/*
 * Builds a large, divider-less popup that shows region-specific holiday text over a
 * region-specific background picture. The constructor only creates two empty wrapped labels with
 * an expanding gap between them. create() derives every string key from the region, loads the
 * picture from the HolidayGifts atlas and fills the labels. A window made through the constructor
 * alone therefore shows no text.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ColorPalette;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.SingleButtonWindow;
import app.util.StringUtils;

public class HolidayGiftWindow extends SingleButtonWindow {
	private AutoSizeLabel topLabel;
	private AutoSizeLabel bottomLabel;

	protected HolidayGiftWindow(String title, String buttonLabel) {
		super(title, buttonLabel);
		useCompactFooter();

        Table main = new Table();

		topLabel = AutoSizeLabel.createEmptyWithColor(
			GameAssets.getInstance().getUbuntuRegularFont(),
			ColorPalette.paletteColor057,
			26
		);
		topLabel.setAlignment(Align.center);
		topLabel.setWrap(true);

		bottomLabel = AutoSizeLabel.createEmptyWithColor(
			GameAssets.getInstance().getUbuntuRegularFont(),
			Color.valueOf("6F9BB5"),
			24
		);
		bottomLabel.setAlignment(Align.center);
		bottomLabel.setWrap(true);

		main.add(topLabel).growX().padLeft(136).padRight(136).row();
		// This empty cell takes the spare height, which pushes bottomLabel to the foot of the
		// content area while topLabel stays at the top.
		main.add().expandY().row();
		main.add(bottomLabel).padBottom(25).growX();
		setContent(main);
	}

	public static HolidayGiftWindow create(String region) {
		// STRINGS
		String regionId = StringUtils.toUpperCase(region);
		String titleKey = "L_HOLIDAY_GIFT_TITLE_" + regionId;

		String topLineKey = "L_HOLIDAY_GIFT_TOP_LINE_" + regionId;
		String bottomLineKey = "L_HOLIDAY_GIFT_BOTTOM_LINE_" + regionId;

		String topLineText = GameAssets.getInstance().getString(topLineKey);
		String bottomLineText = GameAssets.getInstance().getString(bottomLineKey);

		//INIT
		HolidayGiftWindow window = new HolidayGiftWindow(titleKey, "L_HOLIDAY_GIFT_OBTAIN_BUTTON");

		//ASSETS
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/HolidayGifts.pack");
		TextureRegion bgRegion = atlas.findRegion(region);
		window.background.setDrawable(new TextureRegionDrawable(bgRegion));
		window.background.setAlpha(0f);

		//CONFIGURE
		window.useLargeSize();
		window.hideDivider();
		window.setTitleFontSize(44);

		//SET UP
		window.topLabel.setText(topLineText);
		window.bottomLabel.setText(bottomLineText);

		return window;
	}
}
