/*
 * A LayoutActor built with both constructor arguments null, for subclassing.
 */
package ui.color;

import app.core.game.screen.LayoutActor;

public class PaintBase extends LayoutActor {
    protected PaintBase() {
        super(null, null);
    }
}
