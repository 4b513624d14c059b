/*
 * Shows a ticket title tooltip as help: the config's anchor is cast to TicketTitleTooltip,
 * refreshed, packed and returned, and a null config throws.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import ui.ticket.TicketTitleTooltip;

public class TicketHelpProvider implements HelpManager.HelpActorFactory {
    @Override
    public Actor createActor(HelpConfig config) {
        if (config != null) {
            TicketTitleTooltip actor = (TicketTitleTooltip) config.anchor;
            actor.refresh();
            actor.pack();
            return actor;
        }
        throw new IllegalStateException("Config can't be null");
    }
}
