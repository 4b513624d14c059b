/*
 * Tooltip whose title and description are the localized ticket strings, looked up once when it is
 * constructed.
 */
package ui.ticket;

import app.GameAssets;
import app.core.game.screen.Tooltip;

public class TicketTitleTooltip extends Tooltip {
    public TicketTitleTooltip() {
        setTitle(GameAssets.getInstance().getString("L_TICKET_TITLE"));
        setDescription(GameAssets.getInstance().getString("L_TICKET_DESC"));
    }
}
