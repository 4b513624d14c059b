/*
 * A libGDX scene2d widget for picking a color from a vertical hue bar and a saturation/brightness
 * square, both drawn through shaders, with a swatch panel and a save button below. Three fractions
 * in 0..1 hold the whole selection. Touch, drag and click listeners write these fractions,
 * update() turns them into the hue color, the knob positions and the swatch color, and
 * currentColor() builds the opaque result from them. The listener gets onColor as the selection
 * moves and again on release, and onRgba when the save button is clicked. setRgba and
 * setCurrentColor go the other way, turning a packed color back into fractions.
 */
package car.paint.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.factory.ButtonStyles;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;

public class HsvColorPicker extends Table {
	// Position on the hue bar; the hue itself is (1 - hueFraction) * 360 degrees.
	private float hueFraction;
	/**
	 * Horizontal position in the square, used directly as HSV saturation.
	 */
	private float saturationFraction;
	/**
	 * Vertical position in the square, measured from the bottom, used directly as HSV value.
	 */
	private float brightnessFraction;
	/**
	 * May be null; every notification checks it first.
	 */
	private ColorListener listener;
	private final float barWidth, sliderSize, gap;
	/**
	 * workColor is scratch shared by currentColor and setRgba; hueColor is the current hue at full
	 * saturation and value, fed to the square's shader.
	 */
	private Color workColor, hueColor;
	private Vector2 tempPoint;
	/**
	 * Receives toHsv output in the order hue in degrees, saturation, value.
	 */
	private float[] hsvBuffer;
	private ShaderProgram hueShader, svShader;
	private SafeImage svKnob, hueKnob, svArea, hueArea;
	private BaseButton actionBar;
	private SwatchPanel colorInput;
	private ClearableWidgetGroup svPanel, huePanel;

	public interface ColorListener {
		void onColor(Color color);

		void onRgba(int rgba);
	}

	public HsvColorPicker() {
		barWidth = 76;
		sliderSize = 100;
		gap = 20;
		workColor = new Color(Color.RED);
		hueColor = new Color(Color.RED);
		tempPoint = new Vector2();
		hsvBuffer = new float[3];

		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
		hueShader = GameAssets.getInstance().getHueBarShader();
		svShader = GameAssets.getInstance().getSaturationValueShader();

		SafeImage bg = new SafeImage(new NinePatchDrawable(atlas.createPatch("hsv_widget_bg")));
		bg.setFillParent(true);
		addActor(bg);

		svKnob = new SafeImage(atlas.findRegion("sv_knob"));
		// The knobs ignore touches, so presses on them reach the panel underneath and its
		// listeners.
		svKnob.setTouchable(Touchable.disabled);
		hueKnob = new SafeImage(atlas.findRegion("hue_knob"));
		hueKnob.setTouchable(Touchable.disabled);
		// Fixed size; update() centers the knob on the bar using this width and height.
		hueKnob.setSize(82, 26);

		TextureRegion svBg = atlas.findRegion("sv_bg");
		TextureRegion hueBg = atlas.findRegion("h_bg");

		svArea = new SafeImage(new TextureRegionDrawable(svBg));
		// Fills its panel so the shader-drawn gradient spans the full touch area the listeners
		// measure against.
		svArea.setFillParent(true);
		hueArea = new SafeImage(new TextureRegionDrawable(hueBg));
		hueArea.setFillParent(true);

		actionBar = createActionBar();
		colorInput = new SwatchPanel();

		svPanel = new ClearableWidgetGroup();
		svPanel.addActor(svArea);
		svPanel.addActor(svKnob);
		huePanel = new ClearableWidgetGroup();
		huePanel.addActor(hueArea);
		huePanel.addActor(hueKnob);
		Table tableU = new Table();
		tableU.defaults().space(gap);
		tableU.add(svPanel).grow();
		// The hue bar keeps a fixed width of barWidth and only stretches vertically next to the
		// square.
		tableU.add(huePanel).growY().width(barWidth);

		Table tableD = new Table();
		tableD.defaults().space(gap);
		tableD.add(actionBar).growX().left();
		tableD.add(colorInput);

		defaults().space(gap);
		pad(gap);
		add(tableU).grow().row();
		add(tableD).growX();
		pack();

		// The callbacks run on each draw, so uniforms always reflect the current hue and the
		// captured atlas regions.
		hueArea.setShader(hueShader);
		hueArea.setShaderCallback((shader, x, y, width, height, widthFromViewport, heightFromViewport) ->
				applyHueUniforms(hueBg, shader, x, y, width, height, widthFromViewport, heightFromViewport));
		svArea.setShader(svShader);
		svArea.setShaderCallback((shader, x, y, width, height, widthFromViewport, heightFromViewport) ->
				applySvUniforms(svBg, shader, x, y, width, height, widthFromViewport, heightFromViewport));

		addListeners();
	}

