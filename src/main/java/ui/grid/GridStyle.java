/*
 * Plain settings object that GridView reads for its padding, background, line colours and
 * thickness, and the two alternating column colours.
 */
package ui.grid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class GridStyle {
    public float padTop;
    public float padLeft;
    public float padBottom;
    public float padRight;
    public Drawable background;
    public Color horizontalLineColor;
    public Color verticalLineColor;
    /**
     * Used for columns 0, 2, 4 and so on; oddCellColor is used for the other columns.
     */
    public Color evenCellColor;
    public Color oddCellColor;
    public float lineThickness;
}
