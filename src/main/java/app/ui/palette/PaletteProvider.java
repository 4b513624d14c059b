/*
 * Strategy that turns a parameter object into a list of colors.
 */
package app.ui.palette;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

public interface PaletteProvider<Params> {
    List<Color> provide(Params params);
}
