/*
 * Shows two stacked color swatches, a base color above a selected color, over a nine-patch frame
 * in a fixed 76 by 100 panel. The setters copy the new color into the panel's own Color objects
 * and call update, which re-tints both ShaderDrawables. Tapping the lower swatch passes the
 * selected color to the listener.
 */
package car.paint.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.BackgroundFrame;

public class SwatchPanel extends Table
{
	/**
	 * Both colors are owned by the panel and start as white. The setters change them in place, so
	 * their references never change.
	 */
	private final Color baseColor;
	private final Color selectedColor;
	private final Image baseImage;
	private final Image selectedImage;
	private final ShaderDrawable baseSwatch;
	private final ShaderDrawable selectedSwatch;
	private SwatchCallback listener;

	public SwatchPanel()
	{
		baseColor = new Color(Color.WHITE);
		selectedColor = new Color(Color.WHITE);

		final TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

		baseSwatch = new ShaderDrawable(Color.WHITE);
		selectedSwatch = new ShaderDrawable(Color.WHITE);

		baseImage = new Image(baseSwatch);
		selectedImage = new Image(selectedSwatch);

		// setup background frame
		final NinePatchDrawable nine = new NinePatchDrawable(atlas.createPatch("class_filter_menu_bg"));
		final BackgroundFrame bg = new BackgroundFrame(nine, 4f, 4f, 4f, 4f);
		bg.setFillParent(true);
		addActor(bg);

		pad(8f);
		add(baseImage).grow().row();
		add(selectedImage).grow().row();

		update();
		bindClick();
	}

	private void bindClick()
	{
		// Only the lower, selected swatch has a click listener. Taps on the base swatch do
		// nothing.
		selectedImage.addListener(new VisibleClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if (listener != null)
				{
					// This hands out the panel's own Color instance. A later setSelectedColor
					// changes the object the listener received.
					listener.onSwatchSelected(selectedColor);
				}
			}
		});
	}

	/**
	 * The preferred size follows the fixed getWidth and getHeight overrides below, so a parent
	 * layout always asks for 76 by 100.
	 */
	@Override
	public float getPrefHeight()
	{
		return getHeight();
	}

	@Override
	public float getPrefWidth()
	{
		return getWidth();
	}

	public void setBaseColor(Color base)
	{
		baseColor.set(base);
		update();
	}

	/**
	 setup listens for color swatch selection

	 @param listener Swatch select action listener
	 */
	public SwatchPanel setListener(SwatchCallback listener)
	{
		this.listener = listener;
		return this;
	}

	/**
	 * The int is read as packed RGBA8888 by libGDX's Color.set(int), not as a palette index.
	 */
	public void setSelectedColor(int selected)
	{
		selectedColor.set(selected);
		update();
	}

	public void update()
	{
		baseSwatch.setTint(baseColor);
		selectedSwatch.setTint(selectedColor);
	}

	/**
	 * Always returns 100 whatever size a parent sets, and getWidth always returns 76, so the
	 * panel's reported size stays fixed.
	 */
	@Override
	public float getHeight()
	{
		return 100f;
	}

	@Override
	public float getWidth()
	{
		return 76f;
	}

	public interface SwatchCallback
	{
		void onSwatchSelected(Color selectedColor);
	}
}
