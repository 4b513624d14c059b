/*
 * Titled side panel: the top content area holds the level and experience summary over a title
 * background and image, and the body holds the requirement list. It passes binding, showing and
 * reward refresh on to those two children.
 */
package app.core.game.screen.menu.qualification;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameAssets;
import app.player.Player;
import app.ui.menu.BackgroundFrame;
import app.ui.title.TitleTable;
import app.ui.widgets2.SafeImage;

public class QualificationSidePanel extends TitleTable {

    private QualificationProgressPanel summaryPanel;
    private QualificationListPanel listPanel;

    public QualificationSidePanel() {
        super(127, 2);
        setBackgroundActor(BackgroundFrame.createFrame());

        buildSummaryPanel();
        addListPanel();
    }

    private void addListPanel() {
        listPanel = new QualificationListPanel();
        setTitleActor(listPanel).grow();
    }

    private void buildSummaryPanel() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Qualification.pack");

        // The background and title image are added with addActor, so they sit behind the summary,
        // which fills the laid-out cell.
        content.pad(3);
        content.addActor(TitleTable.createBackground());
        content.addActor(new SafeImage(atlas.findRegion("qualification_title")));

        summaryPanel = new QualificationProgressPanel();
        content.add(summaryPanel).grow();
    }

    public void reset() {
        listPanel.refreshRewards();
    }

    /**
     * Both children bind to the same player; the list panel must be bound before show() is called.
     */
    public void setQualification(Player player) {
        summaryPanel.bind(player);
        listPanel.setQualification(player);
    }

    public void show() {
        listPanel.show();
    }
}