	private void applySvUniforms(TextureRegion region, ShaderProgram shader, float x, float y, float width, float height, float widthFromViewport, float heightFromViewport) {
		// The square is tinted with the pure hue, so moving the hue bar recolors it on the next
		// draw.
		svShader.setUniformf("u_color", hueColor.r, hueColor.g, hueColor.b);
		svShader.setUniformf("u_uv", region.getU(), region.getV(), region.getU2(), region.getV2());
	}

	private void addListeners() {
		huePanel.addListener(new DragListener() {
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// A zero tap square means later movement is treated as dragging with no dead zone.
				setTapSquareSize(0);
				float height = huePanel.getHeight();
				// The width argument is passed as 0 because setHueFromY only uses y and height.
				setHueFromY(x, y, 0, height);
			}

			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				// The final color is sent once more when the finger is released.
				if (listener != null) {
					listener.onColor(currentColor());
				}
			}
		});

		// Handles a tap on the bar that never becomes a drag.
		huePanel.addListener(new VisibleClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				float height = huePanel.getHeight();
				setHueFromY(x, y, 0, height);
			}
		});

		svPanel.addListener(new DragListener() {
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				setTapSquareSize(0);
				float width = svPanel.getWidth();
				float height = svPanel.getHeight();
				setSvFromPoint(x, y, width, height);
			}

			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				if (listener != null) {
					listener.onColor(currentColor());
				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// super keeps DragListener's tracking, and returning true claims the touch so the
				// drag events follow; the press itself moves the selection only when a listener is
				// set.
				super.touchDown(event, x, y, pointer, button);
				if (listener != null) {
					float width = svPanel.getWidth();
					float height = svPanel.getHeight();
					setSvFromPoint(x, y, width, height);
				}

				return true;
			}
		});

		colorInput.setListener(color -> {
			hsvColorChanged(color);
		});

		// The save button reports the current color packed as RGBA8888.
		actionBar.register((ClickEventListener) event -> {
			rgbChanged(event);
		});
	}

	private BaseButton createActionBar() {
		BaseButton button = BaseButton.create(ButtonStyles.createWhiteActionButtonStyle());
		
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
		String saveColor = GameAssets.getInstance().getString("L_SAVE_COLOR");
		SafeImage icon = new SafeImage(atlas.findRegion("icon_save_color"));
		AutoSizeLabel label = AutoSizeLabel.createWithColor(saveColor, GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor002, 23);
		Table content = new Table();
		content.pad(25);
		content.add(icon).uniformX();
		content.add(label).expand().center();
		// The empty cell shares uniform width with the icon so the label sits in the true center.
		content.add().uniformX();
		button.setContent(content).grow();

		ColorStateStyle buttonStyle = new ColorStateStyle()
				.setDefaultColor(ColorPalette.paletteColor041)
				.setDownColor(ColorPalette.paletteColor009)
				.setDisabledColor(ColorPalette.paletteColor031);
		button.applyFeature(buttonStyle);

		return button;
	}

	private void setHueFromY(float x, float y, float width, float height) {
		// Scene2d y grows upward, so for height 300 a touch at y = 150 gives 0.5, which update()
		// turns into hue 180.
		float ratio = y / height;
		hueFraction = MathUtils.clamp(ratio, 0, 1);
		update();
		if (listener != null) {
			listener.onColor(currentColor());
		}
	}

	private void setSvFromPoint(float x, float y, float width, float height) {
		// For a 200 by 400 square, a touch at (50, 300) gives saturation 0.25 and brightness 0.75.
		saturationFraction = MathUtils.clamp(x / width, 0, 1);
		brightnessFraction = MathUtils.clamp(y / height, 0, 1);
		update();
		if (listener != null) {
			listener.onColor(currentColor());
		}
	}

	/**
	 * The listener is told first, then the swatch and the fractions are moved to the chosen color.
	 */
	private void hsvColorChanged(Color color) {
		if (listener != null) {
			listener.onColor(color);
		}
		colorInput.setBaseColor(color);
		setCurrentColor(color);
	}

	private void rgbChanged(Object event) {
		if (listener != null) {
			listener.onRgba(Color.rgba8888(currentColor()));
		}
	}

	private void update() {
		// The hue runs opposite to the fraction: 0.25 gives 270 degrees, and both ends give red.
		hueColor.fromHsv(360 * (1 - hueFraction), 1, 1);

		// Centers the knob across the bar and puts its middle at the fraction's height.
		hueKnob.setPosition((huePanel.getWidth() - hueKnob.getWidth()) * 0.5f, huePanel.getHeight() * hueFraction - hueKnob.getHeight() * 0.5f);

		// The knob is offset by half its size so its center lies on the selected point.
		float x = saturationFraction * svPanel.getWidth() - svKnob.getWidth() * 0.5f;
		float y = brightnessFraction * svPanel.getHeight() - svKnob.getHeight() * 0.5f;
		svKnob.setPosition(x, y);
		colorInput.setBaseColor(currentColor());
	}

	private void applyHueUniforms(TextureRegion region, ShaderProgram shader, float x, float y, float width, float height, float widthFromViewport, float heightFromViewport) {
		hueShader.setUniformi("u_vertical", 1);
		hueShader.setUniformf("u_uv", region.getU(), region.getV(), region.getU2(), region.getV2());
	}

	public HsvColorPicker setRgba(int rgba) {
		// Any alpha in the input is dropped, since currentColor always sets alpha to 1.
		workColor.set(rgba);
		workColor.toHsv(hsvBuffer);

		// Inverts the hue mapping of update(): a hue of 90 degrees gives fraction 0.75.
		hueFraction = 1 - (hsvBuffer[0] / 360f);
		saturationFraction = hsvBuffer[1];
		brightnessFraction = hsvBuffer[2];
		update();

		return this;
	}

	public HsvColorPicker setCurrentColor(Color color) {
		// Goes through a packed int, so each channel is rounded to 8 bits.
		return setRgba(Color.rgba8888(color));
	}

	public HsvColorPicker setListener(ColorListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Changes only the swatch panel, not the picker's fractions.
	 */
	public HsvColorPicker setPreviewColor(int rgba) {
		colorInput.setSelectedColor(rgba);
		return this;
	}

	@Override
	public float getPrefHeight() {
		// The preferred size is the fixed size returned by getWidth and getHeight.
		return getHeight();
	}

	@Override
	public float getPrefWidth() {
		return getWidth();
	}

	public Color currentColor() {
		// Returns the shared workColor, so a caller holding it sees it change on the next call or
		// setRgba.
		workColor.set(workColor.fromHsv(360 * (1 - hueFraction), saturationFraction, brightnessFraction));
		workColor.a = 1;
		return workColor;
	}

	@Override
	public void layout() {
		super.layout();
		// Re-run after layout so the knob positions use the final panel sizes.
		update();
	}

	@Override
	public float getHeight() {
		// Fixed height; together with getWidth it makes the widget a constant 580 by 527.
		return 527;
	}

	@Override
	public float getWidth() {
		return 580;
	}
}
