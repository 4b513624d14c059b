/*
 * Builds ready-to-use scene2d buttons. Most helpers fill a SoundButtonStyle from atlas regions or
 * shader colors, create a BaseButton, set a content actor, and pass a ColorStateStyle to
 * applyFeature. The white and yellow buttons share one path: ButtonVariant pairs a background
 * style supplier with a color-state supplier, ButtonOptions collects the content, size and button
 * constructor, and buildButton combines them. The text helpers wrap an AutoSizeLabel and delegate
 * down to these variant builders. Drawables come from the common and UI-elements atlases in
 * GameAssets, either directly or through AtlasProvider.
 */
package app.ui.factory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.function.Converter;
import app.function.ResultSupplier;
import app.ui.button.BaseButton;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.ui.style.ColorStateStyle;
import ui.garage.inventory.widget.InventoryItemButton;

public class ButtonFactory {
	/**
	 * Used by ButtonOptions when withFactory is never called; it turns the variant's style into a
	 * plain BaseButton through BaseButton.create.
	 */
	final private static Converter<? extends BaseButton, SoundButton.SoundButtonStyle> defaultContentFactory =
			BaseButton::create;

	/**
	 * Each variant pairs a supplier of content color states with a supplier of the background
	 * style. buildButton calls both suppliers on every build, and each supplier shown creates a
	 * new object, so no two buttons share a style instance.
	 */
	public enum ButtonVariant {
		WHITE(() -> new ColorStateStyle()
				.setDefaultColor(ColorPalette.paletteColor041)
				.setDownColor(ColorPalette.paletteColor007)
				.setDisabledColor(ColorPalette.paletteColor101)
				, ButtonStyles::createWhiteActionButtonStyle),
		YELLOW(() -> new ColorStateStyle()
				.setDefaultColor(ColorPalette.paletteColor140)
				.setDownColor(ColorPalette.paletteColor141)
				.setDisabledColor(ColorPalette.paletteColor036)
				, ButtonStyles::createYellowActionButtonStyle);

		/**
		 * Supplies the ColorStateStyle that buildButton passes to applyFeature after the content
		 * is set.
		 */
		private ResultSupplier<ColorStateStyle> cellSpec;
		/**
		 * Supplies the SoundButtonStyle that is handed to the button factory.
		 */
		private ResultSupplier<SoundButton.SoundButtonStyle> styleSpec;

		ButtonVariant(
				ResultSupplier<ColorStateStyle> cellSpec,
				ResultSupplier<SoundButton.SoundButtonStyle> styleSpec) {
			this.cellSpec = cellSpec;
			this.styleSpec = styleSpec;
		}

	}

	/**
	 * Mutable builder read by buildButton. Width and height default to 0, which selects the wrap
	 * branch, and the actor stays null unless withActor is called. Each with method returns this
	 * so that calls can be chained.
	 */
	public static class ButtonOptions {
		private Actor actor;
		private float width, height;
		private ButtonVariant variant;
		/**
		 * Can be replaced through withFactory to build a BaseButton subclass; buildButton then
		 * casts the result to the caller's type T.
		 */
		private Converter<? extends BaseButton, SoundButton.SoundButtonStyle> factory = ButtonFactory.defaultContentFactory;

		public ButtonOptions(ButtonVariant variant) {
			this.variant = variant;
		}

		public ButtonOptions withActor(Actor actor) {
			this.actor = actor;
			return this;
		}
		public ButtonOptions withHeight(float height) {
			this.height = height;
			return this;
		}
		public ButtonOptions withFactory(Converter<? extends BaseButton, SoundButton.SoundButtonStyle> f) {
			this.factory = f;
			return this;
		}
		public ButtonOptions withWidth(float width) {
			this.width = width;
			return this;
		}
	}


