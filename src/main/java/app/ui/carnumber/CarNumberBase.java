/*
 * Abstract base for plate widgets. It draws a full-size plate background with a hidden shine image
 * behind it, and leaves the text to subclasses. The constructor gets the background region from
 * the abstract getBackgroundRegion, so a subclass must return it without reading its own fields.
 * setInfo stores a Plate and then calls updateContent. setTransit swaps the background between the
 * normal and transit drawables. layout sizes the shine relative to the plate's preferred size and
 * centres it.
 */
package app.ui.carnumber;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import car.plate.Plate;

public abstract class CarNumberBase extends ClearableWidgetGroup
{
	protected SafeImage effectImage;
	private Plate info;
	protected SafeImage plateImage;
	private boolean transit;
	protected Drawable transitDrawable;
	protected Drawable normalDrawable;

	public CarNumberBase()
	{
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		// This is an overridable call from the constructor, so it runs before any subclass
		// constructor body.
		this.normalDrawable = new TextureRegionDrawable(atlas.findRegion(this.getBackgroundRegion()));
		this.transitDrawable = new TextureRegionDrawable(atlas.findRegion("car_number_transit_bg"));
		this.plateImage = new SafeImage();
		this.plateImage.setDrawable(this.normalDrawable);
		this.plateImage.setFillParent(true);
		this.addActor(this.plateImage);
		this.transit = false;
		this.createEffect();
	}

	public void setTransit(boolean transit)
	{
		this.transit = transit;
		if (transit)
		{
			this.plateImage.setDrawable(this.transitDrawable);
		}
		else
		{
			this.plateImage.setDrawable(this.normalDrawable);
		}
	}

	public float getPrefHeight()
	{
		return this.plateImage.getPrefHeight();
	}

	public float getPrefWidth()
	{
		return this.plateImage.getPrefWidth();
	}

	public void layout()
	{
		super.layout();
		float width = this.getWidth();
		float height = this.getHeight();
		// Scale the shine effect along with the plate and keep it centred
		float scaleX = this.effectImage.getPrefWidth() / this.getPrefWidth();
		float scaleY = this.effectImage.getPrefHeight() / this.getPrefHeight();
		// Example: a 500-wide shine over a 433-wide plate gives scaleX about 1.155, so a plate
		// laid out 866 wide gets a shine about 1000 wide.
		this.effectImage.setSize(scaleX * width, scaleY * height);
		// Alignment 1 is libGDX Align.center, so the position is taken as the shine's midpoint.
		this.effectImage.setPosition(width * 0.5f, height * 0.5f, 1);
	}

	public Plate getInfo()
	{
		return this.info;
	}

	protected void createEffect()
	{
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		this.effectImage = new SafeImage();
		this.effectImage.setVisible(false);
		this.effectImage.setTextureRegion(atlas.findRegion("car_number_effect_shine_orange"));
		this.addActor(this.effectImage);
		// Moving the shine to the back makes it draw before the plate image.
		this.effectImage.toBack();
	}

	public boolean isTransit()
	{
		return this.transit;
	}

	public void setInfo(Plate newInfo)
	{
		this.info = newInfo;
		this.updateContent();
	}

	protected abstract void updateContent();

	protected abstract String getBackgroundRegion();
}
