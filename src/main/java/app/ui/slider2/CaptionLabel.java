/*
 * Table that shows a text caption over a background image, with the text scaled to fit inside the
 * style's padding and the whole table turned a quarter turn when the resolved orientation is
 * vertical. The text can be replaced later through setText.
 */
package app.ui.slider2;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ui.slider.style.SliderLabelStyle;
import app.ui.slider.style.SliderOrientation;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;

public class CaptionLabel extends Table {
	
	private AutoSizeLabel label;
	private SafeImage background;
	
	public CaptionLabel(String name, SliderLabelStyle style, SliderOrientation orientation) {
		// Transform must be on for the rotation set below to affect how the children are drawn.
		setTransform(true);

		background = new SafeImage(style.background);
		background.setFillParent(true);
		
		label = AutoSizeLabel.createWithColor(name, style.font, style.color, style.height);
		label.setAlignment(style.precision);

		addActor(background);
		
		ScalingContainer sc = new ScaledWidget(label);
		sc.setAlign(style.precision);
		
		add(sc).grow().pad(style.paddingTop, style.paddingLeft, style.paddingBottom, style.paddingRight);
		
		// The style's own orientation wins unless it is NONE
		SliderOrientation o = style.orientation;
		if (o == SliderOrientation.NONE) o = orientation;
		
		// When both orientations are NONE, the rotation is left unchanged.
		switch (o) {
		case HORIZONTAL: setRotation(0f); break;
		case VERTICAL: setRotation(90f); break;
		}
	}
	
	public void setText(String newText) { label.setText(newText); }
}
