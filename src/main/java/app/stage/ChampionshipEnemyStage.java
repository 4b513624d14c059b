/*
 * Shows a carousel of championship rivals with one of three action panels over it, and turns panel
 * choices into race starts. The constructor builds the carousel and four windows, then wires their
 * listeners. updateViewport later picks the panel from the player's season state and feeds it and
 * the carousel the same entries array. Activating the regular register panel fetches contests from
 * the server, queues a car load for every rival and then a task that swaps the fetched array in.
 * startChampionship packs both cars into race params and reopens ChampionshipScreen on this
 * screen's session, while bus handlers open the history and info dialogs and the rewards panel.
 */
package app.stage;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.ReflectionPool;

import app.GameApp;
import app.GameAssets;
import app.asset.SceneAssets;
import app.game.logic.car.Car;
import app.car.tuning.CarWrapper;
import app.champ.Champ;
import app.champ.ColorTier;
import app.championship.ui2.ChampionshipRewardsPage;
import app.championship.ui2.ChampionshipSeasonPage;
import app.championship.ui3.ActionPanel;
import app.championship.ui3.RegisterScreen;
import app.contest.Contest;
import app.contest.ContestList;
import app.game.core.GuardedTask;
import app.messages.ComplaintProtos;
import app.player.Player;
import app.player.UserInfo;
import app.screen2.BaseLoader;
import app.screen2.BaseParticleScreen;
import app.screen2.GarageHubScreen;
import app.screen2.ChampionshipScreen;
import app.ui.builder.DefaultActorBuilder;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.dialog.report.ReportCategory;
import app.ui.dialog.report.ReportPopup;
import car.render.CarView;
import car.render.PartController;
import championship.help.ChampionshipTopHeader;
import championship.profile.EndedSeasonCard;
import championship.profile.ProfileHistoryTab;
import game.race.CarouselScene;
import game.race.TrackConfigBuilder;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import game.tasks.RunnableTask;
import lobby.net.messages.HistoryButtonClickedEvent;
import lobby.net.messages.InfoButtonClickedEvent;
import lobby.net.messages.InfoPanelButtonClickedEvent;
import net.engio.mbassy.listener.Handler;
import app.error.GameException;
import net.ixvevel.Packet;

import java.util.Iterator;

public class ChampionshipEnemyStage extends HubScreen {
   /**
    * Registered as the global pool for EndedSeasonCard in the constructor, so Pools.obtain for
    * that class draws from it; its free objects are cleared in dispose.
    */
   private Pool<EndedSeasonCard> entryPool;
   /**
    * Holds the starred flag read during the last updateViewport.
    */
   private boolean registered;
   /**
    * Array shared by the carousel and the shown panel: the constructor's argument until a fetch on
    * the register panel replaces it.
    */
   private Array<Contest> entries;
   private GameAssets bundle;
   private ChampionshipTopHeader infoDialog;
   private ProfileHistoryTab historyDialog;
   private TrackConfigBuilder session;
   private CarouselScene enemyList;
   /**
    * Panel for a starred season of any tier but BLACK; its listener fetches rivals on activate and
    * opens a report for a clicked rival.
    */
   private ChampionshipSeasonPage<ChampionshipEnemyStage> registerPanel;
   /**
    * Panel for a starred BLACK-tier season; its tournament button is hidden on attach, and a
    * selection starts from the player's own first equipment item.
    */
   private ChampionshipSeasonPage<ChampionshipEnemyStage> blackRegisterPanel;
   /**
    * Panel for an unstarred season; a selection there starts a CHAMPIONSHIP_REGISTER race.
    */
   private RegisterScreen<ChampionshipEnemyStage> emptyPanel;
   private ChampionshipRewardsPage infoPanel;

