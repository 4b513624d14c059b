/*
 * Full-screen clan log view. A clan-atlas background image fills the root table, and a vertically
 * scrolling list sits under it. showEntries replaces the list contents with one ClanLogRow per
 * GuildEvent. The animated show and hide overrides also switch the stage's blackness overlay so
 * that it is the opposite of the panel's visibility.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import java.util.List;

import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.guild.GuildEvent;
import app.stage.HubScreen;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;

public class ClanLogPanel extends BaseScreen {
    private Table root;
    private Table entries;
    private TrackedScrollPane scrollPane;

    public ClanLogPanel(HubScreen screen) {
        super(screen, false);
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
        Widget bgCell = new SafeImage(atlas.findRegion("bg"));
        bgCell.setFillParent(true);

        root = new Table();
        root.setFillParent(true);
        root.addActor(bgCell);
        addActor(root);
        entries = new Table();
        scrollPane = new TrackedScrollPane(entries);
        // Horizontal scrolling is turned off and vertical scrolling is left on, so wide rows are
        // squeezed to the pane's width rather than scrolled sideways.
        scrollPane.setScrollingDisabled(true, false);
        root.add(scrollPane).growX().expandY().top().row();
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        // The stage is null when the panel is not attached to one, so the overlay change is
        // skipped in that case.
        if (getStage() != null) {
            getStage().showBlackness();
        }
    }

    @Override
    public void setScreenCallbacks(BaseScreen.ScreenCallbacks callback) {
        super.setScreenCallbacks(callback);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        if (getStage() != null) {
            getStage().hideBlackness();
        }
    }


    /**
     * Calling this again fully replaces the previous rows, and an empty list leaves the pane
     * blank. Each row fills the width and has a 5-pixel gap below it.
     */
    public void showEntries(List<GuildEvent> logs) {
        entries.clearChildren();
        for (GuildEvent log : logs) {
            ClanLogRow cell = new ClanLogRow(log);
            entries.add(cell).growX().padBottom(5).row();
        }
    }
}
