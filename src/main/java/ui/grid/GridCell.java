/*
 * Holds a single image that fills the cell and is drawn with a ShaderDrawable, so a cell's colour
 * changes by retinting that drawable.
 */
package ui.grid;

import com.badlogic.gdx.graphics.Color;

import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class GridCell extends ClearableWidgetGroup {
    private ShaderDrawable fill;
    private SafeImage view;

    public GridCell() {
        this.fill = new ShaderDrawable(Color.WHITE);
        this.view = new SafeImage(fill);
        view.setFillParent(true);
        addActor(view);
    }

    /**
     * Retints the fill drawable instead of calling super, so the actor's own colour stays
     * unchanged; GridView uses this for its alternating column colours.
     */
    @Override
    public void setColor(Color color) {
        fill.setTint(color);
    }
}
