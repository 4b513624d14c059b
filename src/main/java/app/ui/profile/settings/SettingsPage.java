/*
 * Stacks settings sections vertically and keeps them in a list, so update can refresh each one in
 * the order it was added.
 */
package app.ui.profile.settings;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class SettingsPage extends Table {
    protected final Array<SettingsSection> items = new Array<>();

    public SettingsPage() {
        padTop(40f);
    }

    public <T extends SettingsSection> Cell<T> addItem(T tableItem) {
        items.add(tableItem);
        // Each section fills the width and gets its own row; the cell is returned so callers can
        // adjust it.
        Cell<T> cell = add(tableItem).growX();
        row();
        return cell;
    }

    public void update() {
        for (int i = 0; i < items.size; i++) {
            items.get(i).update();
        }
    }
}
