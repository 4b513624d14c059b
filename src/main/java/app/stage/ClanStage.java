/*
 * Runs the clan hub screen: it builds ten clan panels once, keeps them hidden, and shows one at a
 * time in response to bus events published by the panels and by the server layer. Most user
 * actions follow the same path: a handler checks that a clan exists and often the member's rank,
 * shows a yes/no dialog, raises a blocking overlay, sends a request through the user session, and
 * hides the overlay in the GuardedTask's onSuccess. Clan updates reach six panels either at once,
 * if the panel is visible, or through a flag that the panel's onAttach callback checks the next
 * time it is shown. The choice between the join panel and the member view is made in
 * updateViewport, and a clan penalty window can pop up from there under a shared cooldown.
 */
package app.stage;

import app.GameApp;
import app.GameAssets;
import app.clan.ui.ClanAdminEvent;
import app.clan.ui.ClanConfigEvent;
import app.clan.ui.ClanDepositEvent;
import app.clan.ui.ClanDetailPanel;
import app.clan.ui.ClanDetailsScreen;
import app.clan.ui.ClanFlagsScreen;
import app.clan.ui.ClanHistoryScreen;
import app.clan.ui.ClanHomeScreen;
import app.clan.ui.ClanId;
import app.clan.ui.ClanIdBox;
import app.clan.ui.ClanLogEvent;
import app.clan.ui.ClanLogPanel;
import app.clan.ui.ClanMainPanel;
import app.clan.ui.ClanMembersScreen;
import app.clan.ui.ClanRefreshEvent;
import app.clan.ui.ClanStatsScreen;
import app.clan.ui.ClanSyncEvent;
import app.clan.ui.ClanUpgradesEvent;
import app.clan.ui.CreateClanPanel;
import app.clan.ui.EmptyView;
import app.clan.ui.FlagBox;
import app.clan.ui.HideMemberConfigEvent;
import app.clan.ui.MemberRankChange;
import app.clan.ui.PlayerIdBox;
import app.clan.ui.ClanStatsEvent;
import app.clan.ui.ShowMechanicMenuEvent;
import app.clan.ui.ShowPaintMenuEvent;
import app.clan.ui.ShowParkingMenuEvent;
import app.clan.ui.ShowStatisticEvent;
import app.clan.ui.StringPair;
import app.core.game.screen.menu.BaseScreen;
import app.game.core.CooldownType;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.guild.Clan;
import app.guild.ClanNames;
import app.guild.ContributionList;
import app.guild.GuildEvent;
import app.guild.GuildMember;
import app.guild.GuildSummary;
import app.race.notification.Interval;
import app.reward.flag.FlagType;
import app.screen2.BaseParticleScreen;
import app.screen2.MapScreen;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.dialog.error.MessageWindow;
import app.ui.popup.ClanPenaltyWindow;
import app.util.StringUtils;
import app.util.TimerUtils;
import app.weather.TimeOfDay;
import lobby.net.messages.ClanContextHeaderEvent;
import lobby.net.messages.ClanMoneyEvent;
import lobby.net.messages.ClanPenaltyEvent;
import lobby.net.messages.ClanUpdateEvent;
import net.engio.mbassy.listener.Handler;
import net.ixvevel.Packet;

import java.util.ArrayList;
import java.util.List;

public class ClanStage extends HubScreen {
    /**
     * Holds this screen itself so code inside anonymous callback classes, where this means the
     * callback, can still pass the stage as a GuardedTask owner (see clanStatsPanel's onAttach).
     */
    private final HubScreen stage;
    /**
     * Target of the back actions that leave the clan hub; created lazily as a MapScreen on first
     * use and then reused, unless setMenuScreen supplies one first.
     */
    private BaseParticleScreen menuScreen;
    /**
     * Null until setDialogType stores a screen class.
     */
    private Class<? extends BaseScreen> dialogType = null;
    /**
     * The ten panels are created once in the constructor and toggled with showWindow; adminPanel,
     * configPanel, upgradePanel, moneyPanel, memberPanel and parkingPanel also carry a reload flag
     * that onClanUpdateEvent sets.
     */
    private ClanDetailsScreen adminPanel;
    private CreateClanPanel joinPanel;
    private ClanMainPanel moneyPanel;
    private ClanDetailPanel configPanel;
    private ClanFlagsScreen upgradePanel;
    private ClanLogPanel logPanel;
    private ClanHistoryScreen memberPanel;
    private ClanHomeScreen parkingPanel;
    private ClanMembersScreen statisticsPanel;
    private ClanStatsScreen clanStatsPanel;

