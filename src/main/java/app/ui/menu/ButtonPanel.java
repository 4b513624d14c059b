/*
 * Lays out one row of buttons over a shared frame background and joins them in one ButtonGroup so
 * they check as a set. The frame and the table both fill the panel, and the frame is added first
 * so it draws behind the buttons.
 */
package app.ui.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class ButtonPanel<T extends Button> extends WidgetGroup {
    protected ButtonGroup<T> buttonGroup;
    protected Table table;

    public ButtonPanel() {
        WidgetGroup background = BackgroundFrame.createProfileButtonFrame();
        background.setFillParent(true);
        addActor(background);

        buttonGroup = new ButtonGroup<T>();
        table = new Table();
        table.setFillParent(true);
        addActor(table);
    }

    public Cell addButton(T button) {
        buttonGroup.add(button);
        return table.add(button);
    }

    /**
     * grow() lets the cell take free space, and uniform() keeps all such cells the same size.
     */
    public void addGrowingButton(T button) {
        buttonGroup.add(button);
        table.add(button).grow().uniform();
    }
}
