/*
 * Lays out a table row with two cells created up front, left then right, over a background frame
 * inserted as the first child so it draws behind them. setLeft and setRight fill those cells and
 * return them for further layout calls.
 */
package app.ui.profile;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ui.menu.BackgroundFrame;

class SplitRow extends Table {

    private Cell<? extends Actor> leftCell, rightCell;

    public SplitRow(BackgroundFrame backgroundFrame) {
        addActorAt(0, backgroundFrame);

        leftCell = add();
        rightCell = add();
    }

    public <T extends Actor> Cell<T> setLeft(T actor) {
        return leftCell.setActor(actor);
    }

    public <T extends Actor> Cell<T> setRight(T actor) {
        return rightCell.setActor(actor);
    }
}
