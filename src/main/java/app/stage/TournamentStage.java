/*
 * Runs the tournament screen of the hub: the tournament list view, a participant window, a rewards
 * window and a rules menu. Each server request goes through the user session with a GuardedTask.
 * The overlay is shown before the call and hidden either in the success handler or in the catch
 * block when the call throws at once. A long click either starts the pending race at once or first
 * asks the server for an opponent; both paths end in launchRace, which builds race parameters and
 * switches to the race loading screen. The instance subscribes itself to the event bus for rules
 * clicks and tournament notices.
 */
package app.stage;

import java.util.List;

import net.engio.mbassy.listener.Handler;
import app.error.GameException;
import net.ixvevel.Packet;
import app.util2.Logger;
import app.messages.GameMessages.NotificationType;
import app.GameApp;
import app.GameAssets;
import i.b.c.controller.SessionData;
import lobby.net.messages.TournamentRulesClickedEvent;
import app.game.core.GuardedTask;
import app.screen2.BaseParticleScreen;
import app.screen2.GarageHubScreen;
import app.screen2.RaceLoadScreen;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.window.ProfileWindow;
import app.core.game.screen.menu.BaseScreen;
import ui.notification.model.TournamentHolder;
import app.ui.tournament.RulesMenu;
import app.ui.tournament.list.TournamentListScreen;
import app.ui.tournament.rewards.RewardsPanel;
import app.tournament.screen.TournamentScreen;
import app.race.notification.NotificationEvent;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import app.contest.Contest;
import app.scheduler.TournamentEntry;
import app.scheduler.TournamentSession;
import app.scheduler.tournament.TournamentConfig;

public class TournamentStage extends HubScreen {

	/**
	 * Tag passed to Logger.trace by the tournament event handlers.
	 */
	private static final String logTag = "m2";
	