    /**
     * Every panel gets the same setup: it fills the content area, starts hidden and is added to
     * the content; only memberPanel also receives the time of day.
     */
    public ClanStage(BaseParticleScreen game, TimeOfDay timeOfDay) {
        super(game, true);

        setPageName("ClanStage");
        stage = this;
        adminPanel = new ClanDetailsScreen(this);
        adminPanel.setFillParent(true);
        adminPanel.setVisible(false);
        addToContent(adminPanel);

        joinPanel = new CreateClanPanel(this);
        joinPanel.setFillParent(true);
        joinPanel.setVisible(false);
        addToContent(joinPanel);

        moneyPanel = new ClanMainPanel(this);
        moneyPanel.setFillParent(true);
        moneyPanel.setVisible(false);
        addToContent(moneyPanel);

        configPanel = new ClanDetailPanel(this);
        configPanel.setFillParent(true);
        configPanel.setVisible(false);
        addToContent(configPanel);

        upgradePanel = new ClanFlagsScreen(this);
        upgradePanel.setFillParent(true);
        upgradePanel.setVisible(false);
        addToContent(upgradePanel);

        logPanel = new ClanLogPanel(this);
        logPanel.setFillParent(true);
        logPanel.setVisible(false);
        addToContent(logPanel);

        memberPanel = new ClanHistoryScreen(this, timeOfDay);
        memberPanel.setFillParent(true);
        memberPanel.setVisible(false);
        addToContent(memberPanel);

        parkingPanel = new ClanHomeScreen(this);
        parkingPanel.setFillParent(true);
        parkingPanel.setVisible(false);
        addToContent(parkingPanel);

        statisticsPanel = new ClanMembersScreen(this);
        statisticsPanel.setFillParent(true);
        statisticsPanel.setVisible(false);
        addToContent(statisticsPanel);

        clanStatsPanel = new ClanStatsScreen(this);
        clanStatsPanel.setFillParent(true);
        clanStatsPanel.setVisible(false);
        addToContent(clanStatsPanel);

        // Must stay last, because setupListeners attaches callbacks to every panel field and would
        // fail on any panel not yet built.
        setupListeners();
    }

    /**
     * Closes the given dialog and the overlay, then leaves for a new MapScreen rather than the
     * cached menuScreen.
     */
    private void closeAndReturn(final MessageWindow infoDialog) {
        infoDialog.hide();
        hideOverlay();
        GameApp.getInstance().switchScreen(new MapScreen(getGameApp()));
    }

    /**
     * Shows the penalty window listing members on cooldown, but only for a limited clan;
     * allowIfRecent=false also requires the CLAN_PENALTY cooldown to have expired, while true
     * shows it regardless, as onClanPenaltyEvent does.
     */
    private void showClanPenalty(boolean allowIfRecent) {
        Clan clan = GameApp.getInstance().getClan();
        if (clan == null || !clan.isLimited()) {
            return;
        }

        if (!allowIfRecent && !TimerUtils.isExpired(CooldownType.CLAN_PENALTY)) {
            return;
        }

        // Restarting the timer on every display means a second call with allowIfRecent=false
        // during the cooldown returns at the check above without showing anything.
        TimerUtils.start(CooldownType.CLAN_PENALTY);

        // Names of regular members on cooldown are gathered in list order; the leader is checked
        // on its own and, if on cooldown, added last.
        List<String> membersOnCooldown = new ArrayList<>();
        for (GuildMember member : clan.getMembers()) {
            if (member.isOnCooldown()) {
                membersOnCooldown.add(member.getProfile().getName());
            }
        }

        if (clan.getLeader().isOnCooldown()) {
            membersOnCooldown.add(clan.getLeader().getProfile().getName());
        }

        // With two names x and y collected, the message gets the count 2 and the text "x, y"; with
        // none, it gets 0 and whatever join returns for an empty list.
        String name = StringUtils.join(", ", membersOnCooldown);

        GameAssets assets = GameAssets.getInstance();

        final ClanPenaltyWindow penaltyWindow = ClanPenaltyWindow.create(
                assets.getString("L_CLAN_PENALTY_INFO_MESSAGE", membersOnCooldown.size(), name));

        penaltyWindow.updatePayButton();
        // Here the payment happens in onNegative, while onPositive only closes the window; the
        // same split is used by every confirm dialog in this class.
        penaltyWindow.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                penaltyWindow.hide();
                // Overlay stays up until the server reply reaches onSuccess, which hides it. Every
                // showOverlay(null) before a request in this class is paired this way.
                showOverlay(null);

                // ClanStage.this is needed because a bare this would be the anonymous
                // ConfirmListener, not the screen.
                GameApp.getInstance().getUserSession().payPenalty(new GuardedTask(ClanStage.this) {
                    @Override
                    public void onSuccess(Packet packet) {
                        owner.hideOverlay();
                        showMessage("L_CLAN_PENALTY_PAYMENT_DONE");
                    }
                });
            }

