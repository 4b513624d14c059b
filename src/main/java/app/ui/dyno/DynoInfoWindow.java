/*
 * Paged help window with two pages. The first page has two titled entries; the second has one
 * titled entry and then one entry without a title. Every text is looked up by string key through
 * GameAssets.
 */
package app.ui.dyno;

import app.GameAssets;
import ui.paging.PagedScreen;
import ui.paging.PagedScrollPanel;

public class DynoInfoWindow extends PagedScreen {

    public DynoInfoWindow() {
        super("L_DYNO_INFO_WINDOW_TITLE");
        GameAssets g = GameAssets.getInstance();

        PagedScrollPanel mainPanel = new PagedScrollPanel();
        PagedScrollPanel rollerPanel = new PagedScrollPanel();

        mainPanel.addEntry( g.getString("L_DYNO_INFO_WINDOW_1_TITLE"),
                g.getString("L_DYNO_INFO_WINDOW_TEXT_1"));
        mainPanel.addEntry( g.getString("L_DYNO_INFO_WINDOW_2_TITLE"),
                g.getString("L_DYNO_INFO_WINDOW_TEXT_2"));
        rollerPanel.addEntry( g.getString("L_DYNO_INFO_WINDOW_3_TITLE"),
                g.getString("L_DYNO_INFO_WINDOW_TEXT_3"));
        rollerPanel.addEntry( null,
                g.getString("L_DYNO_INFO_WINDOW_TEXT_4"));


        addPage(mainPanel);
        addPage(rollerPanel);
    }
}
