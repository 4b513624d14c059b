/*
 * Builds an admin menu with one labelled button for each moderation tool that the current user's
 * role allows, and builds the matching panel only when create is asked for its class. Builders sit
 * in actorFactories and built panels are cached in actorCache, so each panel class gets one
 * instance. A libGDX Timer asks the Refreshable listener for online statistics every ten seconds
 * while the screen is visible, and updateStats writes the numbers into the status label.
 * attachToStage requests stats at once and starts the timer again, and onPause and dispose stop
 * it.
 */
package admin.moderation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;

import app.util.PatternFormatter;
import app.function.ResultSupplier;
import app.GameApp;
import app.GameAssets;
import app.stage.HubScreen;
import client.password.PasswordController;
import client.password.PreferencesSecretBackend;
import app.core.game.screen.menu.BaseScreen;
import ui.panel.ItemDetailPanel;
import app.ui.purchases.PurchaseSearchPanel;
import app.ui.clan.ClanPanel;
import app.ui.devicekey.DeviceKeyPanel;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.kart.AdminPermission;
import app.kart.UserRole;

public class AdminScreen extends ItemDetailPanel implements ItemDetailPanel.ActorFactory {

    /**
     * Screen callbacks plus requestStats, which this screen calls when it is attached to a stage
     * and on each visible timer tick.
     */
    public interface Refreshable extends BaseScreen.ScreenCallbacks {
        void requestStats();
    }

    /**
     * Holds one actor per panel class; it is filled on the first create for a class and returned
     * on every later request for that class.
     */
    private final ObjectMap<Class<? extends Actor>, Actor> actorCache = new ObjectMap<>();
    /**
     * Builders keyed by panel class; every class that gets a button in the constructor has an
     * entry here, and create depends on that because it calls the builder without a null check.
     */
    private final ObjectMap<Class<? extends Actor>, ResultSupplier<Actor>> actorFactories = new ObjectMap<>();
    /**
     * Set by setRefreshListener; the timer task calls it without a null check, so a listener must
     * be set before the first tick fires.
     */
    private Refreshable listener;
    /**
     * Placeholder 0 follows the online label, placeholder 1 the recent label and placeholder 2 the
     * cached label; updateStats fills all three.
     */
    private PatternFormatter statsFormat;
    /**
     * Read once in the constructor; it decides which buttons exist and is handed to BanPanel when
     * that panel is built.
     */
    private UserRole permissions;
    private Timer refreshTimer;
    private AutoSizeLabel statusLabel;

