/*
 * Drives the choice of a race opponent. A carousel preview and a reward list show the opponents, a
 * track panel stores the chosen track id in preferences, and a match starter begins the race with
 * the chosen opponent and that stored track. The constructor builds the preview and both windows
 * and links the starter's callback to the reward list before wiring listeners. Activating the list
 * fetches fresh opponents, queues their car loads on the stage loader and then assigns them to the
 * preview and the list. RaceLoader switches to the track load screen for a plain race.
 */
package app.stage;

import app.GameApp;
import app.GameAssets;
import app.asset.SceneAssets;
import app.match.MatchStarter;
import app.messages.Common;
import app.messages.ComplaintProtos;
import app.messages.ContractTables;
import app.car.tuning.CarWrapper;
import app.contest.Contest;
import app.championship.ui3.RewardScreen;
import app.track.select.TrackButton;
import app.game.core.CooldownType;
import app.game.core.GuardedTask;
import app.ui.builder.DefaultActorBuilder;
import app.ui.dialog.report.ReportCategory;
import app.ui.dialog.report.ReportPopup;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.menu.ButtonId;
import app.track.select.TrackSelectScreen;
import app.util.TimerUtils;
import app.wallet.Analytics;
import app.screen2.GarageHubScreen;
import app.screen2.TrackLoadScreen;
import app.screen2.BaseLoader;
import app.screen2.BaseParticleScreen;
import car.render.CarView;
import car.render.PartController;
import game.tasks.RunnableTask;
import game.race.CarouselScene;
import game.race.TrackConfigBuilder;
import game.race2.RaceType;
import lobby.net.messages.TrackSelectClickedEvent;
import lobby.net.messages.ToggleBankEvent;
import net.engio.mbassy.listener.Handler;
import net.ixvevel.Packet;
import app.error.GameException;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

public class TrackSelectStage extends HubScreen {
  private Array<Contest> trackList;
  private MatchStarter trackSelector;
  private RaceType raceInfo;
  private CarouselScene trackPreview;
  private GameAssets assets;
  private RewardScreen<TrackSelectStage> raceFlow;
  private TrackSelectScreen trackSelectPanel;

  public TrackSelectStage(BaseParticleScreen ctx, RaceType info, Array<Contest> tracks) {
    super(ctx, true);

    trackList = tracks;
    trackSelector = new MatchStarter(this, info);
    raceInfo = info;
    assets = GameAssets.getInstance();

    // The preview's scene comes from the rival scene asset as already described by the asset
    // manager, passed together with its file name.
    trackPreview = new CarouselScene(ctx,
        new TrackConfigBuilder(),
        assets.getDescribed(SceneAssets.rivalScene),
        SceneAssets.rivalScene.fileName);
    trackPreview.setFillParent(true);
    addToContent(trackPreview);

    raceFlow = new RewardScreen<>(this, raceInfo);
    addFilledWindow(raceFlow);

    // TRACK SELECT Panel
    trackSelectPanel = new TrackSelectScreen(this);
    addFilledWindow(trackSelectPanel);

    // The starter reports to raceFlow, so raceFlow has to be created before this call.
    trackSelector.setCallback(raceFlow);

    setupListeners();
  }

  /**
   * The overlay is hidden when the reply arrives, and enqueueLoad then shows it again while the
   * loader runs. Each opponent queues one PartController for its car, and one RunnableTask is
   * queued last to hand the slots to the preview and the list. With two opponents, three tasks are
   * queued.
   */
  private void loadUserCars() {
    showOverlay(null);
    GameApp.getInstance().getUserSession().updateEnemies(new GuardedTask(this) {
      @Override public void onSuccess(Packet pack) throws Exception {
        hideOverlay();

        try {
          final Array<Contest> slots = GameApp.getInstance().getUserSession().parseEnemies(pack).getItems();

          for (final Contest slot : slots) {
            enqueueLoad(new PartController(new CarWrapper(slot.getScore()), new CarView.CarSettings()));
          }

          enqueueLoad(new RunnableTask(() -> applyCars(slots)));
        } catch (InvalidProtocolBufferException ex) {
          reportError(ex);
        } catch (GameException e) {
          showBattleError(e);
        }
      }

      private void applyCars(Array cars) {
        trackPreview.assignSlots(cars);
        raceFlow.setItems(cars);
      }
    });
  }

