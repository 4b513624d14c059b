/*
 * Draws an integer as a row of digit images taken from an atlas, skipping any character outside 0
 * to 9, such as a minus sign. The digit size comes from the region for 0. Layout values are
 * recomputed lazily once dirty is set by setValue, setDigitSet or layout, and draw aligns the row
 * inside the widget's bounds.
 */
package app.ui.widgets2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Упрощенное отображение числа
 */
public class NumberLabel extends Widget {


	public static class DigitSet {
		public TextureRegion[] regions = null;

		/**
		 * Looks up the regions named prefix with indices 0 to 9. The region for 0 is read for
		 * sizing, so it must exist.
		 */
		public void load(TextureAtlas atlas, String prefix) {
			regions = new TextureRegion[10];
			for (int i = 0; i < regions.length; i++) {
				regions[i] = atlas.findRegion(prefix, i);
			}
		}

	}

	public static NumberLabel of(TextureAtlas atlas, String digitRegion) {
		return new NumberLabel(atlas, digitRegion);
	}

	private CharSequence text;
	private float digitWidth;
	private float digitHeight;
	private float totalWidth;
	private float totalHeight;
	// Задание размеров изменилось
	private boolean dirty;
	private DigitSet digits;
	private Array<TextureRegion> glyphs;
	private float scaledDigitWidth;
	private float scaledDigitHeight;
	private float availableWidth;
	private float spacing;
	private int align;

	protected NumberLabel(TextureAtlas atlas, String digitRegion) {
		DigitSet digits = new DigitSet();
		digits.load(atlas, digitRegion);
		setDigitSet(digits);
		glyphs = new Array<TextureRegion>();
		// This must follow setDigitSet, which sets digitHeight; with this value the digits draw at
		// their natural size.
		availableWidth = digitHeight;
		scaledDigitHeight = digitHeight;
		scaledDigitWidth = digitWidth;
		spacing = 0f;
		align = Align.left;
	}

	private void update() {
		if (!dirty) return;
		dirty = false;
		scaledDigitHeight = availableWidth;
		// The width keeps the region's aspect ratio: a 20x30 digit drawn 30 high stays 20 wide.
		scaledDigitWidth = scaledDigitHeight / digitHeight * digitWidth;

		// Setting size to zero reuses the backing array instead of allocating a new one.
		glyphs.size = 0;
		if (text != null) {
			for (int i = 0, n = text.length(); i < n; i++) {
				int c = text.charAt(i);
				if (c >= '0' && c <= '9') {
					glyphs.add(digits.regions[c - '0']);
				}
			}
		}
		// For example, the value 105 with 20-wide digits and spacing 0 gives three glyphs and a
		// width of 60; a spacing of 2 adds 4.
		totalWidth = scaledDigitWidth * glyphs.size;
		if (glyphs.size > 1) {
			totalWidth += (glyphs.size - 1) * spacing;
		}
		totalHeight = scaledDigitHeight;

	}

	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (dirty) {
			update();
		}
		float x = getX(), y = getY();
		float w = getWidth(), h = getHeight();
		float xPadding = 0, yPadding = 0;

		// Left wins over right, and with neither bit the row is centered. For example, a width of
		// 100 and a total of 60 gives a padding of 20 when centered or 40 when right-aligned.
		if ((align & Align.left) != 0)
			xPadding = 0;
		else if ((align & Align.right) != 0)
			xPadding = (w - totalWidth);
		else // Center
			xPadding = (w - totalWidth) * 0.5f;

		// The default left alignment carries no vertical bit, so the row is centered vertically: a
		// height of 50 with digits 30 high gives a padding of 10.
		if ((align & Align.bottom) != 0)
			yPadding = 0;
		else if ((align & Align.top) != 0)
			yPadding = (h - totalHeight);
		else
			yPadding = (h - totalHeight) * 0.5f;

		float cX = x + xPadding;
		float cY = y + yPadding;
		int size = glyphs.size;
		for (int i = 0; i < size; i++) {
			float digitX = cX + scaledDigitWidth * i + spacing * i;
			batch.draw(glyphs.get(i), digitX, cY, scaledDigitWidth, scaledDigitHeight);
		}

	}

	public void setDigitSet(DigitSet digits) {
		this.digits = digits;
		this.digitWidth = this.digits.regions[0].getRegionWidth();
		this.digitHeight = this.digits.regions[0].getRegionHeight();
		dirty = true;
	}

	public void setValue(int value) {
		this.text = String.valueOf(value);
		dirty = true;
	}

	public float getPrefHeight() {
		if (dirty) {
			update();
		}
		return totalHeight;
	}

	public float getPrefWidth() {
		if (dirty) {
			update();
		}
		return totalWidth;
	}

	@Override
	public void layout() {
		super.layout();
		// Marks the sizes for recomputation on the next draw or preferred-size query.
		dirty = true;
	}

	@Override
	public String toString() {
		return super.toString() + ": " + text;
	}
}
