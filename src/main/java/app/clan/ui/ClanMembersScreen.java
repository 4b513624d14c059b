/*
 * Lists guild summaries as numbered rows in a vertically scrolling column over the clan
 * background. fillMembers replaces all rows at once, and the list stays empty until it is first
 * called.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.guild.GuildSummary;
import app.stage.HubScreen;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;

import java.util.List;

public class ClanMembersScreen extends BaseScreen {
    private Table rootTable;
    private Table membersTable;
    private TrackedScrollPane membersScroll;

    public ClanMembersScreen(HubScreen main) {
        super(main, false);

        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");

        Widget background = new SafeImage(commonAtlas.findRegion("bg"));
        background.setFillParent(true);
        rootTable = new Table();
        rootTable.setFillParent(true);
        rootTable.addActor(background);
        addActor(rootTable);

        membersTable = new Table();



        membersScroll = new TrackedScrollPane(membersTable);
        // Vertical scrolling only, with one row per summary.
        membersScroll.setScrollingDisabled(true, false);


        rootTable.add(membersScroll).growX().expandY().top().row();

    }

    @Override
    public void hideAnimated(Callback onHiden) {
        super.hideAnimated(onHiden);
        if (getStage() != null)
            getStage().resumeScreen();
    }

    @Override
    public void setCallbacks(ScreenCallbacks callbacks) {
        super.setCallbacks(callbacks);
    }

    @Override
    public void showAnimated(Callback onShow) {
        super.showAnimated(onShow);
        if (getStage() != null)
            getStage().hideBlackness();

    }

    public void fillMembers(List<GuildSummary> summaries) {
        // Previous rows are dropped first, so an empty list leaves the column empty.
        membersTable.clearChildren();

        // Numbering is 1-based in list order, so the third summary becomes row 3.
        int index = 1;
        for (GuildSummary summary : summaries) {
            ClanMemberRow actor = new ClanMemberRow(index++, summary);
            membersTable.add(actor).growX().padBottom(5f).row();
        }
    }
}
