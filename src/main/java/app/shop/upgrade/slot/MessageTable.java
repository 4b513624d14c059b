/*
 * Shows a line of centred, wrapping text on a rounded shader background. The background is
 * stretched over the whole table, and the label grows to fill the single cell. setText only
 * replaces the label's content.
 */
package app.shop.upgrade.slot;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ShaderDrawableWrapper;
import app.ui.widgets2.drawable.ShaderDrawable;

public class MessageTable extends Table
{
	private AutoSizeLabel label;

	public MessageTable()
	{
		ShaderDrawableWrapper backgroundDrawable = ShaderDrawable.createRoundedRect(Color.valueOf("b3e3ce"), 12, 0, 12, 0);

		SafeImage background = new SafeImage(backgroundDrawable);
		// The background fills the parent and is added as a plain actor, so it sits behind the
		// label without taking a layout cell.
		background.setFillParent(true);
		addActor(background);

		label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikBoldFont(), ColorPalette.paletteColor041, 17f);

		label.setAlignment(Align.center);
		label.setWrap(true);

		add(label).grow();
	}

	public void setText(CharSequence itemText)
	{
		label.setText(itemText);
	}
}
