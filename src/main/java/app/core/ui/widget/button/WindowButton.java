/*
 * Draws a button with a label and an optional icon over a nine-patch background from the base
 * atlas, plus a tiled overlay that shows only while the button is disabled. The constructor stacks
 * three layers: the background filling the button, the tile in a padded cell, and a table holding
 * the scaled label and the icon. Every frame, act reads the disabled and pressed flags and passes
 * the result to setState. setState recolors the background, the icon and the label style only when
 * the state changes.
 */
package app.core.ui.widget.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.ToggleState;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;

public class WindowButton extends BaseButton {
	/**
	 * Null until the first act, so the first setState call always passes its equality check and
	 * applies a branch.
	 */
	private ToggleState state;

	private final WindowButtonStyle style;
	private final SafeImage background;
	private final SafeImage tile;
	/**
	 * Stays null unless the style has hasIcon set and an image name was given; setState checks for
	 * this before recoloring.
	 */
	private SafeImage icon;

	private final AutoSizeLabel.AutoSizeLabelStyle labelStyle;

	private WindowButton(WindowButtonStyle style, String title, String iconImage) {
		super(style);

		TextureAtlas baseAtlas = GameAssets.getInstance().getBaseAtlas();
		TextureAtlas uiAtlas = GameAssets.getInstance().getUiElementsAtlas();

		this.style = style;

		this.background = new SafeImage(baseAtlas.createPatch("flat_window_button_bg"));
		this.background.setFillParent(true);

		this.tile = new SafeImage(new TiledDrawable(baseAtlas.findRegion("flat_window_button_tile")));
		this.tile.setVisible(false);

		if (style.hasIcon && iconImage != null) {
			this.icon = new SafeImage(uiAtlas.findRegion(iconImage));
		}

		// The label is built from this style object, and setState later changes its fontColor to
		// recolor the text.
		labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
		labelStyle.font = style.font;
		labelStyle.fontColor = style.upFontColor;
		labelStyle.baseSize = style.fontSize;
		Label label = AutoSizeLabel.createWithStyle(title, labelStyle);
		label.setAlignment(style.align);
		ScaledWidget s = new ScaledWidget(label);

		Table table = new Table();
		table.setFillParent(true);
		// Non-centered text gets 40 pixels between icon and label and centered text gets none,
		// e.g. Align.left gives pad 40.
		float pad = style.align != Align.center ? 40f : 0;
		if (style.hasIcon) {
			if (style.iconOnLeft) {
				table.add(icon).padLeft(40).padRight(pad);
				table.add(s).padLeft(10).padRight(10).grow();
			} else {
				table.add(s).padLeft(10).padRight(10).grow();
				table.add(icon).padLeft(pad).padRight(40);
			}
		} else { // just text
			table.add(s).padLeft(10).padRight(10).grow();
		}

		// The add order sets the draw order: background first, then the tile through add with 4
		// pixels of padding, then the content table on top.
		addActor(background);
		add(tile).pad(4f).grow();
		addActor(table);
	}

	public static WindowButton create(WindowButtonStyle style, String title) {
		return new WindowButton(style, title, null);
	}

	public static WindowButton createWithIcon(WindowButtonStyle style, String title, String iconImageName) {
		return new WindowButton(style, title, iconImageName);
	}

	private void setState(ToggleState nextState) {
		// Returns early so the per-frame calls from act do no work while the state holds.
		if (nextState == state) return;
		switch (nextState) {
			case UP -> {
				tile.setVisible(false);
				background.setColor(style.upColor);
				if (icon != null) icon.setColor(style.upFontColor);
				labelStyle.fontColor = style.upFontColor;
			}
			case DOWN -> {
				tile.setVisible(false);
				background.setColor(style.downColor);
				if (icon != null) icon.setColor(style.downFontColor);
				labelStyle.fontColor = style.downFontColor;
			}
			case DISABLED -> {
				tile.setVisible(true);
				background.setColor(style.disabledColor);
				if (icon != null) icon.setColor(style.disabledFontColor);
				labelStyle.fontColor = style.disabledFontColor;
			}
		}
		state = nextState;
	}

	@Override
	public void act(float deltaTime) {
		super.act(deltaTime);
		// Disabled is checked before pressed, so a disabled button that is held down still shows
		// the disabled colors and tile.
		if (isDisabled()) {
			setState(ToggleState.DISABLED);
		} else if (isPressed()) {
			setState(ToggleState.DOWN);
		} else {
			setState(ToggleState.UP);
		}
	}

	/**
	 * align, hasIcon and iconOnLeft are fixed at construction. The constructor copies font,
	 * fontSize and upFontColor into the label style once. setState reads the six colors from this
	 * object each time the state changes.
	 */
	public static class WindowButtonStyle extends SoundButton.SoundButtonStyle {
		private int align;
		private boolean hasIcon;
		private boolean iconOnLeft;

		public Color upColor = ColorPalette.windowButtonUpColor;
		public Color downColor = ColorPalette.windowButtonDownColor;
		public Color disabledColor = ColorPalette.windowButtonDisabledColor;
		public Color upFontColor = ColorPalette.windowButtonUpFontColor;
		public Color downFontColor = ColorPalette.windowButtonDownFontColor;
		public Color disabledFontColor = ColorPalette.windowButtonDisabledFontColor;

		public BitmapFont font = GameAssets.getInstance().getUbuntuMediumFont();
		public float fontSize = 20f;

		/**
		 * Centered text and no icon.
		 */
		public WindowButtonStyle() {
			this(Align.center, false, false);
		}

		public WindowButtonStyle(int align, boolean hasIcon, boolean iconOnLeft) {
			super();
			this.align = align;
			this.hasIcon = hasIcon;
			this.iconOnLeft = iconOnLeft;
		}
	}
}
