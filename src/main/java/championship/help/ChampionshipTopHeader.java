/*
 * A paged screen built with a header key, with the championship help as its only page.
 */
package championship.help;

import ui.paging.PagedScreen;

public class ChampionshipTopHeader extends PagedScreen {

    public ChampionshipTopHeader() {
        super("CHAMPIONSHIP_TOP_HEADER_INFO");
        addPage(new ChampionshipHelp());
    }
}
