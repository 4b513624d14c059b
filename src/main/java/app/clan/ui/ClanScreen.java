/*
 * Clan garage screen with editing turned on. Its first animated show covers the hub stage with an
 * overlay and registers a threaded packet handler. The handler reads the member states from the
 * packet, passes them to the garage's flag panel and removes the overlay. Later shows only notify
 * the stage.
 */
package app.clan.ui;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import net.ixvevel.Packet;
import app.net.ThreadedHandler;
import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.Callback;
import app.GameApp;
import app.clan.member.MemberState;

public class ClanScreen extends BaseScreen implements Disposable
{
    private boolean needsLayout = true;
    private boolean dataRequested = false;
    private ClanGaragePanel content;

    public ClanScreen(HubScreen hubStage)
    {
        super(hubStage, false);
        content = new ClanGaragePanel(true);
        content.setFillParent(true);

        addActor(content);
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
            // The stage is captured in a final local, so the handler hides the overlay on the same
            // stage it was shown on.
            final HubScreen hubStage = getStage();
            hubStage.showOverlay(null);

            ThreadedHandler handler = new ThreadedHandler()
            {
                @Override
                public void onPacket(Packet packet)
                {
                    Array<MemberState> members = GameApp.getInstance().getUserSession().readMembers(packet);
                    applyEntries(members);

                    hubStage.hideOverlay();
                }
            };

            GameApp.getInstance().getUserSession().addHandler(handler);

            // Marking the request here keeps later shows from registering a second handler.
            dataRequested = true;
        }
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