   /**
    * The pool is registered before any window is built, and setupListeners runs last because it
    * dereferences every panel created above.
    */
   public ChampionshipEnemyStage(BaseParticleScreen game, TrackConfigBuilder session, Array<Contest> enemies) {
      super(game, false);
      this.entryPool = new ReflectionPool(EndedSeasonCard.class);
      this.registered = false;
      this.entries = enemies;
      Pools.set(EndedSeasonCard.class, this.entryPool);
      this.bundle = GameAssets.getInstance();
      this.infoDialog = new ChampionshipTopHeader();
      this.historyDialog = new ProfileHistoryTab();
      this.session = session;
      this.setPageName("ChampionshipEnemyStage");
      this.setAutoLoadDisabled(true);
      this.setProfile(session.getPeriod());
      this.enemyList = new CarouselScene(game, session, this.bundle.getDescribed(SceneAssets.rivalScene), SceneAssets.rivalScene.fileName);
      this.enemyList.setFillParent(true);
      this.addToContent(this.enemyList);
      this.registerPanel = new ChampionshipSeasonPage(this, RaceType.CHAMPIONSHIP_REGISTER);
      this.addFilledWindow(this.registerPanel);
      this.blackRegisterPanel = new ChampionshipSeasonPage(this, RaceType.CHAMPIONSHIP_REGISTER);
      this.addFilledWindow(this.blackRegisterPanel);
      this.emptyPanel = new RegisterScreen(this, RaceType.CHAMPIONSHIP_REGISTER);
      this.addFilledWindow(this.emptyPanel);
      this.infoPanel = new ChampionshipRewardsPage(this);
      this.addFilledWindow(this.infoPanel);
      this.setupListeners();
   }

   /**
    * Builds a one-item array holding a CHAMPIONSHIP_REGISTER contest for the local player, made
    * from their id, car state and active car, and passes it through a ContestList before returning
    * it.
    */
   public static Array<Contest> buildEntries() {
      ContestList list = new ContestList();
      Array<Contest> itemList = new Array();
      Player player = GameApp.getInstance().getUser();
      Car car = player.getSocial().getActiveCar();
      UserInfo cState = player.getCarState();
      itemList.add(new Contest(player.getId(), cState, car, RaceType.CHAMPIONSHIP_REGISTER));
      list.setItems(itemList);
      return list.getItems();
   }

