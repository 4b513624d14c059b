/*
 * Builds a paged help panel that holds five localized entries about the championship. Each entry's
 * title and description text is fetched through the shared asset singleton while the constructor
 * runs.
 */
package championship.help;

import app.GameAssets;
import ui.paging.PagedScrollPanel;

public class ChampionshipHelp extends PagedScrollPanel {

    public ChampionshipHelp() {
        GameAssets localizer = GameAssets.getInstance();

        // Entries are added in numeric order, 1 to 5. Each entry pairs the title key and the
        // description key that carry the same number.
        addEntry(
                localizer.getString("CHAMPIONSHIP_HELP_1_TITLE"),
                localizer.getString("CHAMPIONSHIP_HELP_1_DESC")
        );
        addEntry(
                localizer.getString("CHAMPIONSHIP_HELP_2_TITLE"),
                localizer.getString("CHAMPIONSHIP_HELP_2_DESC")
        );
        addEntry(
                localizer.getString("CHAMPIONSHIP_HELP_3_TITLE"),
                localizer.getString("CHAMPIONSHIP_HELP_3_DESC")
        );
        addEntry(
                localizer.getString("CHAMPIONSHIP_HELP_4_TITLE"),
                localizer.getString("CHAMPIONSHIP_HELP_4_DESC")
        );
        addEntry(
                localizer.getString("CHAMPIONSHIP_HELP_5_TITLE"),
                localizer.getString("CHAMPIONSHIP_HELP_5_DESC")
        );
    }
}
