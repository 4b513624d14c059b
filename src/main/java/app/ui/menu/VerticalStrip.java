/*
 * Lays out an ItemStrip as a column. Both consumeLayoutRequest and MainMenu.layout call
 * layoutVertical, which centres each highlighted item horizontally and skips hidden ones. Only
 * start items can be registered through this class.
 */
package app.ui.menu;

import app.ui.hud.panels.ActorWrapper;

public class VerticalStrip extends ItemStrip {
    @Override
    public void consumeLayoutRequest() {
        super.consumeLayoutRequest();
        layoutVertical();
    }

    public void addToStart(ActorWrapper actor) {
        addIfAbsent(actor, startItems);
    }

    // End items stack up from the bottom, start items stack down from the top.
    public void layoutVertical() {
        float y = 0;
        for (int i = 0; i < endItems.size; ++i) {
            ActorWrapper item = endItems.get(i);

            if (!item.isHighlighted()) {
                continue;
            }

            item.setPosition((getWidth() - item.getWidth()) * 0.5f, y);
            y += item.getHeight() + getSpace();
        }

        y = getHeight();
        for (int i = 0; i < startItems.size; ++i) {
            ActorWrapper item = startItems.get(i);

            if (!item.isHighlighted()) {
                continue;
            }

            // For example, with height 500 and space 20, an 80-tall first start item sits at y
            // 420, and the cursor drops to 400.
            item.setPosition((getWidth() - item.getWidth()) * 0.5f, y - item.getHeight());
            y -= item.getHeight() + getSpace();
        }
    }
}
