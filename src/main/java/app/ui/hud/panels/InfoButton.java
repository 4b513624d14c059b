/*
 * Builds an info-icon button in the plain profile style, with the icon centered in a cell that
 * expands, and reports a fixed width to layout.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonStyles;
import app.ui.widgets2.SoundButton;

public class InfoButton extends BaseButton {

	protected InfoButton(SoundButton.SoundButtonStyle style) {
		super(style);
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

		setContent(new Image(atlas.findRegion("icon_info"))).expand().center();
	}

	public static InfoButton create() {
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		SoundButton.SoundButtonStyle style = ButtonStyles.createPlainProfileStyle();
		return new InfoButton(style);
	}
	
	/**
	 * Width is fixed at 156 whatever the bounds, and preferred width follows it; height is left to
	 * BaseButton.
	 */
	@Override
	public float getWidth() {
		return 156;
	}
	@Override
	public float getPrefWidth() {
		return getWidth();
	}

}
