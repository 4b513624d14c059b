/*
 * Full-screen contract menu that shows the player's eligible contracts in a period sidebar and a
 * content panel, and sends claim, refresh and task-change requests through the user session. init
 * must run first, since it builds the widgets, the one-second animator and the task-change dialog.
 * attachToStage then rebuilds the sorted id set and picks the contract to show. It either shows
 * the banner, reloads from the server or redraws the view. Each server call shows an overlay and
 * handles the reply in a GuardedTask. selectedContract, the two period flags and taskChangePending
 * are shared by these paths, and resetState clears all of them except taskChangePending.
 */
package app.contract.menu;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import net.engio.mbassy.listener.Handler;
import app.error.GameException;
import net.ixvevel.Packet;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.contract.Contract;
import app.contract.ContractFault;
import app.contract.ContractObjective;
import app.contract.panel.ContractPanel;
import app.contract.panel.ContractPeriodTabs;
import app.contract.panel.ContractTab;
import app.contract.task.ui.ContractPeriod;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GuardedTask;
import app.player.Player;
import app.race.task.TaskRecord;
import app.registry.CounterIndex;
import app.stage.HubScreen;
import app.tasks.ChallengeState;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.loot.Countdown;
import i.b.c.r0.q1.menu.MenuEvents;
import i.b.c.r0.q1.menu.MenuType;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.window.BaseWindow;
import ui.resource.view.Spacer;

import java.util.Set;
import java.util.TreeSet;

public class ContractMenu extends BaseScreen implements Disposable {
    private final HubScreen uiContext;
    /**
     * A TreeSet keeps the template ids in ascending order, so the fallback in pickActiveContract
     * takes the smallest id.
     */
    private final Set<Integer> contractIds = new TreeSet<>();
    private Table root;
    private ContractPeriodTabs sidebar;
    private ContractPanel contentPanel;
    private ContractHeader contractBanner;
    /**
     * Set to -1 by resetState. Callers that must keep the selection save it before resetting and
     * restore it afterwards.
     */
    private int selectedContract;
    private Countdown animator;
    private Player contracts;
    /**
     * Once true, it stays true until a reload succeeds, so a queued change survives closing and
     * reopening the menu.
     */
    private boolean taskChangePending;
    /**
     * Period flags written by pickActiveContract and updateContractView and cleared by resetState.
     */
    private boolean monthlyContract;
    private boolean dailyContract;
    private TaskChangeDialog taskChangeDialog;

    public ContractMenu(HubScreen uiContext) {
        super(uiContext);
        this.uiContext = uiContext;
    }

    /**
     * The selection is cleared before the banner is added on top of root.
     */
    private void showBanner() {
        resetState();
        root.addActor(contractBanner);
    }

    /**
     * True only when every contract from getCarIds can complete and every counter's season id is
     * in the finished set. With both collections empty it returns true.
     */
    private boolean allTasksDone() {
        for (Integer id : contracts.getCarIds()) {
            if (!isContractDone(id)) {
                return false;
            }
        }

        for (ChallengeState counter : CounterIndex.allCounters()) {
            if (!contracts.getFinishedContractIds().contains(counter.getSeasonId())) {
                return false;
            }
        }

        return true;
    }

    private void resetState() {
        dailyContract = false;
        monthlyContract = false;
        selectedContract = -1;

        contentPanel.refresh();
    }

    /**
     * Walks the ids in ascending order. The first contract with a ready task becomes the
     * candidate, and the first one that is also unclaimed with claims left wins at once and sets
     * monthlyContract. Example: for ids 3, 5 and 7, where 5 is ready but claimed and 7 is ready
     * and open, the result is 7. With no ready task the smallest id is returned, and an empty set
     * gives -1.
     */
    private int pickActiveContract() {
        int selectedId = -1;
        for (Integer id : contractIds) {
            Contract contract = contracts.getCar(id);
            // dailyContract is overwritten on each pass, so it ends holding the result for the
            // last contract checked.
            if ((dailyContract = contract.hasReadyTask(contracts))) {
                if (selectedId == -1) {
                    selectedId = contract.getTemplateId();
                }

                if (!contract.isClaimed() && contract.getRemainingClaimCount() > 0) {
                    monthlyContract = true;
                    selectedId = contract.getTemplateId();
                    break;
                }
            }
        }

        return selectedId == -1 && contractIds.size() > 0 ? contractIds.iterator().next() : selectedId;
    }

    private boolean isContractDone(int id) {
        Contract contract = contracts.getCar(id);
        return contract.canComplete();
    }