            @Override
            public void onPositive() {
                penaltyWindow.hide();
            }
        });
        penaltyWindow.showOnStage(this);
    }

    /**
     * Wires the back and attach behaviour of every panel; the attach callbacks of the flag-bearing
     * panels load GameApp's current clan rather than the clan carried by the last update event.
     */
    private void setupListeners() {
        adminPanel.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
            @Override
            public void onAttach() {
                // The pending flag is set by onClanUpdateEvent when an update arrived while this
                // panel was hidden.
                if (adminPanel.isPendingLoad()) {
                    adminPanel.setClan(GameApp.getInstance().getClan());
                }
            }

            @Override
            public void onBack() {
                if (!closeTopWindow()) {
                    if (menuScreen == null) {
                        menuScreen = new MapScreen(GameApp.getInstance());
                    }

                    GameApp.getInstance().switchScreen(menuScreen);
                }
            }
        });

        joinPanel.setListener(new CreateClanPanel.CreateClanListener() {
            @Override
            public void onCreated(ClanNames clanNames) {
                // Join flow: on success the reply is parsed into a clan, and the admin panel is
                // filled and popped up; if parsing gives null the overlay is still removed and the
                // join panel stays as it was.
                showOverlay(null);
                GameApp.getInstance().getUserSession().joinClan(clanNames, new GuardedTask(ClanStage.this) {
                    @Override
                    public void onSuccess(Packet packet) {
                        owner.hideOverlay();

                        Clan clan = GameApp.getInstance().getUserSession().parseClan(packet);
                        if (clan != null) {
                            adminPanel.setClan(clan);
                            popWindow(adminPanel);
                        }
                    }
                });
            }

            // Unlike most panels, back from the join panel always leaves the hub, since there is
            // no clan view behind it.
            @Override
            public void onBack() {
                if (menuScreen == null) {
                    menuScreen = new MapScreen(GameApp.getInstance());
                }
                GameApp.getInstance().switchScreen(menuScreen);
            }

            @Override
            public void onAttach() {
            }

            @Override
            public void onHidden() {
            }

            @Override
            public void onShown() {
            }
        });


        moneyPanel.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
            @Override
            public void onAttach() {
                // isEnabled, isEditable, isLoaded and isReady serve the same role for their panels
                // as the pending flag does for adminPanel: a hidden panel missed an update.
                if (moneyPanel.isEnabled()) {
                    moneyPanel.updateClan(GameApp.getInstance().getClan());
                }
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }
        });

        configPanel.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
            @Override
            public void onAttach() {
                if (configPanel.isEditable()) {
                    configPanel.setClan(GameApp.getInstance().getClan());
                }
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }
        });
        upgradePanel.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
            @Override
            public void onAttach() {
                if (upgradePanel.isLoaded()) {
                    upgradePanel.showFlags(GameApp.getInstance().getClan());
                }
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }
        });
        // No load on attach: onShowLogEvent fills the entries before it shows this panel.
        logPanel.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
            @Override
            public void onAttach() {
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }
        });
        memberPanel.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
            @Override
            public void onAttach() {
                if (memberPanel.isLoaded()) {
                    memberPanel.showClan(GameApp.getInstance().getClan());
                }
            }

            @Override
            public void onBack() {
                // Back from memberPanel leaves the hub the same way the join panel does, without
                // trying closeTopWindow first.
                if (menuScreen == null) {
                    menuScreen = new MapScreen(GameApp.getInstance());
                }
                GameApp.getInstance().switchScreen(menuScreen);
            }
        });
        parkingPanel.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
            @Override
            public void onAttach() {
                if (parkingPanel.isReady()) {
                    parkingPanel.applyClanInfo(GameApp.getInstance().getClan());
                }
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }
        });
        // Also filled before display, by onShowStatisticEvent, so attach does nothing.
        statisticsPanel.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {
            @Override
            public void onAttach() {
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }
        });

        // Uses the full ScreenCallbacks, so all four methods are written out; statistics are
        // fetched again on every attach, with the overlay blocking input until the reply is
        // applied.
        clanStatsPanel.setScreenCallbacks(new BaseScreen.ScreenCallbacks() {
            @Override
            public void onAttach() {
                showOverlay(null);
                GameApp.getInstance().getUserSession().loadStats(new GuardedTask(stage) {
                    @Override
                    public void onSuccess(Packet packet) throws Exception {
                        // The clan id is read when the reply arrives, and the contribution list
                        // for that id is built from the raw packet bytes.
                        final long clanId = GameApp.getInstance().getClan().getId();
                        ContributionList stats = new ContributionList(clanId).withData(packet.readBytes());
                        clanStatsPanel.setStats(stats);
                        owner.hideOverlay();
                    }
                });
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }

            @Override
            public void onShown() {
                // Removes the darkening once the stats panel has finished appearing.
                hideBlackness();
            }

            @Override
            public void onHidden() {
            }
        });
    }

    @Override
    public void updateViewport() {
        super.updateViewport();

        if (joinPanel.isShown() || adminPanel.isShown()) {
            return;
        }

        if (GameApp.getInstance().getClan() == null) {
            // With no clan the join panel is shown; otherwise adminPanel is pre-filled so a later
            // showWindow(adminPanel) already has data, and the member view opens.
            showWindow(joinPanel);
        } else {
            if (GameApp.getInstance().getClan() != null) {
                adminPanel.setClan(GameApp.getInstance().getClan());
                showWindow(memberPanel);
                // Passes false so the penalty window respects the cooldown and does not reappear
                // on every viewport update.
                showClanPenalty(false);
            } else {
                showOverlay(null);

                GameApp.getInstance().getUserSession().requestClan(GameApp.getInstance().getUser().getCarState().getId(),
                        new GuardedTask(this) {
                            @Override
                            public void onSuccess(Packet packet) {
                                owner.hideOverlay();

                                Clan clan = GameApp.getInstance().getUserSession().parseClanInfo(packet);
                                if (clan == null) {
                                    showWindow(joinPanel);
                                } else {
                                    showWindow(memberPanel);
                                    showClanPenalty(false);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        configPanel.dispose();
        parkingPanel.dispose();
        adminPanel.dispose();
    }

    /**
     * Handles the Interval message as a removal from the clan: the overlay blocks the hub behind a
     * titled message, and confirming it calls closeAndReturn, which hides both and moves to the
     * map.
     */
    @Handler
    public void handleDeleteFromClanEvent(Interval event) {
        showOverlay(null);
        final MessageWindow infoDialog = MessageWindow.ofTitledMessage("L_KIKED_FROM_CLAN_TITLE",
                "L_KIKED_FROM_CLAN_MESSAGE", true);
        infoDialog.setConfirmListener(() -> {
            closeAndReturn(infoDialog);
        });
        infoDialog.showOnStage(this);
    }

    /**
     * Replaces the screen that the leave-hub back actions switch to; once set, no MapScreen is
     * created lazily.
     */
    public void setMenuScreen(BaseParticleScreen hunt) {
        this.menuScreen = hunt;
    }

    public void setDialogType(Class<? extends BaseScreen> type) {
        this.dialogType = type;
    }

    /**
     * Buying a clan flag: MAX_MEMBERS gets member-slot texts, and every other flag gets the
     * generic upgrade texts; on confirmation the flag from the event is sent to buyUpgrade.
     */
    @Handler
    public void onBuyClanUpgradeEvent(FlagBox event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }
        String title;
        String message;
        if (event.getFlag() == FlagType.MAX_MEMBERS) {
            title = "L_BUY_NEW_MEMBER_TITLE";
            message = "L_BUY_NEW_MEMBER_MESSAGE";
        } else {
            title = "L_BUY_CLAN_UPGRADE_TITLE";
            message = "L_BUY_CLAN_UPGRADE_MESSAGE";
        }

        final ConfirmDialog dialog =
                (ConfirmDialog) ConfirmDialog.createYesNo(title).setLocalizedTitle(message).useSmallSize();

        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                dialog.hide();
                showOverlay(null);

                GameApp.getInstance().getUserSession().buyUpgrade(event.getFlag(), new GuardedTask(ClanStage.this) {
                    @Override
                    public void onSuccess(Packet packet) {
                        owner.hideOverlay();
                    }
                });
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });
        dialog.showOnStage(this);
    }

    /**
     * Opens the settings panel only when a clan exists, the panel is not already visible, and the
     * user's rank has canEditSettings.
     */
    @Handler
    public void onClanConfigEvent(ClanConfigEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }
        if (configPanel.isShown()) {
            return;
        }

        // Only members whose rank has canEditSettings may open the config panel. Non-members are
        // ignored as well.
        GuildMember member = GameApp.getInstance().getClan().findMember(GameApp.getInstance().getUser().getId());
        if (member == null || !member.getRank().canEditSettings) {
            return;
        }

        showWindow(configPanel);
    }

    /**
     * Toggles the info area of adminPanel; without a clan the message is ignored.
     */
    @Handler
    public void onClanContextHeaderEvent(ClanContextHeaderEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }

        adminPanel.toggleInfoPanel();
    }

    /**
     * Any member of the current clan may open moneyPanel, whatever the rank; non-members and
     * repeat requests while it is visible are ignored.
     */
    @Handler
    public void onClanMoneyEvent(ClanMoneyEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }

        if (moneyPanel.isShown()) {
            return;
        }

        GuildMember member = GameApp.getInstance().getClan().findMember(GameApp.getInstance().getUser().getId());
        if (member == null) {
            return;
        }

        showWindow(moneyPanel);
    }

    /**
     * Same member checks as onClanMoneyEvent, but shows the penalty window with
     * allowIfRecent=true, so an explicit request skips the cooldown; nothing happens while
     * moneyPanel is visible.
     */
    @Handler
    public void onClanPenaltyEvent(ClanPenaltyEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }

        if (moneyPanel.isShown()) {
            return;
        }

        GuildMember member = GameApp.getInstance().getClan().findMember(GameApp.getInstance().getUser().getId());
        if (member == null) {
            return;
        }

        showClanPenalty(true);
    }

    /**
     * Each of the six panels either gets the new clan at once or is flagged for reload; for
     * example, with memberPanel visible and configPanel hidden, memberPanel.showClan runs now and
     * configPanel.setEditable(true) makes its next onAttach call setClan with GameApp's clan.
     */
    @Handler
    public void onClanUpdateEvent(ClanUpdateEvent event) {
        // event.getClan() is the updated clan.
        if (adminPanel.isShown()) {
            adminPanel.setClan(event.getClan());
        } else {
            adminPanel.setPendingLoad(true);
        }

        if (configPanel.isShown()) {
            configPanel.setClan(event.getClan());
        } else {
            configPanel.setEditable(true);
        }

        if (upgradePanel.isShown()) {
            upgradePanel.showFlags(event.getClan());
        } else {
            upgradePanel.setLoaded(true);
        }

        if (moneyPanel.isShown()) {
            moneyPanel.updateClan(event.getClan());
        } else {
            moneyPanel.setEnabled(true);
        }

        if (memberPanel.isShown()) {
            memberPanel.showClan(event.getClan());
        } else {
            memberPanel.setLoaded(true);
        }

        if (parkingPanel.isShown()) {
            parkingPanel.applyClanInfo(event.getClan());
        } else {
            parkingPanel.setReady(true);
        }
    }

    /**
     * Shows the flags panel when a clan exists and it is not already visible; its onAttach applies
     * the clan if an update set the loaded flag.
     */
    @Handler
    public void onClanUpgradeEvent(ClanUpgradesEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }

        if (upgradePanel.isShown()) {
            return;
        }

        showWindow(upgradePanel);
    }

    /**
     * Deletes the clan with the id from the event; the dialog is shown before its listener is set,
     * and the user leaves for the map only when the reply reports the deletion.
     */
    @Handler
    public void onDeleteClanEvent(final PlayerIdBox event) {
        final ConfirmDialog dialog =
                (ConfirmDialog) ConfirmDialog.createYesNo("L_CONFIRM_DELETE_CLAN_TITLE").setLocalizedTitle(
                        "L_CONFIRM_DELETE_CLAN_MESSAGE").useSmallSize();
        dialog.showOnStage(this);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                dialog.hide();
                showOverlay(null);
                GameApp.getInstance().getUserSession().deleteClan(event.getId(), new GuardedTask(ClanStage.this) {
                    @Override
                    public void onSuccess(Packet packet) {
                        owner.hideOverlay();
                        if (GameApp.getInstance().getUserSession().isDeleted(packet)) {
                            GameApp.getInstance().switchScreen(new MapScreen(getGameApp()));
                        }
                    }
                });
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });
    }

    /**
     * Kicks the member whose id the event carries; on success only the overlay is hidden, and no
     * panel is changed here.
     */
    @Handler
    public void onDeleteClanMemberEvent(final ClanIdBox event) {

        final ConfirmDialog dialog =
                (ConfirmDialog) ConfirmDialog.createYesNo("L_CONFIRM_KIK_MEMBER_TITLE").setLocalizedTitle("L_CONFIRM_KIK_MEMBER_MESSAGE").useSmallSize();
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                dialog.hide();
                showOverlay(null);
                GameApp.getInstance().getUserSession().kickMember(event.getId(), new GuardedTask(ClanStage.this) {
                    @Override
                    public void onSuccess(Packet packet) {
                        owner.hideOverlay();
                    }
                });
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });
        dialog.showOnStage(this);
    }

    /**
     * Donations are skipped without a clan or when the event is empty; the amount and target clan
     * id come from the event, and the reply packet is passed to onDonated.
     */
    @Handler
    public void onDonateToClanEvent(final ClanDepositEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }
        if (event.isEmpty()) {
            return;
        }

        final ConfirmDialog dialog =
                (ConfirmDialog) ConfirmDialog.createYesNo("L_CONFIRM_DONATE_TO_CLAN_TITLE").setLocalizedTitle(
                        "L_CONFIRM_DONATE_TO_CLAN_MESSAGE").useSmallSize();

        dialog.showOnStage(this);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onPositive() {
                dialog.hide();
            }

            @Override
            public void onNegative() {
                dialog.hide();
                showOverlay(null);
                GameApp.getInstance().getUserSession().donateToClan(event.getAmount(), event.getClanId(),
                        new GuardedTask(ClanStage.this) {
                            @Override
                            public void onSuccess(Packet packet) {
                                owner.hideOverlay();
                                GameApp.getInstance().getUserSession().onDonated(packet);
                            }
                        });
            }
        });
    }

    /**
     * Asks adminPanel to refresh the row for the member id in the event.
     */
    @Handler
    public void onHideMemberConfigEvent(HideMemberConfigEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }

        adminPanel.refreshRow(event.getMemberId());
    }

    /**
     * The confirm text takes the days and hours parts of the fixed span; leaving switches to a new
     * MapScreen only when isLeft reports success for the reply.
     */
    @Handler
    public void onLeaveClanEvent(ClanSyncEvent event) {
        // eight days in milliseconds
        final GameUtils.TimeParts parts = GameUtils.toTimeParts(691200000L);
        final ConfirmDialog dialog =
                (ConfirmDialog) ConfirmDialog.createYesNo("L_CONFIRM_LEAVE_CLAN_TITLE").setTitle(
                        GameAssets.getInstance().getString("L_CONFIRM_LEAVE_CLAN_MESSAGE", parts.days, parts.hours)).useSmallSize();
        dialog.showOnStage(this);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                dialog.hide();
                showOverlay(null);
                GameApp.getInstance().getUserSession().leaveClan(new GuardedTask(ClanStage.this) {
                    @Override
                    public void onSuccess(Packet packet) {
                        owner.hideOverlay();
                        if (GameApp.getInstance().getUserSession().isLeft(packet)) {
                            GameApp.getInstance().switchScreen(new MapScreen(getGameApp()));
                        }
                    }
                });
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });
    }

    /**
     * Sends the setupCarToGarage request with an overlay; nothing else changes on success.
     */
    @Handler
    public void onSetupCarToGarageEvent(ClanRefreshEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }

        showOverlay(null);
        GameApp.getInstance().getUserSession().setupCarToGarage(new GuardedTask(this) {
            @Override
            public void onSuccess(Packet packet) {
                owner.hideOverlay();
            }
        });
    }

    /**
     * Shows adminPanel whenever a clan exists, without the already-visible check the other
     * handlers use.
     */
    @Handler
    public void onShowAdminMenuEvent(ClanAdminEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }

        showWindow(adminPanel);
    }

    /**
     * Opening clanStatsPanel triggers its onAttach, which requests fresh statistics.
     */
    @Handler
    public void onShowClanStatsEvent(ClanStatsEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }
        if (!clanStatsPanel.isShown()) {
            showWindow(clanStatsPanel);
        }
    }

    /**
     * Needs a member whose rank has canManage; the log is requested first, and the panel is filled
     * and then shown inside onSuccess, so it never appears empty.
     */
    @Handler
    public void onShowLogEvent(ClanLogEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }

        GuildMember member = GameApp.getInstance().getClan().findMember(GameApp.getInstance().getUser().getId());
        if (member == null || !member.getRank().canManage) {
            return;
        }

        showOverlay(null);
        GameApp.getInstance().getUserSession().requestLog(new GuardedTask(this) {
            @Override
            public void onSuccess(Packet packet) {
                List<GuildEvent> entries = GameApp.getInstance().getUserSession().parseEvents(packet);
                logPanel.showEntries(entries);
                showWindow(logPanel);
                owner.hideOverlay();
            }
        });
    }

    @Handler
    public void onShowMechanicMenuEvent(ShowMechanicMenuEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }
    }

    /**
     * Highlights the adminPanel row matching the id that the ClanId event carries.
     */
    @Handler
    public void onShowMemberConfigEvent(ClanId event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }

        adminPanel.highlightRow(event.getClanId());
    }

    @Handler
    public void onShowPaintMenuEvent(ShowPaintMenuEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }
    }

    /**
     * Shows parkingPanel when a clan exists; its onAttach applies the clan if an update set the
     * ready flag.
     */
    @Handler
    public void onShowParkingMenuEvent(ShowParkingMenuEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }
        showWindow(parkingPanel);
    }

    /**
     * Same canManage rule as the log: statistics for the current clan id are requested, and the
     * list is filled before the panel is shown.
     */
    @Handler
    public void onShowStatisticEvent(ShowStatisticEvent event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }

        GuildMember member = GameApp.getInstance().getClan().findMember(GameApp.getInstance().getUser().getId());
        if (member == null || !member.getRank().canManage) {
            return;
        }

        showOverlay(null);
        GameApp.getInstance().getUserSession().requestStatistics(GameApp.getInstance().getClan().getId(),
                new GuardedTask(this) {
                    @Override
                    public void onSuccess(Packet packet) {
                        List<GuildSummary> entries = GameApp.getInstance().getUserSession().parseSummaries(packet);
                        statisticsPanel.fillMembers(entries);
                        showWindow(statisticsPanel);
                        owner.hideOverlay();
                    }
                });
    }

    @Handler
    public void onTestDriveEvent(EmptyView event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }
        throw null;
    }

    /**
     * On confirmation, the two strings from the event are sent to updateClanInfo, and the overlay
     * is lifted when the reply arrives.
     */
    @Handler
    public void onUpdateClanInfoEvent(final StringPair event) {
        if (GameApp.getInstance().getClan() == null) {
            return;
        }
        final ConfirmDialog dialog =
                (ConfirmDialog) ConfirmDialog.createYesNo("L_UPDATE_CLAN_INFO_TITLE").setLocalizedTitle("L_UPDATE_CLAN_INFO_MESSAGE").useSmallSize();
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                dialog.hide();
                showOverlay(null);
                // The pair holds the name, then the tag (ClanDetailPanel.onUpdateClicked).
                GameApp.getInstance().getUserSession().updateClanInfo(event.getLeft(), event.getRight(),
                        new GuardedTask(ClanStage.this) {
                            @Override
                            public void onSuccess(Packet packet) {
                                owner.hideOverlay();
                            }
                        });
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });
        dialog.showOnStage(this);
    }

    /**
     * The overlay goes up before the rank is checked, so both branches must remove it: at once
     * when there is no rank to send, or in onSuccess after updateMemberType sends the rank's code.
     */
    @Handler
    public void onUpdateClanMemberType(MemberRankChange event) {
        showOverlay(null);

        if (event.getRank() == null) {
            hideOverlay();
        } else {
            GameApp.getInstance().getUserSession().updateMemberType(event.getMemberId(), event.getRank().code,
                    new GuardedTask(this) {
                        @Override
                        public void onSuccess(Packet packet) {
                            owner.hideOverlay();
                        }
                    });
        }
    }

}
