/*
 * Three-page help window about the dyno transmission, built from localized title and description
 * entries, with the second page showing an example graph image between its title and its
 * description, in a 1600 by 900 window.
 */
package quaretor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import ui.paging.PagedScreen;
import ui.paging.PagedScrollPanel;

public class DynoTransmissionHelpWindow extends PagedScreen
{
    private PagedScrollPanel firstSection;
    private PagedScrollPanel secondSection;
    private PagedScrollPanel thirdSection;

    public DynoTransmissionHelpWindow()
    {
        super("DYNO_TRANSMISSION_HELP_WINDOW_TITLE");

        final GameAssets app = GameAssets.getInstance();
        firstSection = new PagedScrollPanel();
        firstSection.addEntry(app.getString("DYNO_TRANSMISSION_HELP_1_TITLE"), app.getString("DYNO_TRANSMISSION_HELP_1_DESC"));
        firstSection.addEntry(app.getString("DYNO_TRANSMISSION_HELP_2_TITLE"), app.getString("DYNO_TRANSMISSION_HELP_2_DESC"));

        secondSection = new PagedScrollPanel();
        // The call order places the title entry, then the image table added straight to the
        // content, then the description.
        secondSection.addEntry(app.getString("DYNO_TRANSMISSION_HELP_3_TITLE"), null);

        Table table = new Table();
        table.add(new Image(app.loadAtlas("atlas/Dyno.pack").findRegion("help_graph_example"))).expand().center();
        secondSection.getContent().addActor(table);

        secondSection.addEntry(null, app.getString("DYNO_TRANSMISSION_HELP_3_DESC"));

        thirdSection = new PagedScrollPanel();
        thirdSection.addEntry(app.getString("DYNO_TRANSMISSION_HELP_4_TITLE"), app.getString("DYNO_TRANSMISSION_HELP_4_DESC"));

        // Pages appear in the order they are added.
        addPage(firstSection);
        addPage(secondSection);
        addPage(thirdSection);

        windowWidth = 1600f;
        windowHeight = 900f;
    }

}
