/*
 * Lays out a table with a content cell on top and an empty, vertically expanding cell below, so a
 * short page stays at the top. setContent swaps the page in the top cell.
 */
package app.ui.profile;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ui.profile.settings.SettingsPage;

public class TabContainer extends Table {

    private final Cell<? extends Actor> content;

    TabContainer() {
        content = add();
        row();
        add().expandY();
    }

    public <T extends SettingsPage> Cell<T> setContent(T page) {
        return content.setActor(page);
    }
}