	/**
	 * Creates the button from the variant's style through the chosen factory, sets the actor as
	 * content, and then applies the variant's color states. Fixed sizing is used only when both
	 * width and height are nonzero. For example, 200 by 80 marks the button as sized to content
	 * and gives the content cell a preferred size of 200 by 80. With 200 by 0 the code takes the
	 * else branch and the 200 is ignored. The cast is unchecked, so a mismatched T fails with
	 * ClassCastException at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends BaseButton> T buildButton(ButtonOptions o) {
		T b = (T) o.factory.convert(o.variant.styleSpec.get());
		if (o.width != 0 && o.height != 0) {
			b.setSizeToContent(true);
			b.setContent(o.actor)
					.prefSize(o.width, o.height);
		} else { // if height or width is 0 than it just wraps actor borders
			b.setContent(o.actor);
		}
		b.applyFeature(o.variant.cellSpec.get());
		return b;
	}



	/**
	 * Nine-patch button from the main atlas holding a centered, wrapping label at base size 23
	 * that grows to fill the button. The localeId string is passed as-is to createWithColor; no
	 * GameAssets.getString lookup happens here.
	 */
	public static BaseButton createBanButton(String localeId) {
		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.up = new NinePatchDrawable(AtlasProvider.getMainAtlas().createPatch("button_ban_bg_up"));
		style.down = new NinePatchDrawable(AtlasProvider.getMainAtlas().createPatch("button_ban_bg_down"));
		BaseButton b = BaseButton.create(style);

		// The same ban text color serves as both the label color and the default color state; only
		// the down state switches to a palette color.
		Color textColor = ColorPalette.banTextColor;
		AutoSizeLabel ayoutAutoSizeLabel = AutoSizeLabel.createWithColor(localeId,
				GameAssets.getInstance().getUbuntuMediumFont(), textColor, 23);
		ayoutAutoSizeLabel.setAlignment(Align.center);
		ayoutAutoSizeLabel.setWrap(true);

		b.setContent(ayoutAutoSizeLabel).grow();
		b.applyFeature(
				new ColorStateStyle()
				.setDefaultColor(textColor)
				.setDownColor(ColorPalette.paletteColor235)
		);
		return b;
	}

	/**
	 * Uses the profile style, which includes a disabled background, and resolves menuElement
	 * through GameAssets.getString. The result is a left-aligned, wrapping label at base size 24
	 * in a growing cell padded 40 on the left.
	 */
	public static BaseButton createTextCellButton(String menuElement) {
		BaseButton b = BaseButton.create(ButtonStyles.createProfileButtonStyle());
		AutoSizeLabel label = AutoSizeLabel.createWithDefaultColor(
				GameAssets.getInstance().getString(menuElement),
				GameAssets.getInstance().getRubikSemiboldItalicFont(), 24);
		label.setAlignment(Align.left);
		label.setWrap(true);
		b.setContent(label).grow().padLeft(40);
		b.applyFeature(
				new ColorStateStyle()
						.setDefaultColor(ColorPalette.paletteColor007)
						.setDownColor(ColorPalette.paletteColor007)
						.setDisabledColor(ColorPalette.paletteColor041)
		);
		return b;
	}


