/*
 * Builds two matching pairs of field and hint styles: the send pair uses the Ubuntu font, and the
 * chat pair uses the Rubik font. Each call creates new style and drawable objects, so changing a
 * returned style does not affect later calls. Field and hint in both pairs share a size of 46, so
 * the hint text matches typed text.
 */
package app.transaction.text;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.drawable.ShaderDrawable;

public class ChatStyles {

	/**
	 * Send field: Ubuntu font, palette colour 181, blue cursor, shader-drawn selection and a black
	 * nine-patch background.
	 */
	public static ChatInput.ChatInputStyle sendInputStyle() {
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		ChatInput.ChatInputStyle style = new ChatInput.ChatInputStyle();
		style.font = GameAssets.getInstance().getUbuntuRegularFont();
		style.fontColor = ColorPalette.paletteColor181;
		style.fontSize = 46f;

		style.cursor = new TextureRegionDrawable(atlas.findRegion("chat_cursor_blue"));
		// The selection highlight is a solid-colour ShaderDrawable built from a hex string, not an
		// atlas region.
		style.selection = new ShaderDrawable(Color.valueOf("486796"));
		// A nine-patch lets the background stretch to any field size without distorting its edges.
		style.background = new NinePatchDrawable(atlas.createPatch("chat_message_input_black"));
		return style;
	}

	public static AutoSizeLabel.AutoSizeLabelStyle sendHintStyle() {
		AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
		style.font = GameAssets.getInstance().getUbuntuRegularFont();
		// The base size of 46 matches the field's fontSize, so the hint and typed text appear the
		// same size.
		style.baseSize = 46f;
		style.fontColor = Color.GRAY;
		return style;
	}
	/**
	 * Chat field: Rubik font, palette colour 41, atlas cursor and selection, and the plain
	 * chat_message_input nine-patch.
	 */
	public static ChatInput.ChatInputStyle inputStyle() {
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		ChatInput.ChatInputStyle style = new ChatInput.ChatInputStyle();
		style.font = GameAssets.getInstance().getRubikMediumFont();
		style.fontColor = ColorPalette.paletteColor041;
		style.fontSize = 46f;

		style.cursor = new TextureRegionDrawable(atlas.findRegion("chat_cursor"));
		style.selection = new TextureRegionDrawable(atlas.findRegion("chat_selection"));
		style.background = new NinePatchDrawable(atlas.createPatch("chat_message_input"));

		return style;
	}

	public static AutoSizeLabel.AutoSizeLabelStyle hintStyle() {
		AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
		style.font = GameAssets.getInstance().getRubikMediumFont();
		style.baseSize = 46f;
		style.fontColor = Color.GRAY;
		return style;
	}
}
