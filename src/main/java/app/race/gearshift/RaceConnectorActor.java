/*
 * An image that joins two points, using a nine-patch chosen by their horizontal offset and
 * stretched over the box between them.
 */
package app.race.gearshift;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameAssets;
import app.ui.widgets2.SafeImage;

public class RaceConnectorActor extends SafeImage {

    // horizontal differences under this value use the straight connector
    static float straightThreshold = 20;

    private Drawable leftDrawable;
    private Drawable rightDrawable;

    private Drawable straightDrawable;

    private float minWidth;

    RaceConnectorActor() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        leftDrawable = new NinePatchDrawable(atlas.createPatch("gsw_connector_left"));
        rightDrawable = new NinePatchDrawable(atlas.createPatch("gsw_connector_right"));

        straightDrawable = new NinePatchDrawable(atlas.createPatch("gsw_connector"));
        // Keeps the connector at least 3 px wide, even for a straight vertical link.
        minWidth = Math.max(straightDrawable.getMinWidth(), 3);

        setVisible(false);
    }

    /**
     * If v1.x = 100 and v2.x = 50, the offset is 50, which is not under 20, and it is positive. So
     * the right patch is used, with width 50 and x at 50.
     */
    public void setBetween(Vector2 v1, Vector2 v2) {
        final Vector2 diff = v1.cpy().sub(v2);

        final Drawable drawable;
        if (Math.abs(diff.x) < straightThreshold) {
            drawable = straightDrawable;

        } else if (diff.x > 0) {
            drawable = rightDrawable;

        } else {
            drawable = leftDrawable;
        }

        // A near-zero horizontal offset still gets the minimum width.
        setSize(Math.max(Math.abs(diff.x), minWidth), Math.abs(diff.y));
        setPosition(Math.min(v1.x, v2.x), Math.min(v1.y, v2.y));
        setDrawable(drawable);
        setVisible(true);
    }

}
