/*
 * Gives each command a default name from its runtime class's simple name with the first character
 * lower-cased, e.g. HelpCommand becomes helpCommand.
 */
package app.command;

import app.util.StringUtils;

public abstract class Command {
    public String getName() {
        String pn = this.getClass().getSimpleName();
        if (pn.length() <= 1)
            return StringUtils.toLowerCase(pn);

        String lc = StringUtils.toLowerCase(pn.substring(0, 1));
        return lc + pn.substring(1, pn.length());
    }

    final void attach(CommandRegistry registry) {

    }
}
