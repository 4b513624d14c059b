/*
 * Gates ClickListener by treating a hidden actor as never under the pointer. Hidden also covers
 * any BaseScreen in the parent chain that is not shown.
 */
package app.ui.loot;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.core.game.screen.menu.BaseScreen;

/** Листенер, реагирующий только на первый указатель и только когда элемент и все его родители видимы и элемент находится в сцене. */
public abstract class VisibleClickListener extends ClickListener {
    private boolean isShownInHierarchy(Actor a) {
        if (a == null) return false;

        if (!a.isVisible()) return false;

        if (a instanceof BaseScreen && !((BaseScreen) a).isShown()) return false;

        Group p = a.getParent();
        while (p != null) {
            if (!p.isVisible()) return false;
            if (p instanceof BaseScreen && !((BaseScreen) p).isShown()) return false;
            p = p.getParent();
        }
        // Checked last, so a visible tree detached from any stage still counts as hidden.
        return a.getStage() != null;
    }

    @Override
    public boolean isOver(Actor actor, float x, float y) {
        if (!isShownInHierarchy(actor)) return false;
        // ClickListener asks isOver during drag and release, so a press released after the actor
        // was hidden fires no click.
        return super.isOver(actor, x, y);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer != 0) return false;
        return super.touchDown(event, x, y, pointer, button);
    }
}