    /**
     * Expects selectedContract to name a loaded contract, since methods are called on the result
     * directly.
     */
    private void updateContractView() {
        Contract contract = getActiveContract();

        sidebar.updateTabs(contract);
        contentPanel.applyProfile(contract);

        doNothing();

        for (Integer id : contractIds) {
            CounterIndex.findCounter(id);
            contracts.getCar(id).hasReadyTask(contracts);
        }

        // A contract that is ready, unclaimed and has claims left selects the monthly period and
        // the task list. One that is only ready selects the daily period and the rewards tab.
        // Otherwise the current tab is redrawn in place.
        monthlyContract = (dailyContract = contract.hasReadyTask(contracts)) && !contract.isClaimed() &&
                contract.getRemainingClaimCount() > 0;
        if (monthlyContract) {
            sidebar.selectPeriod(ContractPeriod.MONTHLY);
            refreshTasks();
            return;
        }

        if (dailyContract) {
            sidebar.selectPeriod(ContractPeriod.DAILY);
            contentPanel.switchTab(ContractTab.REWARDS);

        } else {
            switch (contentPanel.getCurrentTab()) {
                case TASKS:
                case RULES:
                    refreshTasks();
                    break;
                case REWARDS:
                    contentPanel.updateTimer();
                    contentPanel.switchTab(ContractTab.REWARDS);
                    break;
            }
        }
    }

    /**
     * Hides the change dialog, then asks the server to refresh the selected contract. The reply's
     * template id becomes the new selection and the pending flag is cleared before the view is
     * redrawn.
     */
    public void reloadContracts() {
        taskChangeDialog.hide();

        uiContext.showOverlay(GameAssets.getInstance().getString("CONTRACT_REFRESH_LOADING"));
        GameApp.getInstance().getUserSession().refreshContract(selectedContract, new GuardedTask(uiContext) {

            @Override
            public void onSuccess(Packet packet) {
                stage.hideOverlay();

                try {
                    // The reset must come before the new id is stored, because resetState sets the
                    // selection to -1.
                    resetState();
                    selectedContract = GameApp.getInstance().getUserSession().parseContract(packet).getTemplateId();

                    taskChangePending = false;

                    updateContractView();

                } catch (InvalidProtocolBufferException parseException) {
                    stage.hideOverlay();
                    stage.showError(parseException, false);
                }
            }
        });
    }

    /**
     * Sends the fault code for the selected contract. The reply replaces only that one task in the
     * panel, without redrawing the rest of the view.
     */
    public void changeTask(ContractFault fault) {
        uiContext.showOverlay(GameAssets.getInstance().getString("CONTRACT_CHANGE_TASK_LOADING"));
        GameApp.getInstance().getUserSession().changeContractTask(selectedContract, fault.getCode(), new GuardedTask(uiContext) {

            @Override
            public void onSuccess(Packet packet) {
                stage.hideOverlay();

                try {
                    ContractObjective contractObjective = GameApp.getInstance()
                            .getUserSession()
                            .parseContractTask(packet);

                    contentPanel.updateTask(fault.getCode(), contractObjective);

                } catch (InvalidProtocolBufferException parseException) {
                    stage.hideOverlay();
                    stage.showError(parseException, false);
                }
            }
        });
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);

        resetState();

        // Clearing first stops a fade-in still running from showAnimated from competing with this
        // 0.2 second fade-out.
        root.clearActions();
        root.addAction(Actions.alpha(0.0f, 0.2f));

