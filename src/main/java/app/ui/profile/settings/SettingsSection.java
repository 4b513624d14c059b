/*
 * Lays out an optional title above an inner table of content rows; subclasses refresh their
 * widgets through update. An empty title leaves out the title row.
 */
package app.ui.profile.settings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public abstract class SettingsSection extends Table {
    private final Table contentTable;
    private final Label titleLabel;

    public SettingsSection(String title) {
        contentTable = new Table();

        titleLabel = AutoSizeLabel.createWithColor(title, GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor041, 32f);
        if (!title.isEmpty()) {
            add(titleLabel).padBottom(30f).expandX().left().row();
        }

        add(contentTable).growX().row();

        // A trailing empty cell expands into the leftover space, which keeps the title and content
        // pushed up.
        add().expand();
    }

    public <T extends Actor> Cell<T> addContent(T item) {
        // Each item fills the width with 12 below it and ends its row, so items stack vertically.
        Cell<T> cell = contentTable.add(item).growX().padBottom(12f);
        contentTable.row();
        return cell;
    }

    public abstract void update();
}
