/*
 * Lists the player's linked login accounts in a scrollable column, one fixed-size row per entry,
 * and lets each non-main account be unlinked. refreshAccounts rebuilds every row from an EntryList
 * and treats the first entry as the main account. Each row picks an icon and title from the
 * entry's platform code and shows a created or linked date and status labels; non-main rows also
 * get an unlink button. When an unlink reply brings an updated list, the window either rebuilds
 * its rows through the owning window or, if the unlinked account was the active one, shows a
 * message window instead.
 */
package app.profile.linking;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import java.util.List;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.billing.platform.Platform;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.player.EntryList;
import app.stage.GarageStage;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TrackedScrollPane;
import app.ui.window.CompactWindow;
import app.ui.window.SingleButtonWindow;
import app.ui.dialog.error.MessageWindow;
import app.wallet.Analytics;
import net.ixvevel.Packet;

/**
 * Custom window to display all linked accounts and offer their unlinking.
 * The main account cannot be unlinked.
 */
public class ManageAccountsWindow extends CompactWindow {
    protected final TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

    private VerticalGroup accountList;

    /**
     * Create a new account management window.
     *
     * @param accounts linked accounts list
     */
    public ManageAccountsWindow (EntryList accounts) {
        super("L_PROFILE_MENU_MANAGE_ACCOUNTS_WINDOW_TITLE");
        useLargeSize();

        accountList = new VerticalGroup();
        // Rows stack from the top with 20 units between them, and the group sits inside a
        // TrackedScrollPane so long lists scroll.
        accountList.align(Align.top).expand().space(20f);

        refreshAccounts(accounts);

        setContent(new TrackedScrollPane(accountList)).padTop(40).padBottom(40);
    }