  private void setupListeners() {
    raceFlow.setListener(new RewardScreen.Listener() {

      @Override protected void onActivate() {
        loadUserCars();
      }

      @Override public void onAttach() {
        super.onAttach();

        getButtonBar().clearAll();
        getButtonBar().showScreenButton(ButtonId.BACK);
        getButtonBar().showScreenButton(ButtonId.CAR_INFO_HPT);
        getButtonBar().showScreenButton(ButtonId.USER_BANK);
        getButtonBar().showScreenButton(ButtonId.FUEL);
        getButtonBar().showScreenButton(ButtonId.TRACK_SELECT);
      }

      @Override public void onBack() {
        GameApp.getInstance().switchScreen(new GarageHubScreen(GameApp.getInstance()));
      }

      @Override protected void onItemClicked(final Contest slot) {
        // The label joins the slot id and its timing name into text such as "RACE_COMPLAINT: uid:
        // 7; name: ...", and the preview actor is passed along.
        final ReportPopup popup = ReportPopup.withReasonAndCategory(new DefaultActorBuilder().setStyle(ComplaintProtos.ComplaintSubject.SUBJECT_INSULT)
                .setKind(ComplaintProtos.ComplaintReason.COMPLAIN_USER)
                .setLabel("RACE_COMPLAINT: uid: "
                    + slot.getId()
                    + "; name: "
                    + slot.getTiming().getName())
                .setDelay(slot.getId())
                .setDuration(slot.getScore().getId())
                .setCallback(slot.getScore().getPaint())
                .setStage(TrackSelectStage.this)
                .setActor(trackPreview),

            ReportCategory.OTHER);

        popup.setConfirmListener(new ConfirmDialog.ConfirmListener() {
          @Override public void onPositive() {
            popup.hide();
          }

          // Only the negative choice calls onConfirm on the popup; the positive choice just hides
          // it.
          @Override public void onNegative() {
            popup.hide();
            popup.onConfirm(null);
          }
        });

        popup.showOnStage(TrackSelectStage.this);
      }

      @Override protected void onItemChanged(final Contest item) {
        trackPreview.focusSlot(item);
      }

      @Override protected void onItemSelected(final Contest item) {
        // The track id comes from the "trackId" preference written by onTrackSelected. Before any
        // track is chosen, -1 is passed.
        trackSelector.start(item, getGameApp().getPreferences().getInteger("trackId", -1));
      }

      @Override protected void onRewardSelected(ContractTables.Multiplier type) {
        raceFlow.saveRewardMultiplier(type);
      }

      @Override protected void onPremiumClicked() {
        // The bank toggle is dispatched right away, then the banner cooldown starts and the tap is
        // logged.
        GameApp.getInstance().getEventBus().post(new ToggleBankEvent(Common.Category.PREMIUM)).now();
        TimerUtils.start(CooldownType.PREMIUM_BANNER);
        Analytics.onPremiumBannerTapped();
      }

    });

    trackSelectPanel.setListener(new TrackSelectScreen.TrackSelectListener() {
      @Override protected void onTrackSelected() {
        // Flushing writes the id at once, so onItemSelected can read it from preferences.
        getGameApp()
            .getPreferences()
            .putInteger("trackId", TrackButton.selectedTrack.getTrackId())
            .flush();
        getButtonBar().applyUserData(getGameApp().getUser());

        closeTopWindow();
      }

      @Override public void onBack() {
        closeTopWindow();
      }
    });
  }

  @Override public void onShow() {
    super.onShow();

    // Clearing the items first resets the list before it and the preview get the constructor's
    // track list again, replacing any opponents assigned by an earlier load.
    raceFlow.setItems(null);
    trackPreview.assignSlots(trackList);
    raceFlow.setItems(trackList);

    showWindow(raceFlow);
  }

  @Override public void dispose() {
    super.dispose();
    raceFlow.dispose();
    trackPreview.dispose();
    trackSelectPanel.dispose();
  }

  @Handler
  public void handleTrackSelectButtonClicked(TrackSelectClickedEvent event) {
    // Opens the track panel on top; both selecting a track and going back close it again.
    showWindow(trackSelectPanel);
  }

  /**
   * ===============================================================================
   * STATIC CLASSES
   * ===============================================================================
   */

  public static class RaceLoader extends BaseLoader {
    public RaceLoader(GameApp game) {
      super(game);
    }

    @Override
    public void load() {
      final GameApp game = getGame();
      // Always loads a RaceType.RACE track, whatever race type the stage was built with.
      game.switchScreen(new TrackLoadScreen(game, RaceType.RACE));
    }
  }

}
