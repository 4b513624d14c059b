/*
 * Shows the clan regions map and, on demand, the clan top, rules and clan home panels, all added
 * hidden to the hub content and opened as windows. Event-bus handlers drive the flow: each one
 * that fetches data shows the overlay, sends a request through the user session with a
 * GuardedTask, parses the reply into member rosters and hides the overlay on success. Region
 * selection and updates are acted on only when the player has a clan, read from GameApp each time.
 * Back on the map switches to the stored context screen, and back on the other panels closes the
 * top window.
 */
package app.stage;

import app.GameApp;
import app.clan.member.MemberRoster;
import app.clan.panel.region.RegionButton;
import app.clan.panel.region.RegionFilterPanel;
import app.clan.rules.ClanRulesPage;
import app.clan.ui.ClanHomeScreen;
import app.clan.ui.GetRegionTopEvent;
import app.clan.ui.SelectRegionEvent;
import app.clan.ui.ShowClanGarageEvent;
import app.clan.ui.UpdateRegionEvent;
import app.core.game.screen.menu.BaseScreen;
import app.core.game.screen.menu.RegionsScreen;
import app.core.tween.WorldManager;
import app.game.core.GuardedTask;
import app.screen2.BaseParticleScreen;
import app.screen2.ClanScreen;
import app.screen2.RegionsMapScreen;
import app.screen2.MapScreen;
import app.tournament.data.RequestFlag;
import app.ui.menu.ButtonId;
import app.ui.dialog.error.MessageWindow;
import lobby.net.messages.ClanClickedEvent;
import lobby.net.messages.ClanTopRulesEvent;
import lobby.net.messages.ClanTopEvent;
import app.error.GameException;
import net.engio.mbassy.listener.Handler;
import net.ixvevel.Packet;

import java.util.List;

public class RegionsStage extends HubScreen {
  private ClanRulesPage clanRulesPanel;
  private BaseParticleScreen context;
  private ClanHomeScreen clanHomeScreen;
  private Class<? extends BaseScreen> lastScreenType = null;
  private RegionFilterPanel clanTopPanel;
  private RegionsScreen regionsView;

  public RegionsStage(final BaseParticleScreen ctx) {
    super(ctx, true);

    setPageName("RegionsStage");

    regionsView = new RegionsScreen(this);
    regionsView.setFillParent(true);
    regionsView.setVisible(false);
    addToContent(regionsView);

    clanRulesPanel = new ClanRulesPage(this);
    clanRulesPanel.setFillParent(true);
    clanRulesPanel.setVisible(false);
    addToContent(clanRulesPanel);

    clanTopPanel = new RegionFilterPanel(this);
    clanTopPanel.setFillParent(true);
    clanTopPanel.setVisible(false);
    addToContent(clanTopPanel);

    clanHomeScreen = new ClanHomeScreen(this);
    clanHomeScreen.setFillParent(true);
    clanHomeScreen.setVisible(false);
    addToContent(clanHomeScreen);

    setupListeners();

    final WorldManager m = WorldManager.current();
    m.setCurrentSpeed(0f);

  }