    private void refreshAccounts (EntryList accounts) {
        // Clearing first means a later call with a server-returned list replaces the rows instead
        // of appending to them; an empty list leaves the column empty.
        accountList.clearChildren();

        List<EntryList.Entry> entries = accounts.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            EntryList.Entry entry = entries.get(i);
            // Position decides the main account, not any flag on the entry: index 0 is master, so
            // the order of the list matters.
            AccountRow row = new AccountRow(this, entry, (i == 0));
            accountList.addActor(row);
        }
    }

    /**
     * Custom actor to visualize a single account in a list.
     */
    private static class AccountRow extends Table {
        /**
         * Kept so an unlink reply can rebuild the whole list through the owning window.
         */
        private ManageAccountsWindow owner;

        /**
         * Create a new account renderer.
         *
         * @param owner  parent window
         * @param entry  account entry
         * @param master whether this account is the main one
         */
        public AccountRow (ManageAccountsWindow owner, EntryList.Entry entry, boolean master) {
            this.owner = owner;

            GameAssets assets = GameAssets.getInstance();
            TextureAtlas common = assets.loadAtlas("atlas/Common.pack");
            TextureAtlas elements = assets.loadAtlas("atlas/UIElements.pack");

            String accountName;
            TextureRegionDrawable logoRegion;

            // The entry's name is mapped to a platform; any value without its own case below falls
            // to the debug icon and title.
            Platform accountPlatform = Platform.fromCode(entry.getName());
            switch (accountPlatform) {
                case GPGS:
                    logoRegion = new TextureRegionDrawable(common.findRegion("google_icon"));
                    accountName = assets.getString("L_PROFILE_MENU_MANAGE_ACCOUNTS_GPGS_TITLE");
                    break;
                case FB:
                    logoRegion = new TextureRegionDrawable(common.findRegion("facebook_icon"));
                    accountName = assets.getString("L_PROFILE_MENU_MANAGE_ACCOUNTS_FB_TITLE");
                    break;
                case VK:
                    logoRegion = new TextureRegionDrawable(common.findRegion("vk_icon"));
                    accountName = assets.getString("L_PROFILE_MENU_MANAGE_ACCOUNTS_VK_TITLE");
                    break;
                case DIRECT:
                    logoRegion = new TextureRegionDrawable(common.findRegion("apple_icon"));
                    accountName = assets.getString("L_PROFILE_MENU_MANAGE_ACCOUNTS_IOS_TITLE");
                    break;
                case DEMO:
                    logoRegion = new TextureRegionDrawable(common.findRegion("device_icon"));
                    accountName = assets.getString("L_PROFILE_MENU_MANAGE_ACCOUNTS_DEMO_TITLE");
                    break;
                case STEAM:
                    logoRegion = new TextureRegionDrawable(common.findRegion("steam_icon"));
                    accountName = assets.getString("L_PROFILE_MENU_MANAGE_ACCOUNTS_STEAM_TITLE");
                    break;
                case HWID:
                    logoRegion = new TextureRegionDrawable(common.findRegion("huawei_icon"));
                    accountName = assets.getString("L_PROFILE_MENU_MANAGE_ACCOUNTS_HWID_TITLE");
                    break;
                default:
                    logoRegion = new TextureRegionDrawable(common.findRegion("debug_icon"));
                    accountName = assets.getString("L_PROFILE_MENU_MANAGE_ACCOUNTS_DEBUG_TITLE");
                    break;
            }

            // The background is added as a plain actor rather than a cell; it fills the row and,
            // being added first, is drawn behind the laid-out cells.
            NinePatch ninePatch = common.createPatch("link_acc_button_up");
            Image background = new Image(ninePatch);
            background.setFillParent(true);
            addActor(background);

            String dateDots = GameUtils.formatDateDots(entry.getTimestamp());
            String dateText = master
                    ? String.format(assets.getString("L_PROFILE_MENU_MANAGE_ACCOUNTS_CREATED_DATE"), dateDots)
                    : String.format(assets.getString("L_PROFILE_MENU_MANAGE_ACCOUNTS_LINKED_DATE"), dateDots);

            Group iconGroup = new WidgetGroup();
            Image iconBackground = new Image(new TextureRegionDrawable(common.findRegion("social_icon_bg")));
            iconBackground.setFillParent(true);

            Image logoIcon = new Image(logoRegion);
            // Scaling.none keeps the logo at its region's own size inside the 90-unit icon cell,
            // centered over the icon background, instead of stretching it.
            logoIcon.setScaling(Scaling.none);
            logoIcon.setFillParent(true);
            logoIcon.setColor(Color.valueOf("8d9cab"));

            iconGroup.addActor(iconBackground);
            iconGroup.addActor(logoIcon);

            Label title = AutoSizeLabel.createWithColor(accountName, assets.getRubikMediumFont(),
                    ColorPalette.paletteColor041, 29);
            Label date = AutoSizeLabel.createWithColor(dateText, assets.getRubikMediumFont(), Color.valueOf("8d9cab"), 23);
            Label mainAccount = AutoSizeLabel.createWithColor(assets.getString("L_PROFILE_MENU_MANAGE_ACCOUNTS_MAIN_ACCOUNT"),
                    assets.getRubikMediumFont(), Color.valueOf("37aa50"), 23);
            Label currentAccount = AutoSizeLabel.createWithColor(assets.getString("L_PROFILE_MENU_MANAGE_ACCOUNTS_CURRENT_ACCOUNT"),
                    assets.getRubikMediumFont(), Color.valueOf("37aa50"), 23);

            SoundButton.SoundButtonStyle closeButtonStyle = new SoundButton.SoundButtonStyle();
            closeButtonStyle.up = new TextureRegionDrawable(elements.findRegion("close_up"));
            closeButtonStyle.down = new TextureRegionDrawable(elements.findRegion("close_down"));
            closeButtonStyle.disabled = new TextureRegionDrawable(elements.findRegion("close_up"));

            SoundButton closeButton = BaseButton.create(closeButtonStyle);

            Table labelTable = new Table();
            labelTable.defaults().space(7.0f).left();
            labelTable.add(title).row();
            labelTable.add(date).row();

            // activeAccount excludes the master row, so the main account never shows the
            // current-account label even when it is active. For example, an active first entry
            // shows only the main label, while an active second entry shows the current label and
            // the unlink button.
            boolean activeAccount = entry.isActive() && !master;
            boolean unlinkable = !master;

            Table statusTable = new Table();
            statusTable.defaults().space(30);

            if (master) {
                statusTable.add(mainAccount);
            }

            if (activeAccount) {
                statusTable.add(currentAccount);
            }

            if (unlinkable) {
                statusTable.add(closeButton).size(90);
            }

            pad(30.0f);
            defaults().space(30.0f);

            add(iconGroup).size(90f);
            add(labelTable);
            add(statusTable).expandX().right();

            // The entry captured here is the one sent in the unlink request and later checked with
            // isActive in the reply.
            closeButton.register(signal -> onUnlinkClicked(entry, signal));
        }

        private void onUnlinkClicked (EntryList.Entry entry, Object signal) {
            unlinkAccount(entry);
        }

        private void unlinkAccount (EntryList.Entry entry) {
            ((GarageStage) getStage()).showOverlay(null);
            // The overlay is shown before the request and hidden first thing in onSuccess, so it
            // is cleared even on the early returns below.
            GameApp.getInstance().getUserSession().requestUnlink(entry, new GuardedTask((GarageStage) getStage()) {
                @Override
                public void onSuccess (Packet response) {
                    ((GarageStage) getStage()).hideOverlay();

                    // A reply with no readable int carries no list, so the method returns with no
                    // refresh, no dialog and no analytics event.
                    if (!response.canReadInt()) {
                        // No packet data
                        return;
                    }

                    // A null result from fromBytes is handled the same way: nothing changes on
                    // screen and no analytics event is sent.
                    EntryList accounts = EntryList.fromBytes(response.readBytes());
                    if (accounts == null) {
                        // No entry data
                        return;
                    }

                    // The choice uses the entry as it was captured when the row was built, not
                    // anything in the freshly returned list.
                    if (!(entry.isActive())) {
                        // Another account was unlinked, refresh the list.
                        AccountRow.this.owner.refreshAccounts(accounts);
                    } else {
                        // The current account was unlinked.
                        MessageWindow dialog = MessageWindow.ofTitledMessage("L_PROFILE_MENU_ACCOUNT_LINKING",
                                "L_PROFILE_MENU_MANAGE_ACCOUNTS_SELF_UNLINK", false);
                        // Dismissing marks the stage as exiting and disconnects the client;
                        // confirming only closes the dialog.
                        dialog.setConfirmListener(new SingleButtonWindow.ConfirmListener() {
                            @Override
                            public void onDismiss () {
                                ((GarageStage) getStage()).setExitPending(true);
                                GameApp.getInstance().getRenderer().disconnect();
                            }

                            @Override
                            public void onConfirm () {
                                dialog.hide();
                            }
                        });
                        dialog.showOnStage(getStage());
                    }

                    // Reached from both branches, so the event is logged for every unlink whose
                    // reply contained a readable list.
                    Analytics.onAccountUnlinked();
                }
            });
        }

        @Override
        public float getPrefHeight () {
            // Preferred size is pinned to the overridden getters, so the VerticalGroup always lays
            // each row out at 1180 by 140.
            return getHeight();
        }

        @Override
        public float getPrefWidth () {
            return getWidth();
        }

        @Override
        public float getHeight () {
            // Model size
            return 140.0f;
        }

        @Override
        public float getWidth () {
            // Model size
            return 1180.0f;
        }
    }
}
