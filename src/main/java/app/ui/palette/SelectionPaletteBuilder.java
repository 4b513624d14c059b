/*
 * Builds the color list for a PaletteSelection. A non-negative palette id takes precedence and
 * lists the garage paints of that palette. Otherwise the skin flag lists the paint settings' seven
 * colors plus one per sticker, and the default flag lists the user's saved colors. With none of
 * these the result is empty.
 */
package app.ui.palette;

import com.badlogic.gdx.graphics.Color;

import app.GameApp;
import app.garage.Garage;
import app.paint.scene.PaintSettings;
import app.paint.scene.Sticker;
import car.Paint;

import java.util.ArrayList;
import java.util.List;

public class SelectionPaletteBuilder implements PaletteProvider<PaletteSelection> {
    private PaintSettings source;
    /**
     * Reused by every provide call, which clears it first, so a list returned earlier changes on
     * the next call.
     */
    private List<Color> colors = new ArrayList<>();

    public SelectionPaletteBuilder(PaintSettings settings) {
        source = settings;
    }

    /**
     * Forces full opacity on the passed color, then adds it only if no equal entry exists yet.
     * Color.equals compares the packed RGBA value, so colors that differed only in alpha are
     * merged.
     */
    private void addUnique(List<Color> list, Color color) {
        color.a = 1.0f;

        for(int i = 0; i < list.size(); ++i) {
            if (list.get(i).equals(color)) {
                return;
            }
        }

        list.add(color);
    }

    @Override
    public List<Color> provide(PaletteSelection params) {
        colors.clear();

        if (params.getPaletteId() >= 0) {
            List<Paint> paints = Garage.getInstance().getColorPaints(params.getPaletteId());

            for(int i = 0; i < paints.size(); ++i) {
                Paint paint = paints.get(i);
                // This branch keeps duplicates and keeps each int's own alpha, unlike the skin
                // branch.
                colors.add(new Color(paint.getColorIndex()));
            }

            return colors;
        } else {
            if (params.isSkin()) {
                int primaryColor = source.getColorA();
                int secondaryColor = source.getColorB();
                int accentColor = source.getColorC();
                int tertiaryColor = source.getColorD();
                int quadColor = source.getColorE();
                int stickerColor = source.getColorF();
                int linerColor = source.getColorG();
                addUnique(colors, new Color(primaryColor));
                addUnique(colors, new Color(secondaryColor));
                addUnique(colors, new Color(accentColor));
                addUnique(colors, new Color(tertiaryColor));
                addUnique(colors, new Color(quadColor));
                addUnique(colors, new Color(stickerColor));
                addUnique(colors, new Color(linerColor));

                for(int i = 0; i < source.getStickers().size(); ++i) {
                    Sticker sticker = source.getStickers().getAt(i);
                    // Each sticker contributes its getVisibleAlpha value, read as an RGBA8888 int
                    // like the colors above, and is deduplicated the same way.
                    addUnique(colors, new Color(sticker.getVisibleAlpha()));
                }

                return colors;
            } else if (params.isDefault()) {
                int[] defaultColors = GameApp.getInstance().getUser().getSavedColors().getColorIds();

                for(int i = 0; i < defaultColors.length; ++i) {
                    colors.add(new Color(defaultColors[i]));
                }

                return colors;
            } else {
                return colors;
            }
        }
    }
}
