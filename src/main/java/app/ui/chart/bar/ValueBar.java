/*
 * Draws one chart column: a full-size background image, a bar image whose height is value over
 * maxValue times the widget height, and a text label. update recomputes bar height, text, bar
 * position and label placement, and setValue, setDecimals and layout each call it; setMaxValue and
 * setLabelAlign only store their value and wait for the next update. Clicking the visible widget
 * switches the label between compact and decimal text.
 */
package app.ui.chart.bar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class ValueBar extends ClearableWidgetGroup {


	private float value;
	private float maxValue;
	private boolean filled = false;
	private boolean labelInside = false;

	private int labelAlign = Align.bottom;
	private int decimals = 0;

	private LabelFormat format = LabelFormat.SHORT;

	private SafeImage fillPanel;
	private SafeImage trackPanel;
	private AutoSizeLabel label;


	private Style style;

	public ValueBar(Style style, boolean filled) {
		super();
		this.style = style;
		this.filled = filled;
		// The filled flag picks both looks: filled bars get fillDrawable behind a trackColor bar,
		// unfilled ones trackDrawable behind a fillColor bar.
		fillPanel = new SafeImage(filled? style.fillDrawable : style.trackDrawable);
		fillPanel.setFillParent(true);
		addActor(fillPanel);

		trackPanel = new SafeImage(new ShaderDrawable(filled? style.trackColor : style.fillColor));

		label = AutoSizeLabel.createEmptyWithColor(style.font, style.labelInsideColor, style.barWidth);
		label.setAlignment(Align.center);

		addActor(trackPanel);
		addActor(label);


		this.addListener(new VisibleClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Hidden bars ignore clicks and keep their current format.
				if(!ValueBar.this.isVisible()) return;
				toggleFormat();
			}
		});
	}

	private void toggleFormat() {
		setFormat(format == LabelFormat.SHORT ? LabelFormat.LONG : LabelFormat.SHORT);

	}

	private void placeLabelInside() {
		if ((labelAlign & Align.bottom) != 0)
			label.setPosition(0, 10);
		else if ((labelAlign & Align.top) != 0) {
			// With top alignment the bar's top edge is the widget top, and the label's top sits 10
			// below it.
			label.setPosition(0, (trackPanel.getY()+trackPanel.getHeight()) - label.getPrefHeight() - 10);
		}
	}

	/**
	 * Outside placement puts the label just past the bar's free end: above it for bottom
	 * alignment, below it for top alignment.
	 */
	private void placeLabelOutside() {
		if ((labelAlign & Align.bottom) != 0)
			label.setPosition(0, trackPanel.getHeight());
		else if ((labelAlign & Align.top) != 0) {
			label.setPosition(0, trackPanel.getY() - label.getPrefHeight());
		}
	}

	private void setFormat(LabelFormat format) {
		this.format = format;
		setValue(value);
	}


	public void setDecimals(int decimals) {
		this.decimals = decimals;
		this.update();
	}

	public ValueBar setValue(float value) {
		this.value = value;
		this.update();
		return this;
	}

	@Override
	public void layout() {
		super.layout();
		float w = getWidth();
		trackPanel.setWidth(w);
		update();
		label.setWidth(w);
	}

	public ValueBar setLabelAlign(int labelAlign) {
		this.labelAlign = labelAlign;
		return this;
	}

	public ValueBar setMaxValue(float maxValue) {
		this.maxValue = maxValue;
		return this;
	}

	public void update() {
		float h = getHeight();

		// Example: height 200, value 30, maxValue 60 gives a 100-high bar.
		trackPanel.setHeight((value / maxValue) * getHeight());

		if (format == LabelFormat.SHORT){
			// Compact text uses the value rounded to a whole number, so decimals only affects the
			// long format.
			label.setText(GameUtils.formatCompact(Math.round(value)));
		} else {
			// Example: decimals 2 and value 3.14159 give 3.14.
			label.setText(String.format("%."+decimals+"f", value));
		}
		label.pack();

		// Position fill bar
		if ((labelAlign & Align.bottom) != 0) {
			trackPanel.setPosition(0, 0);
		} else if ((labelAlign & Align.top) != 0) {
			trackPanel.setPosition(0, h - trackPanel.getHeight());
		}

		// Position label
		if (label.getPrefHeight() + 10 <= trackPanel.getHeight()) { // if there's room, place inside
			labelInside = true;
			placeLabelInside();

			label.getStyle().fontColor = style.labelInsideColor;
			label.setStyle(label.getStyle());
		} else { // if no room place outside
			labelInside = false;
			placeLabelOutside();

			label.getStyle().fontColor = style.labelOutsideColor;
			label.setStyle(label.getStyle());
		}
	}

	/**
	 * Outside this package a Style can only come from lightStyle or darkStyle, since its
	 * constructor is package-private; both set the four colors and keep the default font, width
	 * and drawables.
	 */
	public static class Style {
		public BitmapFont font = GameAssets.getInstance().getUbuntuCondensedFont();
		public float barWidth = 20;
		public Drawable fillDrawable = new ShaderDrawable(Color.valueOf("0B143938"));
		public Drawable trackDrawable = new ShaderDrawable(Color.CLEAR);


		public Color trackColor;
		public Color fillColor;
		public Color labelInsideColor;
		public Color labelOutsideColor;

		Style() {}

		public static Style lightStyle() {
			Style s = new Style();
			s.labelInsideColor = ColorPalette.paletteColor339;
			s.labelOutsideColor = ColorPalette.paletteColor340;
			s.trackColor = ColorPalette.paletteColor337;
			s.fillColor = ColorPalette.paletteColor338;
			return s;
		}

		public static Style darkStyle() {
			Style s = new Style();
			s.labelInsideColor = ColorPalette.paletteColor343;
			s.labelOutsideColor = ColorPalette.paletteColor344;
			s.trackColor = ColorPalette.paletteColor341;
			s.fillColor = ColorPalette.paletteColor342;
			return s;
		}
	}


}
