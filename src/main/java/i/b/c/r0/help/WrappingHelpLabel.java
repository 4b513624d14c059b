package i.b.c.r0.help;

import app.game.client.ui.Tooltip;

public class WrappingHelpLabel extends Tooltip {
    public WrappingHelpLabel() {
        getDescriptionLabel().setWrap(true);
        // The wrap width is fixed to the preferred width at construction.
        getDescriptionLabel().setWidth(getPrefWidth());
    }
}
