/*
 * Shows a clan's history in a horizontally scrolling ClanBackdrop built for the given time of day.
 * showClan hands the clan to the backdrop only when the current user is a member and otherwise
 * hides a visible screen. Every show also reports an analytics event.
 */
package app.clan.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.core.game.screen.menu.BaseScreen;
import app.guild.Clan;
import app.guild.GuildMember;
import app.stage.HubScreen;
import app.ui.widgets2.Callback;
import app.ui.widgets2.TrackedScrollPane;
import app.wallet.Analytics;
import app.weather.TimeOfDay;

public class ClanHistoryScreen extends BaseScreen {
    private boolean loaded = true;


    private Table rootTable = new Table();
    private ClanBackdrop entriesList;
    private TrackedScrollPane scrollView;

    public ClanHistoryScreen(HubScreen hub, TimeOfDay timeOfDay) {
        super(hub, false);

        rootTable.setFillParent(true);

        addActor(rootTable);

        entriesList = new ClanBackdrop(timeOfDay);
        scrollView = new TrackedScrollPane(entriesList);
        // Horizontal scrolling only, with overscroll turned off and a two-second fling.
        scrollView.setScrollingDisabled(false, true);
        scrollView.setOverscroll(false, false);
        scrollView.setFlingTime(2f);

        rootTable.add(scrollView).grow().top().row();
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

        // Fires on every showAnimated call, not just the first.
        Analytics.onClanScreenShown();

    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void showClan(Clan clan) {
        if (clan == null) {
            if (isShown())
                hide();
            return;
        }
        GuildMember member = clan.findMember(GameApp.getInstance().getUser().getId());

        if (member == null) {
            if (isShown())
                hide();
            return;
        }

        entriesList.setClan(clan);
        // Cleared only after the backdrop has received the clan; the early returns leave it as it
        // was.
        loaded = false;
    }
}