	/**
	 * The up image is the frame patch from the secondary atlas, and the down and checked images
	 * are the blue action patches. The default and down text colors are the same, so only the
	 * checked state changes the text color. The label is wrapped in a ScaledWidget and padded 20
	 * on every side inside a growing cell.
	 */
	public static BaseButton createFramedTextButton(String menuElement) {
        TextureAtlas menuButtonsAtlas = AtlasProvider.getSecondaryAtlas();
        AutoSizeLabel.AutoSizeLabelStyle autoSizeLabelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        autoSizeLabelStyle.baseSize = 30f;
        autoSizeLabelStyle.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
        autoSizeLabelStyle.fontColor = ColorPalette.paletteColor009;
        AutoSizeLabel menuText = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString(menuElement), autoSizeLabelStyle);
        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
        buttonStyle.up = new NinePatchDrawable(menuButtonsAtlas.createPatch("button_frame"));
        buttonStyle.down = new NinePatchDrawable(menuButtonsAtlas.createPatch("blue_action_button_down"));
        buttonStyle.checked = new NinePatchDrawable(menuButtonsAtlas.createPatch("blue_action_button_up"));
        BaseButton button = BaseButton.create(buttonStyle);
        button.setContent(new ScaledWidget(menuText)).grow().pad(20f);
        button.applyFeature(
        	new ColorStateStyle()
	        	.setDefaultColor(ColorPalette.paletteColor009)
	        	.setDownColor(ColorPalette.paletteColor009)
	        	.setCheckedColor(ColorPalette.paletteColor092)
        );
		return button;
	}

	/**
	 * Constructs an InventoryItemButton directly instead of a BaseButton and gives it only an
	 * up/down style from the common atlas. No content and no color states are set.
	 */
	public static InventoryItemButton createInfoButton() {
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
		buttonStyle.up = new TextureRegionDrawable(atlas.findRegion("button_info_up"));
		buttonStyle.down = new TextureRegionDrawable(atlas.findRegion("button_info_down"));
		InventoryItemButton button = new InventoryItemButton();
		button.setStyle(buttonStyle);
		return button;
	}

	/**
	 * The content is set with no cell sizing. Once content and colors are in place, the whole
	 * button is fixed at 100 by 100.
	 */
	public static BaseButton createRoundButton(Actor content) {
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.up = new TextureRegionDrawable(atlas.findRegion("round_button_bg_up"));
		style.down = new TextureRegionDrawable(atlas.findRegion("round_button_bg_down"));

		BaseButton roundButton = BaseButton.create(style);
		roundButton.setContent(content);
		roundButton.applyFeature(
				new ColorStateStyle()
						.setDefaultColor(ColorPalette.paletteColor041)
						.setDownColor(ColorPalette.paletteColor007)
		);
		roundButton.setSize(100, 100);
		return roundButton;
	}

	/**
	 * Uses the same round background regions as createRoundButton, but puts the attention icon in
	 * a 38 by 38 cell and sets no explicit button size.
	 */
	public static BaseButton createAttentionButton() {
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.up = new TextureRegionDrawable(atlas.findRegion("round_button_bg_up"));
		style.down = new TextureRegionDrawable(atlas.findRegion("round_button_bg_down"));

		SafeImage img = new SafeImage(atlas.findRegion("attention_icon"));

		BaseButton roundButton = BaseButton.create(style);
		roundButton.setContent(img).size(38);
		roundButton.applyFeature(
				new ColorStateStyle()
						.setDefaultColor(ColorPalette.paletteColor041)
						.setDownColor(ColorPalette.paletteColor007)
		);
		return roundButton;
	}

	/**
	 * Transparent up and down patches come from the common atlas, and the disabled image comes
	 * from the UI-elements atlas. No ColorStateStyle is applied here.
	 */
	public static BaseButton createTransparentButton(Actor content) {
		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.up = new NinePatchDrawable(GameAssets.getInstance().getCommonAtlas().createPatch("transparent_button_up"));
		style.down = new NinePatchDrawable(GameAssets.getInstance().getCommonAtlas().createPatch("transparent_button_down"));
		style.disabled = new TextureRegionDrawable(GameAssets.getInstance().getUiElementsAtlas().findRegion("button_transparent_long_disabled"));

		BaseButton button = BaseButton.create(style);
        button.setContent(content);
        return button;
	}

	/**
	 * Passing 0 for both sizes takes the wrap branch of buildButton, so the size comes from the
	 * content.
	 */
	public static <T extends BaseButton> T createWhiteButton(Actor content) {
		return createSizedWhiteButton(content, 0, 0);
	}

	/**
	 * The return type follows whatever the caller assigns to, through the unchecked cast in
	 * buildButton; with the default factory the object is a plain BaseButton.
	 */
	public static <T extends BaseButton> T createSizedWhiteButton(Actor content, float width, float height) {
		return buildButton(
			new ButtonFactory.ButtonOptions(ButtonFactory.ButtonVariant.WHITE)
			.withActor(content)
			.withWidth(width)
			.withHeight(height)
		);
	}

	/**
	 * The up and down backgrounds are shader-drawn rounded colors from
	 * ShaderDrawable.createRoundedColor instead of atlas images; only the disabled image comes
	 * from the UI-elements atlas.
	 */
	public static BaseButton createTabButton(Actor content) {
		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057, 4f);
		style.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor002, 4f);
		style.disabled = new TextureRegionDrawable(GameAssets.getInstance().getUiElementsAtlas().findRegion("button_transparent_long_disabled"));
        BaseButton button = BaseButton.create(style);
		button.setContent(content);
		button.applyFeature(
				new ColorStateStyle()
						.setDefaultColor(ColorPalette.paletteColor063)
						.setDownColor(ColorPalette.tabButtonDownColor)
						.setDisabledColor(ColorPalette.paletteColor182)
		);
        return button;
	}

	/**
	 * Up, down and checked are rounded shader colors. The disabled state layers a rounded fill
	 * under a padded tiled stroke through MultiDrawable. Down and checked share both the
	 * background color and the text color, so a pressed button looks the same as a checked one.
	 * setChecked runs after the style and color states are in place.
	 */
	public static BaseButton createCheckButton(Actor content, boolean initialState) {
		TextureAtlas atlas = AtlasProvider.getSecondaryAtlas();
		Drawable paddedReceiverDrawable = new MultiDrawable(
				ShaderDrawable.createRoundedColor(ColorPalette.paletteColor075, 4f),
				new PaddedDrawable(new TiledDrawable(atlas.findRegion("button_stroke")))
		);
		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.checked = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057, 3f);
		style.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057, 3f);
		style.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor075, 3f);
		style.disabled = paddedReceiverDrawable;
        BaseButton button = BaseButton.create(style);
		button.setContent(content);
		button.applyFeature(
			new ColorStateStyle()
				.setDefaultColor(ColorPalette.paletteColor057)
				.setDownColor(ColorPalette.paletteColor063)
				.setCheckedColor(ColorPalette.paletteColor063)
				.setDisabledColor(ColorPalette.paletteColor381)
		);
		button.setChecked(initialState);
        return button;
	}

	/**
	 * The localeId is shown as given, in the Rubik semibold italic font at the requested base
	 * size, on a white-variant button.
	 */
	public static BaseButton createTextButton(String localeId, float size) {
		return createTextButtonWithFont(localeId, size, GameAssets.getInstance().getRubikSemiboldItalicFont());
	}

	/**
	 * The centered label uses the same palette color as the WHITE variant's default state, and
	 * createWhiteButton then wraps it at content size.
	 */
	public static BaseButton createTextButtonWithFont(String localeId, float size, BitmapFont font) {
		AutoSizeLabel l = AutoSizeLabel.createWithColor(localeId,
				font, ColorPalette.paletteColor041, size);
		l.setAlignment(Align.center);
		return createWhiteButton(l);
	}

	/**
	 * Yellow counterpart of createWhiteButton: a size of 0 by 0 takes the wrap branch of
	 * buildButton.
	 */
	public static <T extends BaseButton> T createYellowButton(Actor content) {
		return createSizedYellowButton(content, 0, 0);
	}


	public static <T extends BaseButton> T createSizedYellowButton(Actor content, float width, float height) {
		return buildButton(
			new ButtonFactory.ButtonOptions(ButtonFactory.ButtonVariant.YELLOW)
			.withActor(content)
			.withWidth(width)
			.withHeight(height)
		);
	}

	/**
	 * Fills the default base size of 32f and, further down the chain, the Rubik font. The chain
	 * ends in createYellowButton, so the button wraps its label.
	 */
	public static BaseButton createYellowTextButton(String contents) {
		return createSizedYellowTextButton(contents, 32f);
	}

	public static BaseButton createSizedYellowTextButton(String contents, float baseSize) {
		return createYellowTextButtonWithFont(contents, baseSize, GameAssets.getInstance().getRubikSemiboldItalicFont());
	}

	/**
	 * The label starts as Color.WHITE instead of a palette color; buildButton then applies the
	 * YELLOW variant's color states to the button.
	 */
	public static BaseButton createYellowTextButtonWithFont(String contents, float baseSize, BitmapFont font) {
		return createYellowButton(AutoSizeLabel.createWithColor(
				contents,
				font,
				Color.WHITE,
				baseSize
		));
	}

}
