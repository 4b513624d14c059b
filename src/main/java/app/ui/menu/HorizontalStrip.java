/*
 * Lays out an ItemStrip as a row. Start items pack left to right from the left edge, end items
 * pack right to left from the right edge, and both are centred vertically. Only highlighted items
 * are placed, so hidden ones leave no gap.
 */
package app.ui.menu;

import com.badlogic.gdx.utils.Array;

import app.ui.hud.panels.ActorWrapper;

public class HorizontalStrip extends ItemStrip {
    @Override
    public void consumeLayoutRequest() {
        super.consumeLayoutRequest();
        layoutHorizontal();
    }

    public void addToStart(ActorWrapper actor) {
        addIfAbsent(actor, startItems);
    }

    public void addToEnd(ActorWrapper actor) {
        addIfAbsent(actor, endItems);
    }

    public void layoutHorizontal() {
        float x = 0;
        for (int i = 0; i < startItems.size; ++i) {
            ActorWrapper item = startItems.get(i);

            if (!item.isHighlighted()) {
                continue;
            }

            item.setPosition(x, (getHeight() - item.getHeight()) * 0.5f);
            x += item.getWidth() + getSpace();
        }

        x = getWidth();
        for (int i = 0; i < endItems.size; ++i) {
            ActorWrapper item = endItems.get(i);

            if (!item.isHighlighted()) {
                continue;
            }

            // For example, with width 1000 and space 20, a 60-wide first end item sits at x 940,
            // and the next item's right edge moves to 920.
            item.setPosition( x - item.getWidth(), (getHeight() - item.getHeight()) * 0.5f);
            x -= item.getWidth() + getSpace();
        }
    }
}
