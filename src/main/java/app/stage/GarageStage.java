/*
 * Builds the garage hub and routes the player from it to the other screens and windows. The
 * constructor puts the 3D garage scene in the content and creates the fixed windows: garage menu,
 * race menu, upgrade shop, parts screen, blueprint market and top list. It then wires each
 * window's listener, so most back actions call closeTopWindow and most menu actions either show a
 * window or switch to a new screen. The mail, profile, chat, qualification, inventory, contracts,
 * daily bonus and tasks windows are built the first time their event or button arrives, then
 * reused. updateViewport shows the scene, the garage menu and any ended season, and dispose
 * releases every window this stage has kept a reference to.
 */
package app.stage;

import app.BuildConfig;
import app.GameApp;
import app.GameAssets;
import app.asset.SceneAssets;
import app.game.logic.car.Car;
import app.champ.Champ;
import app.championship.seasonend.ChampionshipResultScreen;
import app.championship.ui.ChampionshipTopScreen;
import app.player.Player;
import app.contract.menu.ContractMenu;
import app.dailybonus.ui.DailyBonusPage;
import app.events.menu.BlitzTasksSelectedEvent;
import app.events.menu.SprintTasksSelectedEvent;
import app.ui.gametasks.GameTasksScreen;
import app.ui.selection.InventoryScreen;
import app.ui.menu.ButtonId;
import app.ui.mail.cache.MailAttachments;
import app.ui.popup.HolidayGiftWindow;
import app.ui.popup.NewVersionWindow;
import app.ui.widgets2.ClickEventListener;
import app.core.listeners.ListenerRegistry;
import lobby.net.messages.DailyQButtonClickedEvent;
import lobby.net.messages.GameTaskButtonClickedEvent;
import app.garage.upgrade.ui.UpgradeShopScreen;
import app.kart.Direction;
import app.core.game.screen.menu.BaseScreen;
import app.core.game.screen.menu.qualification.QualificationScreen;
import app.error.GameException;
import app.game.core.GuardedTask;
import app.mail.placeholder.MailScreen;
import app.screen2.BaseParticleScreen;
import app.screen2.GarageHubScreen;
import app.screen2.ChampionshipScreen;
import app.screen2.MapScreen;
import app.screen2.PaintScreen;
import app.screen2.DynoScreen;
import app.screen2.TournamentScreen;
import app.screen2.TrackLoadScreen;
import app.tournament.data.Leaderboard;
import app.tournament.data.RequestFlag;
import app.ui.profile.ProfileScreen;
import app.profile.menu.LogoutEvent;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.tuning.card.SlotCategory;
import app.weather.TimeOfDay;
import game.race.TrackConfigBuilder;
import game.race2.RaceType;
import garage.scene.GarageScene;
import garage.scene.SeasonalEvents;
import garage.upgrade.GarageScreen;
import game.core.client.ui.chat.channel.ResultPanel;
import i.b.c.r0.chat.channel.ChatMenu;
import i.b.c.r0.chat.channel.GarageMenu;
import lobby.net.messages.ChatButtonClickedEvent;
import lobby.net.messages.MailButtonClickedEvent;
import lobby.net.messages.ProfileButtonClickedEvent;
import lobby.net.messages.UserLevelClickedEvent;
import net.ixvevel.Packet;
import net.engio.mbassy.listener.Handler;
import ui.blueprint.BlueprintMarketScreen;
import app.shop.carinfo.GarageMenuBar;
import app.shop.carinfo.RoleButtonRow;
import app.screen2.AdminScreen;
import app.screen2.GameDesignerScreen;
import client.password.PasswordController;
import client.password.PasswordDialog;
import client.password.PreferencesSecretBackend;

/**
 * Hub screen of the garage: the 3D garage with the active car sits behind the garage menu, which
 * leads to the race modes, the upgrade shop, the blueprints, the inventory and the dyno.
 */
public class GarageStage extends HubScreen {
    /**
     * Set by the screen after a race; while set, online actions ask for confirmation first.
     */
    public boolean demoMode;
    /**
     * Set once the account is gone, so that leaving the garage goes back to the login.
     */
    private boolean returnAllowed;

