/*
 * Draws a fixed 120 by 120 tile for one engine part. Three stacked colour layers form a framed
 * background, and an atlas image chosen by the part's type is scaled down and centred on top of
 * them. Every size and position in the constructor and in loadIcon relies on the width and height
 * overrides returning 120.
 */
package app.configurator;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.car.tuning.CarEngine;

public class EngineIcon extends ClearableWidgetGroup
{
    private CarEngine.Part engine;
    private SafeImage icon;

    public EngineIcon(CarEngine.Part engine)
    {
        this.engine = engine;
        setFillParent(true);

        Actor bg = new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor075, 4));
        Actor bg1 = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor076));
        Actor bg2 = new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor090,
            3));

        icon = new SafeImage();

        // Because getWidth and getHeight return 120, the layers are 120, 115 and 110 square. Each
        // is inset by half its shrink, so all three share one centre.
        bg.setSize(getWidth(), getHeight());

        bg2.setSize(getWidth() - 5, getHeight() - 5);
        bg1.setSize(getWidth() - 10, getHeight() - 10);

        bg2.setPosition(2.5f, 2.5f);
        bg1.setPosition(5, 5);

        // Draw order follows add order: bg goes at the back and the smallest layer, bg1, goes on
        // top. The two larger layers therefore show only as rings around it.
        addActor(bg);
        addActor(bg2);
        addActor(bg1);
        loadIcon();

    }

    private void loadIcon()
    {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

        // Any type not listed in the switch leaves the name null. The method then returns without
        // adding an image, so the tile shows only its background.
        String regionName = null;
        switch (engine.getType())
        {
            case GEARS:
                regionName = "engine_gear";
                break;
            case CAMSHAFT:
                regionName = "engine_camshaft";
                break;
            case EXHAUST:
                regionName = "engine_ecu";
                break;
            case ROD:
                regionName = "engine_rod";
                break;
            case PISTON:
                regionName = "engine_pistons";
                break;
            case CANDLE:
                regionName = "engine_oil_cooler";
                break;
            case CYLINDER_HEAD:
                regionName = "engine_block";
                break;
            case FUEL_PUMP:
                regionName = "engine_fuel_pump";
                break;

        }

        if (regionName == null)
        {
            return;
        }

        icon = new SafeImage(atlas.findRegion(regionName));

        // The image is scaled to 70% of its starting size and centred. For example, a 100 by 100
        // image becomes 70 by 70 and is placed at (25, 25).
        icon.setSize(icon.getWidth() * 0.7f, icon.getHeight() * 0.7f);

        icon.setPosition((getWidth() - icon.getWidth()) / 2,
            (getHeight() - icon.getHeight()) / 2);

        addActor(icon);
    }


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

    @Override
    public float getHeight()
    {
        return 120;
    }

    @Override
    public float getWidth()
    {
        return 120;
    }
}