	private final TournamentScreen 	tournamentView;
	private final TournamentListScreen 	participantList;
	private final RewardsPanel		rewardsPanel;
	private final RulesMenu 		rulesScreen;
	private final ProfileWindow     rewardsWindow;

	
	public TournamentStage(BaseParticleScreen screen) {
		super(screen, true);
		setPageName("TournamentStage");
		setAutoLoadDisabled(true);
		
		tournamentView = new TournamentScreen(this);
		tournamentView.setVisible(false);
		tournamentView.setFillParent(true);
		addToContent(tournamentView);

		participantList = new TournamentListScreen(this);
		participantList.setVisible(false);
		participantList.setFillParent(true);
		addToContent(participantList);

		rewardsPanel = new RewardsPanel();
		
		rewardsWindow = new ProfileWindow("L_TOURNAMENT_REWARDS_WINDOW_TITLE");
		rewardsWindow.setContent(rewardsPanel).grow();

		rulesScreen = new RulesMenu();
		
		setupListeners();
		GameApp.getInstance().getEventBus().subscribe(this);
	}
	
	
	/**
	 * Used by the participant list's back action. With only one window open it pops the tournament
	 * view; otherwise it closes the top window.
	 */
	private void handleTournamentAction() {
		if ( getWindowCount() == 1) 
			popWindow(tournamentView);
		else 
			closeTopWindow();
	}
	
	
	private void setupListeners() {
		
		tournamentView.setListener( new TournamentScreen.ScreenListener() {
		
			// Fills the parameters from the contest's id and serialized score, tournamentId, the
			// TOURNAMENT race type, and the active car's id and serialized data. The race loading
			// screen receives tournamentId as its start time.
			private void launchRace(final long tournamentId, final Contest contest) {
				RaceStartParams params = new RaceStartParams();
				params.setLobbyId(contest.getId());
				params.setHashA( contest.getScore ().serialize());
				params.setCarId(tournamentId);
				params.setRaceType( RaceType.TOURNAMENT);
				params.setTimeLimit(GameApp.getInstance().getUser().getGarage().getActiveCar ().getId());
				params.setHashB(GameApp.getInstance().getUser().getGarage().getActiveCar ().serialize());

				try {
					showOverlay(null);
					GameApp.getInstance().getUserSession().sendRaceStart(params, new GuardedTask(TournamentStage.this) {
						@Override public void onSuccess( final Packet response) {
							// The overlay is hidden before the session is read, so it is gone
							// whether the loading screen opens or an error is shown.
							owner.hideOverlay();

							try {

								// The session read from the response supplies the profile, secret,
								// keys, nonce and connection mode given to the loading screen.
								final SessionData session = GameApp.getInstance().getUserSession ().readSession(params, response);
								app.screen2.TournamentScreen.TournamentLoader tournamentLoader = new app.screen2.TournamentScreen.TournamentLoader(getGameApp());

								RaceLoadScreen rls = new RaceLoadScreen(
										getGameApp(), RaceType.TOURNAMENT,
										session,
										session.getProfile(),
										session.getSecret(),
										session.getKeys(),
										session.getNonce(),
										tournamentLoader
								);
								
								rls.setStartTime(tournamentId);
								rls.setRaceMode (session.isConnected());
								GameApp.getInstance().switchScreen(rls);

							} catch (GameException e) {
								showBattleError(e);
							}
						}
					});
				} catch (GameException ef) {
					showBattleError(ef);
					hideOverlay();
				}
			}
			
			@Override public void onAttach() {
				// The list view is filled from the user's event repository each time it is
				// attached.
				tournamentView.setTournaments(GameApp.getInstance().getUser().getEventRepository());
			}
			
			@Override public void onBack() {
				GameApp.getInstance().switchScreen(new GarageHubScreen(getGameApp()));
			}

			@Override public void onItemClick(final TournamentSession d) {

				// A null session is ignored, and no request or overlay is started.
				if (d == null)
					return ;
				
				showOverlay(null);
				try {
					// Registers the player in the tournament. On success the player data is
					// applied, the list is rebuilt from the updated repository, and a
					// participation notice with the tournament's localized name is posted on the
					// event bus.
					GameApp.getInstance().getUserSession().registerInTournament (d.getTournamentId(), new GuardedTask(TournamentStage.this) {
						@Override public void onSuccess(Packet informationPack) {
							try {

	                            // обработаем ответ с сервера
	                            GameApp.getInstance().getUserSession().applyPlayer(informationPack);
	                            // и обновим интерфейс
	                            tournamentView.setTournaments(GameApp.getInstance().getUser().getEventRepository());

	                            // проинициализируем информацию о том, что игрок был зарегистрирован
	                            String msg = GameAssets.getInstance().getString("L_TOURNAMENT_PARTICIPATE_NOTIFICATION",
										GameAssets.getInstance().getName (
												d.getBase().getName()));

	                            GameApp.getInstance().getEventBus().post(
	                                new NotificationEvent().setMessage(msg).setType(NotificationType.TOURNAMENT_PARTICIPATE_NOTIFICATION)).now();

							} catch (GameException ge) {
								showBattleError(ge);
							} finally {
								// finally hides the overlay whether applying the response succeeds
								// or throws.
								owner.hideOverlay();
							}
						}
					});
				} catch (GameException ge) {
					showBattleError(ge);
					hideOverlay();
				}
			}

			@Override public void onTimerEnd(long tournamentId) {
				showOverlay(null);
				try {
					// When a tournament timer ends, the top results are loaded and shown in the
					// participant window.
					GameApp.getInstance().getUserSession().loadTournamentTop(tournamentId, new GuardedTask(TournamentStage.this) {
						@Override public void onSuccess(Packet response) throws GameException {
							owner.hideOverlay();
							// тут надо вытащить из строки результаты турнира и отобразить их
							List<TournamentEntry> numbers = GameApp.getInstance().getUserSession().handleGetNumbersList( response );
							participantList.setEntries( numbers );
							showWindow( participantList );
						}
					});

				} catch (GameException e) {
					showBattleError(e);
					hideOverlay();
				}
			}

			// No request is made here; the panel is filled with the config and shown in its
			// window.
			@Override public void onReward(TournamentConfig item) {
				// отображаем панели с наградами
				rewardsPanel.setResult ( item );
				rewardsWindow.showOnStage(TournamentStage.this);
			}

			@Override public void onItemLongClick(TournamentSession item) {

				// если сессии нет, то мы проиграли турнир
				if (item == null) {
					// A null session is reported as the TOURNAMENT_IS_LOST error and nothing else
					// happens.
					showBattleError(new GameException("TOURNAMENT_IS_LOST"));
					return ;
				}

				// если действие уже есть, стратуем недогонку
				if (item.getPendingAction() != null) {
					// A pending action goes straight to launchRace without asking the server for
					// an opponent, so the overlay is not shown on this path.
					launchRace(item.getTournamentId(), item.getPendingAction());
					return ;
				}

				// иначе получим оппонента
				showOverlay(null);
				try {
					GameApp.getInstance().getUserSession().getTournamentEnemy(item.getTournamentId(), new GuardedTask(TournamentStage.this) {
						@Override public void onSuccess(Packet informationPack) {
							owner.hideOverlay();

							try {
								final Contest contest = GameApp.getInstance().getUserSession().handleGetTournamentEnemy( item.getTournamentId(), informationPack);
								// A null contest means there is no opponent, and the leader dialog
								// is shown instead of a race.
								if (contest != null) {
									launchRace(item.getTournamentId(), contest);
								} else {
									BaseErrorWindow.showWithTitle("L_TOURNAMENT_ENEMY_MENU_YOU_LEADER_HEADER", GameAssets.getInstance().getString("L_TOURNAMENT_ENEMY_MENU_YOU_LEADER"), TournamentStage.this);
								}
							} catch (GameException e) {
								showBattleError(e);
							}
						}
					});
				} catch (GameException ge) {
					showBattleError(ge);
					hideOverlay();
				}
			}
			
			@Override public void onHidden() {
			}
			
			@Override public void onShown() {
			}
		});
		
		participantList.setScreenCallbacks (new BaseScreen.ScreenCallbacks () {
			
			@Override public void onHidden() {}
			@Override public void onAttach() {	}
			@Override public void onShown() {}
			
			@Override public void onBack() {
				handleTournamentAction();
			}
		});
	}
	
	@Override
	public void updateViewport() {
		super.updateViewport();
		// The tournament view is pushed as the base window on each viewport update, so
		// handleTournamentAction sees a window count of 1 when only it is open.
		showWindow(tournamentView);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		tournamentView.dispose();
		participantList.dispose();
	}
	
	/**
	 * The three tournament holder handlers only write a trace line under logTag.
	 */
	@Handler public void onTournamentFinishEvent(TournamentHolder.RunningTournamentHolder holder) {
		Logger.trace(logTag, "onTournamentFinish");
	}

	@Handler public void onTournamentStartEvent(TournamentHolder.RunningTournamentHolder holder) {
		Logger.trace(logTag, "onTournamentStart");
	}

	@Handler public void onTournamentScheduleEvent(TournamentHolder.RunningTournamentHolder holder) {
		Logger.trace(logTag, "onTournamentSchedule");
	}

	// показываем правила турнира
	@Handler public void onTournamentRulesEvent(TournamentRulesClickedEvent event) {
		rulesScreen.showOnStage (this);
	}

}