    /**
     * These four windows are created lazily and stay null until first opened, so dispose checks
     * each for null before releasing it.
     */
    private DailyBonusPage dailyBonusPage;
    private GameTasksScreen gameTasksScreen;
    private ContractMenu contractMenu;
    private InventoryScreen inventoryScreen;

    /**
     * The scene and these six windows are final and built in the constructor. setupListeners and
     * dispose use them without null checks.
     */
    private final GarageScene garageScene;
    private final GarageMenu garageMenu;
    private final ui.garage.menu.GarageMenu raceMenu;
    private final UpgradeShopScreen upgradeShop;
    private final GarageScreen partsScreen;
    private final BlueprintMarketScreen blueprintScreen;
    private final ChampionshipTopScreen topScreen;
    /**
     * Also created lazily on the first matching event and null until then. Each later event shows
     * the same instance again.
     */
    private MailScreen mailScreen;
    private ProfileScreen profileScreen;
    private ChatMenu chatMenu;
    private QualificationScreen qualificationScreen;

    /**
     * The time of day only reaches the scene through its settings. Every other window is set up
     * the same way whatever period is passed.
     */
    public GarageStage(BaseParticleScreen screen, TimeOfDay timeOfDay) {
        super(screen, true);
        setPageName("GarageStage");

        GarageScene.Settings settings = new GarageScene.Settings();
        settings.setPeriod(timeOfDay);
        // The scene is built from the already loaded garage house asset and its file name, so that
        // asset must be loaded before this stage is constructed.
        garageScene = new GarageScene(screen, settings,
                GameApp.getInstance().getLoadedAsset(SceneAssets.garageHouseScene),
                SceneAssets.garageHouseScene.fileName);
        // The scene calls back into this stage through the bridge.
        garageScene.setCallback(new ClientBridge(this));
        garageScene.setFillParent(true);
        addToContent(garageScene);// background
        // Applies the seasonal decorations once per stage, right after the scene is added.
        SeasonalEvents.applyDecorations();

        // Each window is created and then added as a filled window. Every window that
        // setupListeners references must exist before it runs.
        garageMenu = new GarageMenu(this);
        addFilledWindow(garageMenu);
        raceMenu = new ui.garage.menu.GarageMenu(this);
        addFilledWindow(raceMenu);
        upgradeShop = new UpgradeShopScreen(this);
        addFilledWindow(upgradeShop);
        partsScreen = new GarageScreen(this);
        addFilledWindow(partsScreen);
        blueprintScreen = new BlueprintMarketScreen(this);
        addFilledWindow(blueprintScreen);
        topScreen = new ChampionshipTopScreen(this);
        addFilledWindow(topScreen);
        // Among the fixed windows only the top screen is registered as a listener on this stage.
        // The contract menu is registered later, when it is first built.
        registerListener(topScreen);

        // Must follow the window creation above, because the anonymous listeners capture those
        // final fields.
        setupListeners();
        showHolidayGifts();
        // a player whose version is below the client's: the new version's reward, claimed when the window closes
        if (GameApp.getInstance().getUser().getUpdateVersion() < BuildConfig.defaultSkin.getValue()) {
            // The window is shown on this stage only when the player's update version is lower
            // than the build's value. Otherwise no window is created.
            NewVersionWindow.create().showOnStage(this);
        }
    }

    /**
     * The holiday gifts taken from the mail at login (MailAttachments keeps their ids in the
     * "holidayGifts" preference, for which GarageHubScreen loads the gifts' atlas): one window each,
     * shown once.
     */
    private void showHolidayGifts() {
        // An empty default means a missing preference returns early, exactly as an empty one does.
        String gifts = GameApp.getInstance().getUserPreferences().getString("holidayGifts", "");
        if (gifts.isEmpty()) {
            return;
        }
        // Creates one window per comma-separated id. For example "a,b" shows two windows, each
        // hidden by its own confirm button.
        for (String gift : gifts.split(",")) {
            HolidayGiftWindow window = HolidayGiftWindow.create(gift);
            window.setConfirmListener(window::hide);
            window.showOnStage(this);
        }
        // The preference is removed and flushed after all windows are queued, so the same list is
        // not shown again on the next garage visit.
        GameApp.getInstance().getUserPreferences().remove("holidayGifts");
        GameApp.getInstance().getUserPreferences().flush();
        // Refreshes the mail attachment cache once the gift preference has been cleared.
        MailAttachments.getInstance().refresh();
    }

