/*
 * Tooltip whose description wraps, its width set once to the tooltip's preferred width when built.
 */
package i.b.c.r0.help;

import app.core.game.screen.Tooltip;

public class WrappingHelpLabel extends Tooltip {
    public WrappingHelpLabel() {
        getDescriptionLabel().setWrap(true);
        getDescriptionLabel().setWidth(getPrefWidth());
    }
}
