/*
 * Screen showing the clan garage with editing turned off. On its first animated show it puts an
 * overlay on the stage and registers a guarded task with the user session. When the packet
 * arrives, the task reads the member states, hands them to the garage's flag panel and removes the
 * overlay. applyClanInfo fills the slots, or hides the screen when there is no clan or the user is
 * not in it.
 */
package app.clan.ui;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import net.ixvevel.Packet;
import app.stage.BaseStage;
import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.Callback;
import app.GameApp;
import app.game.core.GuardedTask;
import app.clan.member.MemberState;
import app.guild.Clan;
import app.guild.GuildMember;

public class ClanHomeScreen extends BaseScreen implements Disposable
{
    /**
     * Starts true and is cleared once applyClanInfo has filled the slots; callers can set it again
     * with setReady.
     */
    private boolean ready = true;
    private boolean dataRequested = false;
    private ClanGaragePanel content;

    public ClanHomeScreen(HubScreen hubStage)
    {
        super(hubStage, false);
        content = new ClanGaragePanel(false);
        content.setFillParent(true);

        addActor(content);
    }

    public ClanHomeScreen()
    {
        super(null, false);
    }

    @Override
    public void hideAnimated(Callback callback)
    {
        super.hideAnimated(callback);

        if (getStage() != null)
            getStage().onHide();
    }

    @Override
    public void setScreenCallbacks(BaseScreen.ScreenCallbacks callbacks)
    {
        super.setScreenCallbacks(callbacks);
    }

    @Override
    public void showAnimated(Callback callback)
    {
        super.showAnimated(callback);

        if (getStage() != null)
            getStage().onShow();

        // Members are requested only once, the overlay stays until they arrive
        if(!dataRequested)
        {
            // The task is built with this stage, and onSuccess hides the overlay through the
            // task's owner.
            final BaseStage stage = getStage();
            stage.showOverlay(null);

            GuardedTask handler = new GuardedTask(stage)
            {
                @Override
                public void onSuccess(Packet packet)
                {
                    Array<MemberState> members = GameApp.getInstance().getUserSession().readMembers(packet);
                    applyEntries(members);
                    owner.hideOverlay();
                }
            };

            GameApp.getInstance().getUserSession().addHandler(handler);

            // Set after the handler is registered, so later shows neither add another handler nor
            // show the overlay again.
            dataRequested = true;
        }
    }

    public boolean isReady()
    {
        return ready;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public void applyClanInfo(Clan clan)
    {
        // A missing clan, or a clan the current user is not in, hides the screen if it is shown
        // and leaves the slots unchanged.
        if (clan == null)
        {
            if(isShown())
                hide();

            return;
        }

        GuildMember user_member = clan.findMember(GameApp.getInstance().getUser().getId());
        if(user_member == null)
        {
            if(isShown())
                hide();

            return;
        }

        // The member passed here is never null, so updateSlots takes its non-read-only path.
        content.updateSlots(clan, user_member);

        ready = false;
    }

    public void applyEntries(Array<MemberState> entries)
    {
        content.setEntries(entries);
    }

    @Override
    public void dispose()
    {
        content.dispose();
    }
}
