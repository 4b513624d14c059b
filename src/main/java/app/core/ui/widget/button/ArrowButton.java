/*
 * Builds up or down arrow buttons from images in the UI elements atlas. Each Direction constant
 * holds three region names. create looks up all three on every call and puts them into a new
 * SoundButtonStyle for the button.
 */
package app.core.ui.widget.button;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.SoundButton;

public class ArrowButton extends BaseButton {
	public enum Direction {
		/**
		 * The disabled image name repeats the pressed one for both directions, so a disabled arrow
		 * shows its pressed image.
		 */
		UP("button_arrow_up_up", "button_arrow_up_down", "button_arrow_up_down"),
		DOWN("button_arrow_down_up", "button_arrow_down_down", "button_arrow_down_down");

		private final String upImageName;
		private final String downImageName;
		private final String disabledImageName;

		Direction(String upImageName, String downImageName, String disabledImageName) {
			this.upImageName = upImageName;
			this.downImageName = downImageName;
			this.disabledImageName = disabledImageName;
		}

		public String getUpImageName() {
			return upImageName;
		}

		public String getDownImageName() {
			return downImageName;
		}

		public String getDisabledImageName() {
			return disabledImageName;
		}
	}

	public ArrowButton(SoundButton.SoundButtonStyle style) {
		super(style);
	}

	/**
	 * Each call makes a new style and new drawables, so buttons made here share no style object.
	 */
	public static ArrowButton create(Direction direction) {
		TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.up = new TextureRegionDrawable(atlas.findRegion(direction.getUpImageName()));
		style.down = new TextureRegionDrawable(atlas.findRegion(direction.getDownImageName()));
		style.disabled = new TextureRegionDrawable(atlas.findRegion(direction.getDisabledImageName()));

		return new ArrowButton(style);
	}
}
