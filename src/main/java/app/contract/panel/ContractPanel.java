/*
 * A scene2d table that shows one of three contents (task list, reward list or rules) under a tab
 * bar, inside a single scroll pane, with a bottom cell that holds the premium bar, the contract
 * timer or nothing. Every tab change goes through switchTab. It empties the scroll content and the
 * bottom cell before adding the chosen panel, so only one content panel and at most one bottom
 * actor are attached at a time. Contract data is read from the menu on each use through
 * getProfile. Claims and other user actions are passed on to the menu. showTasks rebuilds the task
 * list and timer for the menu's current reward period before switching.
 */
package app.contract.panel;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.contract.Contract;
import app.contract.ContractObjective;
import app.contract.menu.ContractMenu;
import app.contract.menu.ContractTimer;
import app.contract.reward.ui.ContractRewardList;
import app.contract.task.ui.ContractPeriod;
import app.contract.task.ui.ContractTaskListView;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;

import java.util.List;

public class ContractPanel extends Table implements Disposable {
    private ContractTab currentTab = ContractTab.RULES;
    private final ContractMenu screen;
    private final SafeImage background;
    private final Table contentTable;
    private final TrackedScrollPane scrollPane;
    private final TabBar tabBar;
    private final ContractRewardList rewardsPanel;
    private final RulesPanel rulesPanel;
    private final ContractTaskListView tasksPanel;
    private final PremiumBar premiumBar;
    private final ContractTimer timerBar;
    private final Cell bottomCell;