    /**
     * Called once from the constructor. Every listener here closes over this stage and the final
     * windows, so replacing a window later would leave its listener wired to the old instance.
     */
    private void setupListeners() {
        garageMenu.setListener(new GarageMenu.GarageMenuListener() {
            // Opens a fresh map screen, the same action as onBack below.
            @Override
            public void onUpgrade() {
                // the round map button (MapButton) calls this when its tap animation ends
                GameApp.getInstance().switchScreen(new MapScreen(getGameApp()));
            }

            @Override
            public void onSelect() {
                // Selecting a car only rebuilds the garage menu. The scene moves the car in
                // onCarChanged instead.
                garageMenu.refreshGarage();
            }

            @Override
            public Car getCarLeft() {
                // The social cursor is synced before stepping, so prev moves from the current
                // position. Any exception, including a null car from prev, is reported and null is
                // returned to the menu.
                try {
                    GameApp.getInstance().getUser().getSocial().syncCursor();
                    Car car = GameApp.getInstance().getUser().getSocial().prev();
                    // the reply's player reaches the garage menu and scene (onEvent), which show the car
                    GameApp.getInstance().getUserSession().selectCar(car.getId());
                    return car;
                } catch (Exception e) {
                    reportError(e);
                    return null;
                }
            }

            @Override
            public Car getCarRight() {
                // Mirrors getCarLeft but steps with next. On any failure the menu receives null
                // instead of a car.
                try {
                    GameApp.getInstance().getUser().getSocial().syncCursor();
                    Car car = GameApp.getInstance().getUser().getSocial().next();
                    // the reply's player reaches the garage menu and scene (onEvent), which show the car
                    GameApp.getInstance().getUserSession().selectCar(car.getId());
                    return car;
                } catch (Exception e) {
                    reportError(e);
                    return null;
                }
            }

            @Override
            public void onCarChanged() {
                // Reads the active car again instead of using the one from getCarLeft or
                // getCarRight, so the info panel and the scene always show the same car.
                Car car = GameApp.getInstance().getUser().getSocial().getActiveCar();
                garageMenu.updateCarInfo(car);
                garageScene.moveCarTo(car, Direction.FORWARD);
            }

            @Override
            public void onAttach() {
            }

            @Override
            public void onBack() {
                // Back from the garage menu leaves the garage for a new map screen rather than
                // closing a window.
                GameApp.getInstance().switchScreen(new MapScreen(getGameApp()));
            }

            @Override
            public void onShown() {
                // The garage menu becoming visible is one of the two paths that show CONTRACTS.
                // The other is closeTopWindow.
                showContractsButton();
            }

            @Override
            public void onHidden() {
            }
        });
        garageMenu.getRoleRow().setListener(new RoleButtonRow.ButtonListener() {
            @Override
            public void onGameDesignerClick() {
                GameApp.getInstance().switchScreen(new GameDesignerScreen(GameApp.getInstance()));
            }

            @Override
            public void onSecretClick() {
                // A new password dialog, with its own controller over the preferences backend, is
                // built on every click.
                new PasswordDialog(GarageStage.this, new PasswordController(new PreferencesSecretBackend())).showOnStage(GarageStage.this);
            }

            @Override
            public void onAdminClick() {
                GameApp.getInstance().switchScreen(new AdminScreen(GameApp.getInstance()));
            }
        });
        garageMenu.getMenuBar().setListener(new GarageMenuBar.MenuBarListener() {
            @Override
            public void onStart() {
                showRacingMenu();
            }

            @Override
            public void onUpgrades() {
                showTuningMenu();
            }

            @Override
            public void onBlueprints() {
                showBlueprints();
            }

            @Override
            public void onDyno(Car car) {
                // The dyno gets a garage loader for the return trip and a false flag.
                GameApp.getInstance().switchScreen(new DynoScreen(GameApp.getInstance(), car,
                        new GarageHubScreen.GarageLoader(GameApp.getInstance()), false));
            }

            @Override
            public void onInventory() {
                showInventory();
            }
        });
        raceMenu.setListener(new ui.garage.menu.GarageMenu.GarageMenuListener() {
            @Override
            public void onTournamentSelected() {
                // The tournament and normal race choices switch screens directly. The time race
                // goes through startRace.
                GameApp.getInstance().switchScreen(new TournamentScreen(GameApp.getInstance()));
            }

            @Override
            public void onChampionshipSelected() {
                // The championship screen gets a track config builder already set to the
                // championship race type.
                GameApp.getInstance().switchScreen(new ChampionshipScreen(GameApp.getInstance(),
                        new TrackConfigBuilder().setTrackType(RaceType.CHAMPIONSHIP)));
            }

            @Override
            public void onTimeSelected() {
                // Only the time race passes an after-race garage loader, so that mode returns to
                // the garage through it.
                startRace(new GarageHubScreen.GarageLoaderAfterRace(GameApp.getInstance()), RaceType.TIME);
            }

            @Override
            public void onNormalSelected() {
                GameApp.getInstance().switchScreen(new TrackLoadScreen(GameApp.getInstance(), RaceType.RACE));
            }

            @Override
            public void onAttach() {
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onHidden() {
            }
        });
        upgradeShop.setListener(new UpgradeShopScreen.Listener() {
            @Override
            public void openSuspension() {
                // Each open action maps to one slot category. The hood opens BODY, and
                // openUpgrades opens the blueprint market instead of the parts screen.
                showParts(SlotCategory.SUSPENSION);
            }

            @Override
            public void openHood() {
                showParts(SlotCategory.BODY);
            }

            @Override
            public void openStyling() {
                showParts(SlotCategory.STYLING);
            }

            @Override
            public void openExhaust() {
                showParts(SlotCategory.EXHAUST);
            }

            @Override
            public void openTurbo() {
                showParts(SlotCategory.TURBO);
            }

            @Override
            public void openEngine() {
                showParts(SlotCategory.ENGINE);
            }

            @Override
            public void openUpgrades() {
                showBlueprints();
            }

            @Override
            public void onAttach() {
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onHidden() {
            }
        });
        // The blueprint market only needs back handling, which closes it like the other windows.
        blueprintScreen.setScreenCallbacks(new BaseScreen.ScreenCallbacks() {
            @Override
            public void onAttach() {
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onHidden() {
            }
        });
        partsScreen.setListener(new GarageScreen.GarageListener() {
            @Override
            public void onActiveChanged(boolean active) {
                // Any change of the active flag, true or false, asks the scene to update. The
                // flag's value is not used.
                garageScene.requestUpdate();
            }

            @Override
            public void onHiddenChanged(boolean hidden) {
            }

            @Override
            public void onAttach() {
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onHidden() {
            }
        });
    }

    private void showBlueprints() {
        // the list is filled from the player as it is now, under the selected filter
        blueprintScreen.refreshDetails(GameApp.getInstance().getUser());
        // Refreshing before showWindow means each opening reflects the player's current data, not
        // the state from the previous visit.
        showWindow(blueprintScreen);
    }

    private void showParts(SlotCategory category) {
        // The category is set before the window is shown, so the parts screen opens on the chosen
        // slot.
        partsScreen.setCategory(category);
        showWindow(partsScreen);
    }

    public void showPaintMenu() {
        // Painting uses its own screen, not a window of this stage.
        GameApp.getInstance().switchScreen(new PaintScreen(GameApp.getInstance()));
    }

    public void showLeaderboardMenu() {
        // Shows the top screen as it stands, without fetching. onTop fills it from the server
        // first.
        showWindow(topScreen);
    }

    /**
     * The top bar's MAIL: the mail screen, made on the first click.
     */
    @Handler
    public void onMail(MailButtonClickedEvent event) {
        // Init runs before setArgs and before the window is added. This whole block runs only once
        // per stage.
        if (mailScreen == null) {
            mailScreen = new MailScreen(this);
            mailScreen.init();
            mailScreen.setArgs(new MailScreen.Args() {
                @Override
                public void onAttach() {
                }

                @Override
                public void onBack() {
                    // the top bar shows what the mails gave
                    closeTopWindow();
                    // Runs after the mail window is closed, so the stage refreshes with whatever
                    // the mails changed.
                    refresh();
                }

                @Override
                public void onShown() {
                }

                @Override
                public void onHidden() {
                }
            });
            addFilledWindow(mailScreen);
        }
        showWindow(mailScreen);
    }

    /**
     * The top bar's level (USER_LEVEL) in the garage: the qualification screen, made on the first click;
     * its button takes the next tier.
     */
    @Override
    public void onLevelEvent(UserLevelClickedEvent event) {
        // Built and wired on the first level click only. Later clicks just show the existing
        // window.
        if (qualificationScreen == null) {
            qualificationScreen = new QualificationScreen(this);
            qualificationScreen.setListener(new QualificationScreen.Listener2() {
                @Override
                public void onClose() {
                    try {
                        // Asks the session for the level after the player's current one. The
                        // screen then reloads from the player and resets its panels, and a
                        // GameException leaves the screen unchanged and shows the error.
                        GameApp.getInstance().getUserSession().changeQualification(GameApp.getInstance().getUser().getQualificationLevel().next());
                        qualificationScreen.setQualification(GameApp.getInstance().getUser());
                        qualificationScreen.resetPanels();
                    } catch (GameException e) {
                        showBattleError(e);
                    }
                }

                @Override
                public void onAttach() {
                }

                @Override
                public void onBack() {
                    closeTopWindow();
                }

                @Override
                public void onShown() {
                }

                @Override
                public void onHidden() {
                }
            });
            addFilledWindow(qualificationScreen);
        }
        showWindow(qualificationScreen);
    }

    /**
     * The top bar's CHAT: the chat room and its channel manager, made on the first click.
     */
    @Handler
    public void onChat(ChatButtonClickedEvent event) {
        // One callbacks object is shared by the chat menu and its channels panel, so back from
        // either closes the top window.
        if (chatMenu == null) {
            chatMenu = new ChatMenu(this);
            BaseScreen.EmptyCallbacks back = new BaseScreen.EmptyCallbacks() {
                @Override
                public void onBack() {
                    closeTopWindow();
                }
            };
            chatMenu.setMenuCallbacks(back);
            addFilledWindow(chatMenu);
            ResultPanel channels = new ResultPanel(this);
            channels.setScreenCallbacks(back);
            addFilledWindow(channels);
            // Both windows are added to the stage, and the chat menu keeps a link to the channels
            // panel.
            chatMenu.setChannelsPanel(channels);
        }
        showWindow(chatMenu);
    }

    /**
     * The top bar's PROFILE: the profile card with the settings tabs, made on the first click.
     */
    @Handler
    public void onProfile(ProfileButtonClickedEvent event) {
        // The profile screen is initialised before its back-handling tab is selected and before it
        // is added.
        if (profileScreen == null) {
            profileScreen = new ProfileScreen(this);
            profileScreen.init();
            profileScreen.selectTab(new ProfileScreen.ProfileTab() {
                @Override
                public void onBack() {
                    closeTopWindow();
                }
            });
            addFilledWindow(profileScreen);
        }
        showWindow(profileScreen);
    }

    /**
     * The profile's LOGOUT: the platform forgets the login and the connection is closed, which
     * onDisconnected turns into the login screen, as an unlinked account does.
     */
    @Handler
    public void onLogout(LogoutEvent event) {
        // The steps run in this order: mark offline, set the exit flag, then disconnect. The flag
        // is therefore already set when the disconnect is handled, the same step onDisconnected
        // takes when returnAllowed is set.
        GameApp.getInstance().getPlatformApi().setOnline(false);
        setExitPending(true);
        GameApp.getInstance().getRenderer().disconnect();
    }

    /**
     * The top bar's TOP opens the top the request asks for, and a tab of the top list asks for
     * another (enabled): the answer becomes the player's top list, which the top screen shows.
     */
    @Handler
    public void onTop(final RequestFlag flag) {
        // The overlay stays up until the reply arrives, and onSuccess hides it before anything
        // else.
        showOverlay(null);
        GameApp.getInstance().getUserSession().requestTop(flag.getRequest(), new GuardedTask(this) {
            @Override
            public void onSuccess(Packet packet) throws Exception {
                hideOverlay();
                Leaderboard top = GameApp.getInstance().getUser().getLeaderboard();
                // The filter is set to the requested top before the packet is read, so the parsed
                // list is stored under that request.
                top.setFilter(flag.getRequest());
                top.readFrom(top.parseFrom(packet.readBytes()));
                // An enabled flag refreshes the already shown top screen in place. Otherwise the
                // screen gets back handling and is opened.
                if (flag.isEnabled()) {
                    topScreen.refreshView();
                } else {
                    topScreen.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
                        @Override
                        public void onBack() {
                            closeTopWindow();
                        }
                    });
                    showLeaderboardMenu();
                }
            }
        });
    }

    public void showRacingMenu() {
        // The race menu is re-initialised on every opening, not only the first.
        raceMenu.init();
        showWindow(raceMenu);
    }

    public void showTuningMenu() {
        // Shown without any refresh, unlike the blueprint market.
        showWindow(upgradeShop);
    }

    /** The lower bar's INVENTORY: the player's items (sell, drop, open, market, craft). */
    private void showInventory() {
        // Unlike mail and profile, the inventory is added as a window before its init runs.
        if (inventoryScreen == null) {
            inventoryScreen = new InventoryScreen(this);
            inventoryScreen.setCallbacks(new BaseScreen.EmptyCallbacks() {
                @Override
                public void onBack() {
                    closeTopWindow();
                }
            });
            addFilledWindow(inventoryScreen);
            inventoryScreen.init();
        }
        showWindow(inventoryScreen);
    }

    /**
     * A window closed back to the garage menu: the menu's attach shows its own top bar buttons again,
     * and an overlay's close shows the menu without its onShown, so CONTRACTS is shown here too.
     */
    @Override
    public boolean closeTopWindow() {
        // The result of the base close is returned unchanged. The CONTRACTS check runs whether or
        // not a window was actually closed.
        boolean closed = super.closeTopWindow();
        if (getCurrentWindow() == garageMenu) {
            showContractsButton();
        }
        return closed;
    }

    /**
     * The top bar's CONTRACTS, shown in the garage while the player holds a contract; its button
     * opens the contract menu.
     */
    private void showContractsButton() {
        // A player with no car ids gets no CONTRACTS button and no contract menu.
        if (GameApp.getInstance().getUser().getCarIds().isEmpty()) {
            return;
        }
        // The click handler is registered only inside this first-time block, so repeated calls
        // from onShown and closeTopWindow never stack duplicate handlers on the button.
        if (contractMenu == null) {
            contractMenu = new ContractMenu(this);
            contractMenu.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
                @Override
                public void onBack() {
                    closeTopWindow();
                }
            });
            addFilledWindow(contractMenu);
            contractMenu.init();
            registerListener(contractMenu);
            ((ListenerRegistry) getButtonBar().getButton(ButtonId.CONTRACTS).getWrapped())
                    .register((ClickEventListener) event -> showWindow(contractMenu));
        }
        // The button is shown on every call that gets past the car check, even after the menu
        // already exists.
        getButtonBar().showScreenButton(ButtonId.CONTRACTS);
    }