    public AdminScreen(HubScreen screen) {
        super(null, screen);
        this.refreshTimer = new Timer();
        this.statsFormat = new PatternFormatter("Онлайн: {0}\nНедавние: {1} (в кэше {2})");
        // The role must be read before any button is added, because every button below depends on
        // it.
        this.permissions = GameApp.getInstance().getUser().getCarState().getUserType();
        // Builders are registered up front, but each one runs only later, the first time create is
        // asked for its class.
        registerFactories(this.actorFactories);
        // Each tool gets a button only if the role holds its permission; the screen itself is
        // passed along with the panel class that create maps to a builder.
        if (this.permissions.hasPermission(AdminPermission.SEND_SYSTEM_MAIL)) {
            addLabelButton("Письмо", this, AdminRewardWindow.class);
        }
        if (this.permissions.hasPermission(AdminPermission.SEND_CAR)) {
            addLabelButton("Авто", this, SendCarPanel.class);
        }
        if (this.permissions.hasPermission(AdminPermission.SEND_LOOTBOX)) {
            addLabelButton("Лутбокс", this, LootboxGivePanel.class);
        }
        // Either the user fine permission or the clan fine permission is enough; the same check
        // also gates the PenaltyPanel button below.
        if (this.permissions.hasPermission(AdminPermission.USER_GIVE_FINE) || this.permissions.hasPermission(AdminPermission.CLAN_GIVE_FINE)) {
            addLabelButton("Penalty", this, PenaltyRollbackWindow.class);
        }
        if (this.permissions.hasPermission(AdminPermission.ADD_BAN) || this.permissions.hasPermission(AdminPermission.REMOVE_BAN)) {
            addLabelButton("Баны", this, BanPanel.class);
        }
        if (this.permissions.hasPermission(AdminPermission.USER_GIVE_FINE) || this.permissions.hasPermission(AdminPermission.CLAN_GIVE_FINE)) {
            addLabelButton("Штраф", this, PenaltyPanel.class);
        }
        if (this.permissions.hasPermission(AdminPermission.ADD_TESTER) || this.permissions.hasPermission(AdminPermission.REMOVE_TESTER)) {
            addLabelButton("Тест", this, TesterManagePanel.class);
        }
        // Any one of the nine clan permissions checked in hasClanPermission shows the clan button.
        if (hasClanPermission(this.permissions)) {
            addLabelButton("Кланы", this, ClanPanel.class);
        }
        if (this.permissions.hasPermission(AdminPermission.LINK)) {
            addLabelButton("Link", this, UserLinkWindow.class);
        }
        if (this.permissions.hasPermission(AdminPermission.RECOVER_BANK_FIRST_BUY_BONUS)) {
            addLabelButton("Банк", this, PurchaseSearchPanel.class);
        }
        if (this.permissions.hasPermission(AdminPermission.REBOOT_TELEGRAM_BOT)) {
            addLabelButton("TelegramBot", this, BotControlPanel.class);
        }
        if (this.permissions.hasPermission(AdminPermission.RESTORE_USER)) {
            addLabelButton("Восстановление\nюзера", this, UserRestorePanel.class);
        }
        if (this.permissions.hasPermission(AdminPermission.RESET_TWOFACTOR_HASH)) {
            addLabelButton("Сбросить\nпароль", this, DeviceKeyPanel.class);
        }
        AutoSizeLabel.AutoSizeLabelStyle autoSizeLabelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        autoSizeLabelStyle.font = GameAssets.getInstance().getUbuntuMediumFont();
        autoSizeLabelStyle.baseSize = 50f;
        this.statusLabel = AutoSizeLabel.createWithStyle("Онлайн: ...", autoSizeLabelStyle);
        this.statusLabel.setPosition(350, 50);
        // Touches pass through the label to the actors under it, so it never blocks a button.
        this.statusLabel.setTouchable(Touchable.disabled);
        addActor(this.statusLabel);
        // Asks for fresh online stats every 10 seconds while the screen is visible
        this.refreshTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // Ticks keep firing while the screen is hidden; this check only skips the request
                // until the screen is visible again.
                if (AdminScreen.this.isVisible()) {
                    AdminScreen.this.listener.requestStats();
                }
            }
        }, 10f, 10f);
    }

    /**
     * Returns true at the first clan permission found, because || stops evaluating on a match.
     */
    private boolean hasClanPermission(UserRole userPermissions) {
        return (userPermissions.hasPermission(AdminPermission.CLAN_OBSERVE)
                || userPermissions.hasPermission(AdminPermission.CLAN_ADD_BAN)
                || userPermissions.hasPermission(AdminPermission.CLAN_REMOVE_BAN)
                || userPermissions.hasPermission(AdminPermission.CLAN_DISQUALIFY)
                || userPermissions.hasPermission(AdminPermission.CLAN_PROMOTE_MEMBER)
                || userPermissions.hasPermission(AdminPermission.CLAN_DEMOTE_MEMBER)
                || userPermissions.hasPermission(AdminPermission.CLAN_KICK_MEMBER)
                || userPermissions.hasPermission(AdminPermission.CLAN_GIVE_FINE)
                || userPermissions.hasPermission(AdminPermission.CLAN_GIVE_MONEY)
               );
    }

    /**
     * Nine panels are built with no-argument constructors; BanPanel, PurchaseSearchPanel,
     * BotControlPanel and DeviceKeyPanel go through helper methods because they need the role or
     * the current stage. The casts fix the constructor references to ResultSupplier<Actor>.
     */
    private void registerFactories(ObjectMap<Class<? extends Actor>, ResultSupplier<Actor>> factories) {
        factories.put(AdminRewardWindow.class, (ResultSupplier<Actor>) AdminRewardWindow::new);
        factories.put(SendCarPanel.class, (ResultSupplier<Actor>) SendCarPanel::new);
        factories.put(LootboxGivePanel.class, (ResultSupplier<Actor>) LootboxGivePanel::new);
        factories.put(PenaltyRollbackWindow.class, (ResultSupplier<Actor>) PenaltyRollbackWindow::new);
        factories.put(PenaltyPanel.class, (ResultSupplier<Actor>) PenaltyPanel::new);
        factories.put(TesterManagePanel.class, (ResultSupplier<Actor>) TesterManagePanel::new);
        factories.put(ClanPanel.class, (ResultSupplier<Actor>) ClanPanel::new);
        factories.put(UserLinkWindow.class, (ResultSupplier<Actor>) UserLinkWindow::new);
        factories.put(BanPanel.class, this::createBanPanel);
        factories.put(PurchaseSearchPanel.class, this::createBankPanel);
        factories.put(BotControlPanel.class, this::createTelegramPanel);
        factories.put(UserRestorePanel.class, (ResultSupplier<Actor>) UserRestorePanel::new);
        factories.put(DeviceKeyPanel.class, this::createTwoFactorPanel);
    }

    private Actor createBanPanel() {
        // getStage() is read when the panel is first built, not when this screen was made.
        return new BanPanel(this.permissions, getStage());
    }

    private Actor createBankPanel() {
        return new PurchaseSearchPanel(getStage());
    }

    private Actor createTelegramPanel() {
        return new BotControlPanel(getStage());
    }

    private Actor createTwoFactorPanel() {
        // Each build wires a new PasswordController over a PreferencesSecretBackend; because
        // create caches the panel, this happens at most once per screen.
        return new DeviceKeyPanel(getStage(), new PasswordController(new PreferencesSecretBackend()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Halts the ten-second stats requests until attachToStage starts the timer again.
        this.refreshTimer.stop();
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        Refreshable refreshable = this.listener;
        if (refreshable != null) {
            // Stats are requested at once instead of waiting for the first tick; the null check
            // covers an attach that happens before any listener is set.
            refreshable.requestStats();
        }
        this.refreshTimer.start();
    }

    @Override
    public void showAnimated(Callback completionListener) {
        super.showAnimated(completionListener);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Stopping the timer after dispose means no later tick calls requestStats for this screen.
        this.refreshTimer.stop();
    }

    @Override
    public Actor create(Class<? extends Actor> type) {
        // Panels are created once per type and reused
        if (!this.actorCache.containsKey(type)) {
            // A class with no registered builder makes get return null, and the call then fails.
            Actor newActor = this.actorFactories.get(type).get();
            this.actorCache.put(type, newActor);
        }
        Actor actor = this.actorCache.get(type);
        // Fill-parent is set on every return, whether the panel is new or cached, so the panel
        // takes the size of whatever parent it is added to.
        if (actor instanceof WidgetGroup) {
            ((WidgetGroup) actor).setFillParent(true);
        }
        return actor;
    }

    public void setRefreshListener(Refreshable refreshListener) {
        // Refreshable extends ScreenCallbacks, so one object serves both the base class callbacks
        // and the stats requests.
        super.setScreenCallbacks(refreshListener);
        this.listener = refreshListener;
    }

    public void updateStats(long recentLimit, long onlineCount, long recentCount) {
        // The parameters arrive as (recentLimit, onlineCount, recentCount) but go to the formatter
        // as onlineCount, recentLimit, recentCount; e.g. updateStats(500, 12, 40) hands 12, 500
        // and 40 to the formatter.
        this.statusLabel.setText(this.statsFormat.formatThreeLongs(onlineCount, recentLimit, recentCount));
    }
}