    public ContractPanel(ContractMenu screen) {
        this.screen = screen;
        // The content table passes its culling area on to the reward and task lists, so those
        // nested lists can cull against the visible scroll region. The two fields are read when
        // the method runs, not when this table is built.
        contentTable = new Table() {
            @Override
            public void setCullingArea(Rectangle cullingArea) {
                super.setCullingArea(cullingArea);
                rewardsPanel.setCullingArea(cullingArea);
                tasksPanel.setCullingArea(cullingArea);
            }
        };

        scrollPane = new TrackedScrollPane(contentTable);
        scrollPane.setOverscroll(false, false);

        // Added with addActor rather than as a cell, so it fills the whole panel without taking
        // part in the table layout. Only the Tasks tab makes it visible.
        this.background = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor074));
        background.setFillParent(true);
        addActor(background);
        tabBar = new TabBar(this);
        rewardsPanel = new ContractRewardList(this);
        rulesPanel = new RulesPanel();
        tasksPanel = new ContractTaskListView(this);
        premiumBar = new PremiumBar(screen);
        timerBar = new ContractTimer(screen);

        // The rows run tab bar, scroll pane, bottom cell. The bottom cell takes the remaining
        // height, at least 80. switchTab swaps its actor.
        add(tabBar).growX().row();
        add(scrollPane).growX().top().row();
        bottomCell = add().growX().expandY().minHeight(80f);
    }

    /**
     * Refreshes the premium bar from the current contract and top-aligns it in the bottom cell.
     * toBack moves it to the start of the panel's child order, so it is drawn before the other
     * children.
     */
    private void showBottomBar() {
        premiumBar.updateInfo(getProfile());
        bottomCell.top();
        bottomCell.setActor(premiumBar);
        premiumBar.toBack();
    }

    /**
     * Only the timer bar is disposed here.
     */
    @Override
    public void dispose() {
        timerBar.dispose();
    }

    public void updateTask(int index, ContractObjective task) {
        tasksPanel.replaceTask(index, task);
    }

    /**
     * Despite the name, this only forwards to the menu's weekly bonus claim.
     */
    public void requestRefresh() {
        screen.claimWeeklyBonus();
    }

    public void onTaskSelected(int index) {
        screen.claimTaskReward(index);
    }

    public void applyProfile(Contract contract) {
        rewardsPanel.populate(contract);
    }

    public ContractTab getCurrentTab() {
        return currentTab;
    }

    /**
     * Not cached: each call asks the menu for its active contract.
     */
    public Contract getProfile() {
        return screen.getActiveContract();
    }

    public ScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Empties the task rows and the premium bar's action slot without changing the tab.
     */
    public void refresh() {
        tasksPanel.clearTasks();
        premiumBar.clearAction();
    }

    public void setTasks(Contract profile, List<ContractObjective> tasks, boolean showProg, boolean showEnd) {
        tasksPanel.showTasks(profile, tasks, showProg, showEnd);
    }

    /**
     * The reset comes first. Old content, pending scroll actions, the premium bar and the bottom
     * actor are all cleared, so nothing from the previous tab survives into the new one.
     */
    public void switchTab(ContractTab tab) {
        contentTable.clearChildren();
        scrollPane.clearActions();
        premiumBar.setVisible(false);
        bottomCell.setActor(null);
        this.currentTab = tab;

        switch (tab) {
            case TASKS:
                tabBar.selectTab(ContractTab.TASKS);
                contentTable.add(tasksPanel).grow();
                // Only vertical scrolling is allowed. The timer is bottom-aligned and attached
                // only for a contract that is not level-locked; otherwise the bottom cell stays
                // empty.
                scrollPane.setScrollingDisabled(true, false);
                background.setVisible(true);
                bottomCell.bottom();
                if (!getProfile().isLevelLocked()) bottomCell.setActor(timerBar);
                break;
            case REWARDS:
                background.setVisible(false);
                tabBar.selectTab(ContractTab.REWARDS);
                contentTable.add(rewardsPanel).expandY().top().height(690).growX();
                // Only horizontal scrolling is allowed. Pack and layout run before
                // scrollToUnclaimed so the scroll pane already knows the content size when it is
                // asked to scroll.
                scrollPane.setScrollingDisabled(false, true);
                showBottomBar();
                contentTable.pack();
                scrollPane.layout();
                rewardsPanel.scrollToUnclaimed(getProfile());
                break;
            case RULES:
                tabBar.selectTab(ContractTab.RULES);
                contentTable.add(rulesPanel).expandY().top().height(690).growX();
                background.setVisible(false);
                // Both scroll axes are disabled, so the rules stay fixed.
                scrollPane.setScrollingDisabled(true, true);
                showBottomBar();
                break;
            default:
                break;
        }
    }

    /**
     * updateTimer runs first so the task list and timer match the current period before the Tasks
     * tab is shown.
     */
    public void showTasks() {
        updateTimer();
        switchTab(ContractTab.TASKS);
    }

    /**
     * Per period, this picks the objective list, the source of the remaining time and the label
     * key. Only MONTHLY passes true for the third task-list argument. The fourth argument needs
     * the period's deadline flag and an unlocked level. An unrecognised period gets -1 and "NONE".
     */
    public void updateTimer() {
        Contract profile = getProfile();
        ContractPeriod rewardPeriod = screen.getRewardPeriod();

        long remTime;
        String labelKey;
        switch (rewardPeriod) {
            case WEEKLY:
                remTime = profile.getLockTime();
                setTasks(profile, profile.getBonusObjectives(), false,
                        profile.isSoftDeadlinePassed() && !profile.isLevelLocked());
                labelKey = "CONTRACT_WEEKLY_TASKS_TIMER";
                break;
            case MONTHLY:
                remTime = profile.getCooldownEnd();
                setTasks(profile, profile.getExtraObjectives(), true,
                        profile.hasRetryElapsed() && !profile.isLevelLocked());
                labelKey = "CONTRACT_MONTHLY_TASKS_TIMER";
                break;
            case DAILY:
                remTime = profile.getUnlockTime();
                setTasks(profile, profile.getRewardObjectives(), false,
                        profile.hasPassedResetTime() && !profile.isLevelLocked());
                labelKey = "CONTRACT_DAILY_TASKS_TIMER";
                break;
            default:
                remTime = -1L;
                labelKey = "NONE";
        }

        if (!profile.isLevelLocked()) {
            long expiresIn = profile.getExpiryTime();
            // A started contract's timer never runs past the contract's own expiry
            if (!profile.isUnstarted()) {
                // Example: WEEKLY with lockTime 5000 and expiry 3000 shows 3000. An unstarted
                // contract keeps 5000.
                remTime = Math.min(expiresIn, remTime);
            }
            this.timerBar.showTimer(remTime, labelKey);
            this.timerBar.setVisible(true);
        } else {
            // For a level-locked contract the timer is hidden, but the task list above is still
            // set.
            this.timerBar.setVisible(false);
        }
    }
}