    /** The top bar's CALENDAR: the daily bonus page, which claims today's day when it is shown. */
    @Handler
    public void onDailyBonus(DailyQButtonClickedEvent event) {
        // The onShown callback runs on every showing, so claimToday is attempted each time the
        // page opens, not only on creation.
        if (dailyBonusPage == null) {
            dailyBonusPage = new DailyBonusPage(this);
            dailyBonusPage.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
                @Override
                public void onShown() {
                    dailyBonusPage.claimToday();
                }

                @Override
                public void onBack() {
                    closeTopWindow();
                }
            });
            addFilledWindow(dailyBonusPage);
        }
        showWindow(dailyBonusPage);
    }

    /** The top bar's TASKS: the game tasks, the blitz list first. */
    @Handler
    public void onGameTasks(GameTaskButtonClickedEvent event) {
        // Created, given its listener, added and then initialised only once.
        if (gameTasksScreen == null) {
            gameTasksScreen = new GameTasksScreen(this);
            gameTasksScreen.setListener(new GameTasksScreen.Listener() {
                @Override
                public void onAttach() {
                }

                @Override
                public void onBack() {
                    closeTopWindow();
                }

                @Override
                public void onShown() {
                }

                @Override
                public void onHidden() {
                }
            });
            addFilledWindow(gameTasksScreen);
            gameTasksScreen.init();
        }
        showWindow(gameTasksScreen);
    }

    /**
     * Ignored until the tasks screen exists. Afterwards it loads the player's blitz tasks into
     * that screen.
     */
    @Handler
    public void onBlitzTasks(BlitzTasksSelectedEvent event) {
        if (gameTasksScreen != null) {
            gameTasksScreen.applyTasks(GameApp.getInstance().getUser().getBlitzTasks());
        }
    }

    @Handler
    public void onSprintTasks(SprintTasksSelectedEvent event) {
        // Same as the blitz handler, but with the player's sprint tasks.
        if (gameTasksScreen != null) {
            gameTasksScreen.applyTasks(GameApp.getInstance().getUser().getSprintTasks());
        }
    }

    /**
     * Runs the action at once, or in demo mode only after the player confirms the warning.
     */
    public void showDemoWarning(final Runnable action) {
        // Outside demo mode the action runs at once and no dialog is created.
        if (!demoMode) {
            action.run();
            return;
        }
        final ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo("L_DEMO_MODE_WARNING_TITLE")
                .setTitle(GameAssets.getInstance().getString("L_DEMO_MODE_WARNING")).useWideSize();
        // The positive answer only hides the dialog. The negative answer hides it and then runs
        // the action.
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onPositive() {
                dialog.hide();
            }

            @Override
            public void onNegative() {
                dialog.hide();
                action.run();
            }
        });
        dialog.showOnStage(this);
    }

    public void setReturnAllowed(boolean returnAllowed) {
        this.returnAllowed = returnAllowed;
    }

    @Override
    public void onDisconnected() {
        // Sets the exit flag before the base handling, so the base class sees it when it reacts to
        // the disconnect.
        if (returnAllowed) {
            setExitPending(true);
        }
        super.onDisconnected();
    }

    @Override
    public void updateViewport() {
        // The base viewport update comes first, then the scene is initialised and the garage menu
        // shown. The season end is shown last, so it sits above the garage menu.
        super.updateViewport();
        garageScene.init();
        showWindow(garageMenu);
        showSeasonEnd();
    }

    /**
     * The season end (its window, then the leagues' rewards) of the player's ended season, whose finish
     * (check) ends the season on the server and returns to the garage.
     */
    private void showSeasonEnd() {
        // Nothing is shown while the player's season is still running or when there is no
        // unfinished season.
        Champ season = endedSeason(GameApp.getInstance().getUser());
        if (season == null) {
            return;
        }
        ChampionshipResultScreen seasonEnd = new ChampionshipResultScreen(this);
        // If setSeason throws, the error is reported and the window is neither added nor shown.
        try {
            seasonEnd.setSeason(season);
        } catch (GameException e) {
            reportError(e);
            return;
        }
        // Both the finish and back paths just close the window, returning to the garage menu.
        seasonEnd.setFinishListener(new ChampionshipResultScreen.ResultCallbacks() {
            @Override
            public void onFinished() {
                closeTopWindow();
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }
        });
        // A new result window is created and added on each updateViewport call that finds an ended
        // season.
        addFilledWindow(seasonEnd);
        showWindow(seasonEnd);
    }

    /**
     * The player's current season (the history's first season not done) once its period has passed, which
     * the garage shows the season end of; null while it runs.
     */
    static Champ endedSeason(Player player) {
        // Returns null when there is no unfinished season. Otherwise the season's position age
        // decides: an age of -1 returns the season, while 0 or more returns null.
        Champ season = player.getEngine().firstUnfinished();
        return season != null && season.getPosition().getAge() < 0 ? season : null;
    }

    @Override
    public void dispose() {
        // The base dispose runs first. The lazily built windows are released only if they exist,
        // and the fixed ones always are.
        super.dispose();
        if (dailyBonusPage != null) {
            dailyBonusPage.dispose();
        }
        if (gameTasksScreen != null) {
            gameTasksScreen.dispose();
        }
        if (contractMenu != null) {
            contractMenu.dispose();
        }
        if (inventoryScreen != null) {
            inventoryScreen.dispose();
        }
        garageScene.dispose();
        garageMenu.dispose();
        raceMenu.dispose();
        upgradeShop.dispose();
        partsScreen.dispose();
        blueprintScreen.dispose();
        topScreen.dispose();
        if (mailScreen != null) {
            mailScreen.dispose();
        }
        if (profileScreen != null) {
            profileScreen.dispose();
        }
        if (chatMenu != null) {
            chatMenu.dispose();
        }
        if (qualificationScreen != null) {
            qualificationScreen.dispose();
        }
    }
}