   private void setupListeners() {
      this.registerPanel.setListener(new ActionPanel.StageListenerAdapter() {
         @Override
         public void onActivate() {
            // The overlay shown here is hidden first thing in onSuccess, before parsing, so it is
            // already gone when a parse error is shown.
            ChampionshipEnemyStage.this.showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_LOAD_ENEMIES"));
            GameApp.getInstance().getUserSession().requestChampionshipContests(new GuardedTask(ChampionshipEnemyStage.this) {
               @Override
               public void onSuccess(Packet packet) {
                  ChampionshipEnemyStage.this.hideOverlay();

                  try {
                     // A GameException from parsing skips all queueing below and is shown as a
                     // battle error.
                     Array<Contest> items = GameApp.getInstance().getUserSession().readChampionshipContests(packet).getItems();
                     Iterator iterator = items.iterator();

                     // preload the car of every enemy before the list is shown
                     while(iterator.hasNext()) {
                        Contest item = (Contest)iterator.next();
                        // Each rival's getScore() car is wrapped with default CarSettings, and its
                        // controller is queued ahead of the apply task.
                        PartController controller = new PartController(new CarWrapper(item.getScore()), new CarView.CarSettings());
                        ChampionshipEnemyStage.this.enqueueLoad(controller);
                     }

                     // Queued after every controller, so the entries swap sits behind the car
                     // loads in the queue; inside the lambda, this is the anonymous GuardedTask,
                     // whose private applyEnemies is called.
                     RunnableTask t = new RunnableTask(() -> {
                        this.applyEnemies(items);
                     });
                     ChampionshipEnemyStage.this.enqueueLoad(t);
                  } catch (GameException e) {
                     ChampionshipEnemyStage.this.showBattleError(e);
                  }

               }

               // Replacing entries here means a later updateViewport shows the fetched rivals
               // instead of the constructor's array.
               private void applyEnemies(Array<Contest> items) {
                  ChampionshipEnemyStage.this.entries = items;
                  ChampionshipEnemyStage.this.enemyList.assignSlots(items);
                  ChampionshipEnemyStage.this.registerPanel.setItems(items);
               }
            });
         }

         @Override
         public void onBack() {
            GameApp.getInstance().switchScreen(new GarageHubScreen(GameApp.getInstance()));
         }

         @Override
         protected void onItemClicked(Contest item) {
            // Builds a user complaint about the clicked rival: the label carries its uid and full
            // display name, setDelay receives the contest id and setDuration the id of the rival's
            // car.
            DefaultActorBuilder builder = new DefaultActorBuilder();
            builder.setStyle(ComplaintProtos.ComplaintSubject.SUBJECT_INSULT);
            builder.setKind(ComplaintProtos.ComplaintReason.COMPLAIN_USER);
            builder.setLabel("RACE_COMPLAINT: uid: " + item.getId() + "; name: " + item.getTiming().getFullDisplayName());
            builder.setDelay(item.getId());
            builder.setDuration(item.getScore().getId());
            ReportPopup reportPopup = ReportPopup.withReasonAndCategory(builder.setStage(ChampionshipEnemyStage.this).setActor(ChampionshipEnemyStage.this.enemyList), ReportCategory.OTHER);
            // onNegative passes a no-op completion to reportPopup.onConfirm; onPositive hides the
            // overlay and the popup.
            reportPopup.setConfirmListener(new ConfirmDialog.ConfirmListener() {
               @Override
               public void onNegative() {
                  reportPopup.onConfirm(() -> {
                  });
               }

               @Override
               public void onPositive() {
                  ChampionshipEnemyStage.this.hideOverlay();
                  reportPopup.hide();
               }
            });
            reportPopup.showOnStage(ChampionshipEnemyStage.this);
         }

         @Override
         public void onItemChanged(Contest contest) {
            // Keeps the carousel focused on whatever contest the panel now highlights.
            ChampionshipEnemyStage.this.enemyList.focusSlot(contest);
         }

         @Override
         public void onItemSelected(Contest item) {
            // A selection here starts a CHAMPIONSHIP race against the chosen rival.
            ChampionshipEnemyStage.this.startChampionship(item, RaceType.CHAMPIONSHIP);
         }
      });
      this.blackRegisterPanel.setListener(new ActionPanel.StageListenerAdapter() {
         @Override
         public void onAttach() {
            // The base attach runs first; only then is the panel's tournament button hidden.
            super.onAttach();
            ChampionshipEnemyStage.this.blackRegisterPanel.getItemList().getTournamentButton().setVisible(false);
         }

         @Override
         public void onBack() {
            GameApp.getInstance().switchScreen(new GarageHubScreen(GameApp.getInstance()));
         }

         // Left empty, so this panel never fetches rivals and shows whatever entries already
         // holds.
         @Override
         public void onActivate() {
         }

         @Override
         public void onItemChanged(Contest contest) {
            ChampionshipEnemyStage.this.enemyList.focusSlot(contest);
         }

         @Override
         public void onItemSelected(Contest contest) {
            // The contest passed in is not used: after the fetch, the race starts with the first
            // item of the player's equipment, and nothing starts if that list is null or empty.
            ChampionshipEnemyStage.this.showOverlay((String)null);
            GameApp.getInstance().getUserSession().requestChampionshipContests(new GuardedTask(ChampionshipEnemyStage.this) {
               @Override
               public void onSuccess(Packet packet) throws Exception {
                  try {
                     // The returned list is not kept here.
                     GameApp.getInstance().getUserSession().readChampionshipContests(packet);
                     Array<Contest> mine = GameApp.getInstance().getUser().getEquipment().getItems();
                     if (mine != null && mine.size > 0) {
                        ChampionshipEnemyStage.this.startChampionship(mine.get(0), RaceType.CHAMPIONSHIP);
                     }
                  } catch (Exception e) {
                     // Any exception is rethrown to the task after the finally block has hidden
                     // the overlay.
                     throw e;
                  } finally {
                     ChampionshipEnemyStage.this.hideOverlay();
                  }

               }
            });
         }
      });
      this.emptyPanel.setListener(new ActionPanel.StageListenerAdapter() {
         @Override
         public void onBack() {
            GameApp.getInstance().switchScreen(new GarageHubScreen(GameApp.getInstance()));
         }

         @Override
         protected void onItemSelected(Contest item) {
            // Unlike the register panels, this one starts a CHAMPIONSHIP_REGISTER race.
            ChampionshipEnemyStage.this.startChampionship(item, RaceType.CHAMPIONSHIP_REGISTER);
         }
      });
      this.infoPanel.setArgs(new ChampionshipRewardsPage.RewardsArgs() {
         @Override
         public void onBack() {
            // Backing out of the rewards page only closes the top window; the stage itself stays.
            ChampionshipEnemyStage.this.closeTopWindow();
         }
      });
   }

