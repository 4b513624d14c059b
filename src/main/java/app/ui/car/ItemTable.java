/*
 * Table holding a content frame as a free actor, plus two empty cells that subclasses fill.
 */
package app.ui.car;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ui.menu.BackgroundFrame;

public class ItemTable extends Table {
    protected final BackgroundFrame content;
    protected final Cell<Actor> topCell;
    protected final Cell<Actor> bottomCell;

    public ItemTable(BackgroundFrame contentFrame) {
        content = contentFrame;
        // Added with addActor rather than as a cell, so the table's cell layout does not place it.
        addActor(contentFrame);

        // Both cells are added without a row break, so they sit side by side in one row.
        topCell = add();
        bottomCell = add();
    }
}