  private void setupListeners() {
    regionsView.setCallbacks(new BaseScreen.EmptyCallbacks() {
      @Override public void onAttach() {
        super.onAttach();

        // Without a clan the selected region is -1 and the selection is then cleared. With a clan
        // in region 3, region 3 is selected and kept.
        int regionID = GameApp.getInstance().getClan() == null ? -1 : GameApp.getInstance()
            .getClan()
            .getRegionId();
        regionsView.setSelectedRegion(regionID);
        if (GameApp.getInstance().getClan() == null) {
          regionsView.clearSelection();
        }
        regionsView.resetMap();
        // The top bar's TOP opens the clans' top (onTop)
        getButtonBar().clearAll();
        getButtonBar().showScreenButton(ButtonId.BACK);
        getButtonBar().showScreenButton(ButtonId.TOP);
      }

      @Override public void onBack() {
        // A default map screen is built on the first back only when setContext was not called, and
        // that same instance is reused on later backs.
        if (context == null) context = new MapScreen(GameApp.getInstance());
        GameApp.getInstance().switchScreen(context);
      }
    });

    clanRulesPanel.setCallbacks(new BaseScreen.ScreenCallbacks() {
      @Override public void onAttach() {
      }

      @Override public void onShown() {
      }

      @Override public void onBack() {
        closeTopWindow();
      }

      @Override public void onHidden() {
      }
    });

    clanTopPanel.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
      @Override public void onAttach() {
        // its region row stands where the top bar's buttons would
        getButtonBar().clearAll();
      }

      @Override public void onBack() {
        closeTopWindow();
      }

      @Override public void onHidden() {
        super.onHidden();
      }
    });

    clanHomeScreen.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
      @Override public void onBack() {
        closeTopWindow();
      }
    });
  }

  /**
   * Without a clan no request is sent and the pending region is set to the region count. With a
   * clan, its region is marked pending, its top is requested, and the parsed roster is stored
   * under that same id. The overlay is hidden on success, though this method does not show it.
   */
  public void refreshRegionTop() {
    if (GameApp.getInstance().getClan() == null) {
      regionsView.setPendingRegion(regionsView.getRegionCount());
      return;
    }

    int regionID = GameApp.getInstance().getClan().getRegionId();
    regionsView.setPendingRegion(regionID);
    GameApp.getInstance().getUserSession().getRegionTop(regionID, new GuardedTask(this) {
      @Override public void onSuccess(final Packet pack) {
        final List<MemberRoster> clans = GameApp.getInstance().getUserSession().handleGetRegionTop(pack);
        regionsView.setRegionData(regionID, clans);

        owner.hideOverlay();
      }
    });
  }

  public void setContext(BaseParticleScreen ctx) {
    this.context = ctx;
  }

  @Override public void onShow() {
    super.onShow();

    showWindow(regionsView);

  }

  @Override public void dispose() {
    super.dispose();
    clanTopPanel.dispose();
    clanHomeScreen.dispose();
    regionsView.dispose();
  }

  @Handler
  public void onClanClicked(ClanClickedEvent event) {
    // The clicked event's contents are not read, and the clan screen is opened with a regions map
    // screen as its second argument.
    GameApp.getInstance().switchScreen(new ClanScreen(getGameApp(), new RegionsMapScreen(getGameApp())));
  }

  /**
   * The event's own region id is not read here, because the panel's selected region decides.
   * TOP_ALL asks for the overall clan top and any other region asks for that region's top; both
   * replies go through handleGetRegionTop into the panel's results. The panel is opened only when
   * it is not already shown, so repeated events just refresh it.
   */
  @Handler
  public void onClanTopEvent(ClanTopEvent event) {
    if (!clanTopPanel.isShown()) showWindow(clanTopPanel);
    showOverlay(null);
    final RegionButton.Region region = clanTopPanel.getSelectedRegion();
    if (region == RegionButton.Region.TOP_ALL) {
      GameApp.getInstance().getUserSession().getClanTop(new GuardedTask(this) {
        @Override public void onSuccess(final Packet pack) {
          final List<MemberRoster> clans = GameApp.getInstance()
              .getUserSession()
              .handleGetRegionTop(pack);

          clanTopPanel.refreshResults(clans);
          owner.hideOverlay();
        }
      });
    } else {
      GameApp.getInstance().getUserSession().getRegionTop(region.regionId, new GuardedTask(this) {
        @Override public void onSuccess(final Packet pack) {
          final List<MemberRoster> clans = GameApp.getInstance()
              .getUserSession()
              .handleGetRegionTop(pack);

          clanTopPanel.refreshResults(clans);
          owner.hideOverlay();
        }
      });
    }
  }

  @Handler
  public void onTop(RequestFlag flag) {
    // onClanTopEvent ignores the region id in this new event, so the panel's current selection,
    // not TOP_ALL, picks the request.
    onClanTopEvent(new ClanTopEvent(RegionButton.Region.TOP_ALL.regionId));
  }

  @Handler
  public void onClanTopRules(ClanTopRulesEvent event) {
    showWindow(clanRulesPanel);
  }

  @Handler
  public void onGetRegionTopEvent(final GetRegionTopEvent event) {
    showOverlay(null);
    // The event's region id is both the request key and the key under which the parsed roster is
    // stored.
    GameApp.getInstance().getUserSession().getRegionTop(event.getValue(), new GuardedTask(this) {
      @Override public void onSuccess(final Packet pack) {
        final List<MemberRoster> clans = GameApp.getInstance().getUserSession().handleGetRegionTop(pack);

        regionsView.setRegionData(event.getValue(), clans);

        owner.hideOverlay();
      }
    });
  }

  @Handler
  public void onSelectRegionEvent(final SelectRegionEvent event) {
    // Without a clan the event is dropped before any overlay is shown, so there is nothing to
    // hide.
    if (GameApp.getInstance().getClan() == null) return;

    showOverlay(null);

    try {
      GameApp.getInstance().getUserSession().selectRegion(event.getValue(), new GuardedTask(this) {
        @Override public void onSuccess(final Packet pack) {
          owner.hideOverlay();

          regionsView.setSelectedRegion(event.getValue());

          MessageWindow successText = MessageWindow.ofTitledMessage("L_REGION_SELECTED_TITLE",
              "L_REGION_SELECTED_MESSAGE",
              false);

          // Confirming the success message publishes a GetRegionTopEvent for the same region, the
          // event type onGetRegionTopEvent takes, so that region's top can be loaded next.
          successText.setConfirmListener(() -> {
            successText.hide();
            GameApp.getInstance().getEventBus().publish(new GetRegionTopEvent(event.getValue()));
          });

          successText.showOnStage(owner);
        }
      });
    } catch (GameException ex) {
      // selectRegion can throw GameException before any reply arrives, so the overlay shown above
      // is hidden here after the error notice.
      showBattleError(ex);
      hideOverlay();
    }
  }

  @Handler
  public void onShowClanGarageEvent(ShowClanGarageEvent event) {
    showOverlay(null);
    GameApp.getInstance().getUserSession();
    throw null;
  }

  @Handler
  public void onUpdateRegionEvent(final UpdateRegionEvent event) {
    // Without a clan the update is ignored.
    if (GameApp.getInstance().getClan() == null) return;

    regionsView.setSelectedRegion(event.getValue());
  }

}
