/*
 * Two-ring loading indicator made from base-atlas regions. The inner ring is added first, so the
 * outer ring draws over it. The owner must call update every frame to spin the rings. setColor
 * tints both rings along with the group.
 */
package app.core.game.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class LoadingSpinner extends ClearableWidgetGroup
{
    private SafeImage outerRing;
    private SafeImage innerRing;
    
    public LoadingSpinner()
    {
        super();
        TextureAtlas atlas = GameAssets.getInstance().getBaseAtlas();
        outerRing = new SafeImage(atlas.findRegion("loading_ellipse_big"));
        innerRing = new SafeImage(atlas.findRegion("loading_ellipse_small"));
        // The outer ring turns about a point away from its horizontal center, so it orbits rather
        // than spinning in place; the inner ring turns about its own center.
        outerRing.setOrigin(outerRing.getWidth() * 0.71f, outerRing.getHeight() * 0.5f);
        innerRing.setOrigin(Align.center);
        innerRing.setPosition(26.5f, 26.5f);
        addActor(innerRing);
        addActor(outerRing);
    }
    
    @Override
    public void setColor(Color color)
    {
        super.setColor(color);
        outerRing.setColor(color);
        innerRing.setColor(color);
    }
    
    public void update(float dt)
    {
        // Both rings turn 540 degrees per second, which is 1.5 turns, and negative angles turn
        // clockwise. For example, dt = 0.1 turns each ring by 54 degrees.
        outerRing.rotateBy(-540f * dt);
        innerRing.rotateBy(-540f * dt);
    }
    
    @Override
    public float getPrefHeight()
    {
        // The preferred size is a fixed 120 by 120, whatever the region sizes are.
        return 120f;
    }
    
    @Override
    public float getPrefWidth()
    {
        return 120f;
    }
}