        // Stopping the animator halts the timer notifications while the menu is hidden.
        animator.stop();
    }

    public void refreshTasks() {
        contentPanel.showTasks();
    }

    @Override
    public void attachToStage() {
        super.attachToStage();

        resetState();
        contractIds.clear();

        // A contract is kept when its counter is active or it has a ready task, and also when the
        // player level is in range or it has a ready task. Missing contracts and those needing
        // refresh are skipped. Example: an inactive, out-of-range counter whose contract has a
        // ready task is still kept.
        for (ChallengeState counter : CounterIndex.allCounters()) {
            Contract contract = contracts.getCar(counter.getSeasonId());
            boolean readyTask = contract != null && contract.hasReadyTask(contracts);
            if (!(counter.isActive() || readyTask) || !(counter.isInRange(contracts.getLevel()) || readyTask)
                    || contract == null) {
                continue;

            }

            if (contract.isNeedsRefresh())
                continue;

            contractIds.add(contract.getTemplateId());
        }

        selectedContract = pickActiveContract();
        Contract contract = contracts.getCar(selectedContract);

        // A selection with no contract behind it shows the banner instead of the panel.
        if (contract == null) {
            showBanner();

        } else {
            // This step can only raise the flag, so a change queued earlier by onContractTask is
            // kept even when the contract reports no pending updates.
            if (!taskChangePending) {
                taskChangePending = contract.hasPendingUpdates();
            }

            if (taskChangePending) {
                reloadContracts();
            } else {
                // The view is redrawn here only while the screen is not yet visible.
                if (!isVisible()) {
                    updateContractView();
                }
            }
        }

        root.clearActions();
    }

    @Override
    public void setCallbacks(ScreenCallbacks uiCallbacks) {
        super.setCallbacks(uiCallbacks);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);

        // Alpha starts at 0 so the 0.2 second fade-in always begins from transparent. The animator
        // then starts the one-second countdown whose callback notifies the ContractMenu listeners,
        // such as ContractTimer.
        root.getColor().a = 0.0f;
        root.addAction(Actions.alpha(1.0f, 0.2f));

        animator.start();
    }

    @Override
    public void act(float delta) {
        if (!isClosed()) {
            return;
        }

        super.act(delta);

        // Advancing the countdown here is what drives its notifying callback.
        animator.update(delta);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (!isClosed()) {
            return;
        }

        contractBanner.dispose();
        resetState();

        contentPanel.dispose();
        doNothing();

        animator.stop();

        // Clearing every ContractMenu listener also removes any timer subscriptions still
        // registered.
        MenuEvents.clearListeners(MenuType.ContractMenu);
    }

    public void init() {
        if (isClosed()) {
            return;
        }

        TextureAtlas uiElementsAtlas = GameAssets.getInstance().getUiElementsAtlas();

        // contracts holds the current user, which is the source of every getCar lookup, the level
        // and the finished ids.
        contracts = GameApp.getInstance().getUser();
        selectedContract = CounterIndex.defaultCount();

        // The shadow and background are loose actors filling root, drawn behind the two table
        // cells.
        Image shadowElement = new Image(new ShaderDrawable(Color.BLACK));
        shadowElement.setFillParent(true);

        Image background = new Image(uiElementsAtlas.findRegion("bg"));
        background.setFillParent(true);

        sidebar = new ContractPeriodTabs(this);

        contentPanel = new ContractPanel(this);

        contractBanner = new ContractHeader();
        contractBanner.setFillParent(true);

        root = new Table();
        root.setFillParent(true);
        // Below the hub's top bar: with the cells' 35 the menu starts at the 140 the other menus leave.
        root.padTop(105);

        Table containerPane = new Table();
        containerPane.setFillParent(true);

        root.addActor(shadowElement);
        root.addActor(background);
        // The sidebar is a fixed column 190 wide, and the content panel takes the remaining width
        // and height.
        root.add(sidebar).padTop(35).top().expandY().width(190);
        root.add(contentPanel).padTop(35).padRight(39).top().grow().row();

        addActor(root);
        addActor(containerPane);

        // A one-second countdown whose callback notifies every ContractMenu listener. It is
        // started and stopped together with the show and hide animations.
        animator = new Countdown(1.0f);
        animator.setCallback(callback -> MenuEvents.notifyListeners(MenuType.ContractMenu));

        taskChangeDialog = (TaskChangeDialog) new TaskChangeDialog(
                "CONTRACT_TASK_CHANGE_TITLE",
                BaseWindow.DialogButton.YES.getLabelKey(),
                BaseWindow.DialogButton.NO.getLabelKey()).useMediumSize();

        close();
    }

    @Handler
    public void onContractClick(Spacer spacer) {
        throw null;
    }

    /**
     * A change is queued only while the menu is shown but not visible. The next attachToStage then
     * reloads instead of redrawing.
     */
    @Handler
    public void onContractTask(TaskRecord.Snapshot snapshot) {
        if (isShown() && !isVisible()) {
            taskChangePending = true;
        }
    }

    /**
     * The fault message chooses the dialog text. The positive button only closes the dialog, while
     * the negative one closes it and sends changeTask for this fault.
     */
    @Handler
    public void onContractTaskChanged(final ContractFault fault) {
        taskChangeDialog.setChangeText(fault.getMessage());
        taskChangeDialog.showOnStage(getStage());
        taskChangeDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onPositive() {
                taskChangeDialog.hide();
            }

            @Override
            public void onNegative() {
                taskChangeDialog.hide();
                changeTask(fault);
            }
        });
    }

    /**
     * On success the packet updates the player. If the selected contract and all others are done,
     * the banner is shown; otherwise the selection is kept across resetState and the view is
     * redrawn. A GameException thrown by the request itself hides the overlay at once.
     */
    public void claimDailyBonus() {
        uiContext.showOverlay(null);

        GuardedTask onRedeem = new GuardedTask(getStage()) {

            @Override
            public void onSuccess(Packet packet) {
                if (stage.isOverlayVisible()) {
                    stage.hideOverlay();
                }

                try {
                    GameApp.getInstance().getUserSession().applyPlayer(packet);
                    if (isContractDone(selectedContract) && allTasksDone()) {
                        showBanner();

                    } else {
                        // resetState sets the selection to -1, so the id is saved before it and
                        // restored after it.
                        int currentSeason = selectedContract;

                        resetState();
                        selectedContract = currentSeason;

                        updateContractView();
                    }

                    GameApp.getInstance().getSound("sounds/daily_bonus.mp3").play();

                } catch (GameException gameException) {
                    getStage().showBattleError(gameException);
                } catch (Exception ex) {
                    getStage().showError(ex, false);
                }
            }

        };

        try {
            GameApp.getInstance().getUserSession().claimDailyBonus(selectedContract, onRedeem);
        } catch (GameException gameException) {
            uiContext.hideOverlay();
            getStage().showBattleError(gameException);
        }
    }

    /**
     * Unlike the other claims, success does no completion check. resetState leaves
     * selectedContract at -1 before the whole stage is refreshed.
     */
    public void claimWeeklyBonus() {
        uiContext.showOverlay(null);

        GuardedTask onResponse = new GuardedTask(getStage()) {

            @Override
            public void onSuccess(Packet packet) {
                if (stage.isOverlayVisible()) {
                    stage.hideOverlay();
                }

                try {
                    GameApp.getInstance().getUserSession().applyPlayer(packet);
                    GameApp.getInstance().getSound("sounds/daily_bonus.mp3").play();

                    resetState();
                    getStage().refresh();

                } catch (GameException gameException) {
                    getStage().showBattleError(gameException);
                } catch (Exception ex) {
                    getStage().showError(ex, false);
                }
            }

        };

        try {
            GameApp.getInstance().getUserSession().claimWeeklyBonus(selectedContract, onResponse);
        } catch (GameException gameException) {
            uiContext.hideOverlay();
            getStage().showBattleError(gameException);
        }
    }

    /**
     * Same flow as claimDailyBonus, with slot passed along in the server request.
     */
    public void claimTaskReward(int slot) {
        uiContext.showOverlay(null);

        GuardedTask onCollect = new GuardedTask(getStage()) {

            @Override
            public void onSuccess(Packet packet) {
                if (stage.isOverlayVisible()) {
                    stage.hideOverlay();
                }

                try {
                    GameApp.getInstance().getUserSession().applyPlayer(packet);
                    if (isContractDone(selectedContract) && allTasksDone()) {
                        showBanner();

                    } else {
                        int currentSeason = selectedContract;

                        resetState();
                        selectedContract = currentSeason;

                        updateContractView();
                    }

                    GameApp.getInstance().getSound("sounds/daily_bonus.mp3").play();

                } catch (GameException gameException) {
                    getStage().showBattleError(gameException);
                } catch (Exception ex) {
                    getStage().showError(ex, false);
                }
            }
        };

        try {
            GameApp.getInstance().getUserSession().claimTaskReward(selectedContract, slot, onCollect);
        } catch (GameException gameException) {
            uiContext.hideOverlay();
            getStage().showBattleError(gameException);
        }
    }

    public ContractTab getContentState() {
        return contentPanel.getCurrentTab();
    }

    public Contract getActiveContract() {
        return contracts.getCar(selectedContract);
    }

    private void doNothing() {
    }

    public ContractPeriod getRewardPeriod() {
        return sidebar.getSelectedPeriod();
    }

    /**
     * Confirm dialog whose single centred label states which period's task will change.
     */
    public static class TaskChangeDialog extends ConfirmDialog {
        private final AutoSizeLabel label;

        public TaskChangeDialog(final String titleText, final String positiveButton, final String negativeButton) {
            super(titleText, positiveButton, negativeButton);

            Table table = new Table();

            label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(),
                    ColorPalette.suspensionTransform, 30);
            label.setAlignment(Align.center);

            table.add(label).expand().center();

            setContent(table);
            // Pads the content by 50, then pack sizes the dialog to fit it.
            getContentCell().pad(50);
            pack();
        }

        /**
         * Only the codes D, W and M set the text. Any other value leaves the previous text on the
         * label.
         */
        public void setChangeText(String period) {
            switch (period) {
                case "D":
                    label.setText(GameAssets.getInstance().getString("CONTRACT_DAILY_TASK_CHANGE_TEXT"));
                    break;
                case "W":
                    label.setText(GameAssets.getInstance().getString("CONTRACT_WEEKLY_TASK_CHANGE_TEXT"));
                    break;
                case "M":
                    label.setText(GameAssets.getInstance().getString("CONTRACT_MONTHLY_TASK_CHANGE_TEXT"));
                    break;
            }
        }
    }
}
