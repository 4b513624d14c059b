/*
 * Container that creates and holds one plate body for a PlateRegistry.Region and gives itself one
 * of two preset sizes. Regions that Plate.isJapanRegion accepts get 263 by 133; all others get 433
 * by 91. createBody maps the region to a CarNumberBase subclass. setPlateInfo replaces the body
 * only when the region changes, then always passes the new Plate to the body and reapplies the
 * preset. Preferred size comes from the body, while the actual size comes from the preset.
 */
package app.ui.carnumber;

import com.badlogic.gdx.math.Vector2;

import app.ui.widgets2.ClearableWidgetGroup;
import car.plate.Plate;
import car.plate.PlateRegistry;
import car.plate.PlateRegistry.Region;

public class CarNumberWidget extends ClearableWidgetGroup
{
	private static final Vector2 TALL_SIZE;
	private static final Vector2 WIDE_SIZE;
	private CarNumberBase body;
	private Vector2 currentSize;
	private PlateRegistry.Region plateInfo;

	private CarNumberWidget(Plate info)
	{
		this.currentSize = WIDE_SIZE;
		// info must be non-null here because its region is read straight away.
		this.plateInfo = info.getRegion();
		this.body = this.createBody();
		this.body.setInfo(info);
		this.addActor(this.body);
		this.pack();
		this.updateSize();
	}

	private CarNumberWidget(Region region)
	{
		this.currentSize = WIDE_SIZE;
		this.plateInfo = region;
		// This constructor never calls setInfo, so the body keeps its empty labels and getInfo
		// returns null.
		this.addActor(this.body = this.createBody());
		this.updateSize();
	}

	public static CarNumberWidget createFromCar(Plate plate)
	{
		CarNumberWidget plateWidget = new CarNumberWidget(plate);
		// pack resizes the widget to the body's preferred size, so updateSize must follow it to
		// restore the preset size.
		plateWidget.pack();
		plateWidget.updateSize();
		return plateWidget;
	}

	public static CarNumberWidget createFromPlate(Region region)
	{
		CarNumberWidget plateWidget = new CarNumberWidget(region);
		plateWidget.pack();
		plateWidget.updateSize();
		return plateWidget;
	}

	public void updateSize()
	{
		if (this.isSpecialRegion())
		{
			this.currentSize = TALL_SIZE;
		}
		else
		{
			this.currentSize = WIDE_SIZE;
		}
		this.setSize(this.currentSize.x, this.currentSize.y);
	}

	public void setPlateInfo(Plate info)
	{
		// A different region needs a different plate layout, so rebuild the body
		if (info.getRegion() != this.plateInfo)
		{
			this.plateInfo = info.getRegion();
			this.removeActor(this.body);
			this.addActor(this.body = this.createBody());
			this.pack();
		}
		this.body.setInfo(info);
		// This runs after the pack above so the preset size wins over the body's preferred size.
		this.updateSize();
	}

	public float getPrefHeight()
	{
		return this.body.getPrefHeight();
	}

	public float getPrefWidth()
	{
		return this.body.getPrefWidth();
	}

	public void layout()
	{
		super.layout();
		// Laying out the body here as well keeps its shine sized to the body whenever the
		// container is laid out.
		this.body.layout();
	}

	public float getSizeHeight()
	{
		return this.currentSize.y;
	}

	public float getSizeWidth()
	{
		return this.currentSize.x;
	}

	/**
	 * An enabled plate shows its shine effect. A rebuilt body starts with the effect hidden.
	 */
	public void setEnabled(boolean enabled)
	{
		this.body.effectImage.setVisible(enabled);
	}

	public boolean isSpecialRegion()
	{
		return Plate.isJapanRegion(this.plateInfo);
	}

	protected CarNumberBase createBody()
	{
		// A null region would throw NullPointerException in this switch. Regions not listed get
		// the RussiaPlate body, the same as RU.
		switch (this.plateInfo)
		{
		case RU:
			return RussiaPlate.create();
		case RU_MVD:
			return RussiaMvdPlate.create();
		case FR:
			return FrenchPlate.create();
		case DE:
			return GermanPlate.create();
		case BY:
			return CarNumberBelarus.create();
		case UA:
			return UkrainePlate.create();
		case GB:
			return BritishPlate.create();
		case KZ:
			return KazakhPlate.create();
		case BG:
			return CarNumberBgWidget.create();
		case PL:
			return PolishPlate.create();
		case PT:
			return PortugalPlate.create();
		case BR:
			return CarNumberBrazil.create();
		case JP:
			return JapanesePlate.create();
		default:
			return RussiaPlate.create();
		}
	}

	static
	{
		TALL_SIZE = new Vector2(263, 133);
		// The wide preset equals the fixed size CarNumberBelarus reports.
		WIDE_SIZE = new Vector2(433, 91);
	}
}