   /**
    * A null contest does nothing. Otherwise the player's active car is serialized into hashB with
    * its id as the time limit, and the rival's car into hashA with the contest id as lobby id,
    * before requestRace runs the loader.
    */
   public void startChampionship(Contest item, RaceType type) {
      if (item != null) {
         Car car = GameApp.getInstance().getUser().getSocial().getActiveCar();
         RaceStartParams params = new RaceStartParams();
         params.setRaceType(type);
         params.setHashB(car.serialize());
         params.setTimeLimit(car.getId());
         params.setLobbyId(item.getId());
         params.setHashA(item.getScore().serialize());
         this.requestRace(new BaseLoader(GameApp.getInstance()) {
            @Override
            public void load() {
               // The championship opens again on the session this screen was given.
               TrackConfigBuilder session = ChampionshipEnemyStage.this.session;
               this.getGame().switchScreen(new ChampionshipScreen(this.getGame(), session));
            }
         }, params);
      }
   }

   @Override
   public void onHide() {
      super.onHide();
   }

   @Override
   public void updateViewport() {
      super.updateViewport();
      Champ season = GameApp.getInstance().getUser().getCarState().getDetails();
      ActionPanel panel;
      // The assignment stores isStarred before branching: starred with a BLACK base colour gives
      // the black panel, starred with any other colour gives the register panel, and unstarred
      // gives the empty panel.
      if (this.registered = season.isStarred()) {
         if (season.getBaseColor() == ColorTier.BLACK) {
            panel = this.blackRegisterPanel;
         } else {
            panel = this.registerPanel;
         }
      } else {
         panel = this.emptyPanel;
      }

      // The constructor's array, or the enemy list most recently loaded on activate.
      this.enemyList.assignSlots(this.entries);
      panel.setItems(this.entries);
      this.showWindow(panel);
   }

   @Override
   public void dispose() {
      super.dispose();
      this.enemyList.dispose();
      // Cards left free in the pool are dropped after the carousel is disposed.
      this.entryPool.clear();
   }

   @Handler
   public void handleHistoryButtonClicked(HistoryButtonClickedEvent notif) {
      // Opens the profile history dialog on this stage.
      this.historyDialog.showOnStage(this);
   }

   /**
    * MBassador dispatches by parameter type, so the two handleInfoButtonClicked overloads receive
    * different events: the header button opens the info dialog, and the panel button shows the
    * rewards window.
    */
   @Handler
   public void handleInfoButtonClicked(InfoButtonClickedEvent notif) {
      this.infoDialog.showOnStage(this);
   }

   @Handler
   public void handleInfoButtonClicked(InfoPanelButtonClickedEvent notif) {
      this.showWindow(this.infoPanel);
   }
}
