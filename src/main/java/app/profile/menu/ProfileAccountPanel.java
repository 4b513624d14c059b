/*
 * Builds the account section of the profile screen. It holds menu buttons for linking and managing
 * accounts, plus a delete button when the user has the matching admin permission. Below them are
 * license and privacy buttons, a separator, and a block of community, logout and link-code
 * buttons. Buttons that need server data show the stage overlay and send a request through the
 * user session with a GuardedTask; on success they hide the overlay and open a window chosen from
 * the reply packet. update sets the link-code button's visibility and enabled state.
 */
package app.profile.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import net.ixvevel.Packet;
import app.kart.AdminPermission;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.BuildConfig;
import app.player.EntryList;
import app.player.UserInfo;
import app.stage.BaseStage;
import app.stage.GarageStage;
import app.game.core.GuardedTask;
import app.ui.profile.settings.SettingsSection;
import app.profile.dialog.DeleteAccountDialog;
import app.profile.dialog.DeleteLinkDialog;
import app.profile.linking.LinkAccountWindow;
import app.profile.linking.ManageAccountsWindow;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.ClickEventListener;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.style.ColorStateStyle;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.util.Task;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

class ProfileAccountPanel extends SettingsSection {
    /**
     * A single table holds all four groups and is added to the section's content area.
     */
    private final Table contentTable2;
    private GameAssets assets;
    /**
     * Kept as a field because update changes its visibility and enabled state after construction.
     */
    private Button telegramButton;

    public ProfileAccountPanel() {
        super("");
        this.contentTable2 = new Table();
        addContent(contentTable2).growX();

        assets = GameAssets.getInstance();
        TextureAtlas commonAtlas = assets.loadAtlas("atlas/Common.pack");
        TextureAtlas uiAtlas = assets.loadAtlas("atlas/UIElements.pack");

        Table linkedAccountsContent = new Table();
        // Every cell in this group gets the same 480 by 92 size, which matches the size set on the
        // buttons themselves.
        linkedAccountsContent.defaults()
                .space(30)
                .uniform()
                .size(480, 92);
        linkedAccountsContent.add(createMenuButton(uiAtlas.findRegion("icon_linked_profile"),
                "L_PROFILE_MENU_ACCOUNT_LINKING", () -> openLinkAccount(commonAtlas)));
        linkedAccountsContent.add(createMenuButton(uiAtlas.findRegion("icon_profile_settings"),
                "L_PROFILE_MENU_MANAGE_ACCOUNTS", this::openAccountManager));
        // The delete button appears only if the permission is present when the panel is built;
        // update does not check it again.
        if (GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.DELETE_ACCOUNT)) {
            linkedAccountsContent.add(createMenuButton(uiAtlas.findRegion("delete_profile_icon"),
                    "L_PROFILE_MENU_DELETE_ACCOUNT", this::openDeleteAccount));
        }

        Table policyContent = new Table();
        policyContent.defaults()
                .space(30)
                .uniform()
                .size(480, 92);
        policyContent.add(createTextButton("L_PROFILE_MENU_LICENSE", () -> GameApp.getInstance().getPlatformApi().openLicense()));
        policyContent.add(createTextButton("L_PROFILE_MENU_POLICY", () -> GameApp.getInstance().getPlatformApi().openPrivacyPolicy()));

        Table actionsContent = new Table();
        actionsContent.defaults()
                .space(30)
                .spaceLeft(34)
                .spaceRight(34)
                .uniform()
                .size(480, 92);
        BaseButton vkButton = createVkButton();
        actionsContent.add(createDiscordButton());
        actionsContent.add(vkButton);
        // The logout button is added only when both the profiler and debug flags are off, so those
        // builds show two buttons in the first row.
        if(!BuildConfig.profilerEnabled && !BuildConfig.debugEnabled){
            BaseButton createLogoutButton = createLogoutButton();
            actionsContent.add(createLogoutButton);
        }
        // The link-code button starts a new row beneath the community buttons.
        actionsContent.row();
        telegramButton = createTextButton("L_PROFILE_MENU_TELEGRAM_LINK", this::openTelegramLink);
        actionsContent.add(telegramButton);
        actionsContent.add(); // placeholder

        // Thin separator: a strip 4 units high at 10% alpha, with 40 units of padding on each
        // side.
        SafeImage image = new SafeImage(new ShaderDrawable(ColorPalette.separatorColor));
        image.setAlpha(0.1f);

        contentTable2.add(linkedAccountsContent).expandX().center().grow().spaceBottom(34).row();
        contentTable2.add(policyContent).expandX().center().grow().spaceBottom(70).row();
        contentTable2.add(image).padLeft(40).padRight(40).growX().height(4).row();
        contentTable2.add(actionsContent).space(45);

        // Must run after telegramButton is assigned, because update dereferences it.
        update();
    }

    private void openAccountManager() {
        GarageStage garageStage = (GarageStage) getStage();
        // The overlay covers the panel while the linked-accounts request is pending.
        garageStage.showOverlay(null);
        GameApp.getInstance().getUserSession().requestLinkedAccounts(new GuardedTask(garageStage) {
            @Override
            public void onSuccess(Packet packet) {
                // The stage is read again at response time rather than reusing garageStage.
                GarageStage stage = (GarageStage) ProfileAccountPanel.this.getStage();
                // The overlay is hidden before any check, so it clears even when the reply turns
                // out empty or cannot be parsed.
                stage.hideOverlay();
                // A reply without a readable int ends here and opens no window.
                if(!packet.canReadInt()) {
                    return;
                }
                byte[]list = packet.readBytes();
                EntryList parsedList = EntryList.fromBytes(list);
                // If the bytes do not parse into a list, no window is shown.
                if(parsedList == null) {
                    return;
                }
                new ManageAccountsWindow(parsedList).showOnStage(ProfileAccountPanel.this.getStage());
            }
        });
    }

    private void openDeleteAccount(){
        GarageStage garageStage = (GarageStage) getStage();
        garageStage.showOverlay(null);
        GameApp.getInstance().getUserSession().requestAccountDeletionInfo(new GuardedTask(garageStage) {
            @Override
            public void onSuccess(Packet packet) {
                GarageStage stage = (GarageStage) ProfileAccountPanel.this.getStage();
                stage.hideOverlay();
                // The reply int picks the dialog: 0 opens DeleteLinkDialog, and any other value,
                // such as 1, opens DeleteAccountDialog.
                boolean linkedTelegramAccount = packet.readInt() == 0;
                if(linkedTelegramAccount) {
                    new DeleteLinkDialog().showOnStage(ProfileAccountPanel.this.getStage());
                    return;
                }
                new DeleteAccountDialog().showOnStage(ProfileAccountPanel.this.getStage());
            }
        });
    }

    private void openTelegramLink() {
        BaseStage stage = (BaseStage) getStage();
        stage.showOverlay(null);
        GameApp.getInstance().getUserSession().requestTelegramLinkCode(new GuardedTask(stage) {
            @Override
            public void finish(Packet packet) {
                // The parent's finish runs before the error window is shown and the overlay is
                // hidden. The success path in onTelegramLinked also hides the overlay and shows
                // its own window.
                super.finish(packet);
                String message = GameAssets.getInstance().getString("L_TELEGRAM_LINK_WINDOW_ERROR_MESSAGE");
                BaseErrorWindow.showWithTitle("L_TELEGRAM_LINK_WINDOW_TITLE", message, stage);
                stage.hideOverlay();
            }

            @Override
            public void onSuccess(Packet packet) {
                onTelegramLinked(stage, packet);
            }
        });
    }

    /**
     * Builds a white button with the icon on the left and a wrapped, centred title looked up from
     * the string key.
     */
    private Button createMenuButton(TextureRegion icon, String title, Task action) {
        Table content = new Table();
        content.pad(26, 40, 26, 40);
        content.defaults().space(20);

        SafeImage image = new SafeImage(icon);

        AutoSizeLabel label = AutoSizeLabel.createWithColor(assets.getString(title), assets.getRubikSemiboldItalicFont(),
                Color.WHITE, 20);

        label.setWrap(true);
        label.setAlignment(Align.center);

        content.add(image);
        content.add(label).grow();

        BaseButton button = ButtonFactory.createWhiteButton(content);
        button.setContent(content).grow();
        // A click runs the action directly, with no overlay or confirmation.
        button.register((ClickEventListener) event -> action.run());
        button.setSize(480,92);

        return button;
    }

    /**
     * Text-only variant that shares the same 480 by 92 size and click wiring as createMenuButton.
     */
    private Button createTextButton(String labelString, Task action) {
        BaseButton button = ButtonFactory.createTextButton(assets.getString(labelString), 20);
        button.register((ClickEventListener) event -> action.run());

        button.setSize(480, 92);

        return button;
    }

    private BaseButton createDiscordButton() {
        TextureAtlas commonAtlas = assets.getCommonAtlas();

        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
        // The up and down nine-patches stretch to the button's size; no disabled image is set.
        buttonStyle.up = new NinePatchDrawable(commonAtlas.createPatch("profile_about_discord_up"));
        buttonStyle.down = new NinePatchDrawable(commonAtlas.createPatch("profile_about_discord_down"));

        String labelText = assets.getString("L_PROFILE_MENU_DISCORD_GROUP");
        AutoSizeLabel label = AutoSizeLabel.createWithColor(labelText, assets.getRubikSemiboldItalicFont(),
                ColorPalette.socialLabelColor, 27);

        Table content = new Table();
        content.add(new SafeImage(commonAtlas.findRegion("profile_about_discord"))).left();
        content.add(label).padLeft(50).height(100).expandX().center();

        BaseButton button = BaseButton.create(buttonStyle);
        button.setContent(content).expandX().padLeft(30).padRight(30);

        // The checked and default colours are the same, so the label colour stays fixed as the
        // button changes state.
        button.applyFeature(new ColorStateStyle()
                .setCheckedColor(ColorPalette.socialLabelColor)
                .setDefaultColor(ColorPalette.socialLabelColor));

        button.register((ClickEventListener) event ->
                GameApp.getInstance().getPlatformApi().openUrl("https://discord.gg/exampleinvite"));

        return button;
    }

    private BaseButton createLogoutButton(){
        String labelText = assets.getString("L_PROFILE_MENU_LOGOUT_LABEL");

        BaseButton button = ButtonFactory.createSizedYellowTextButton(labelText, 27);
        // Logout is only announced as a LogoutEvent on the app bus; the event's subscribers handle
        // it.
        button.register((ClickEventListener) event ->
                GameApp.getInstance().getEventBus().post(new LogoutEvent()).now());

        return button;
    }

    private BaseButton createVkButton() {
        TextureAtlas commonAtlas = assets.getCommonAtlas();

        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
        buttonStyle.up = new NinePatchDrawable(commonAtlas.createPatch("profile_about_vk_up"));
        buttonStyle.down = new NinePatchDrawable(commonAtlas.createPatch("profile_about_vk_down"));

        String labelText = assets.getString("L_PROFILE_MENU_VK_GROUP");
        AutoSizeLabel label = AutoSizeLabel.createWithColor(labelText, assets.getRubikSemiboldItalicFont(),
                ColorPalette.socialLabelColor, 27);

        Table content = new Table();
        content.add(new SafeImage(commonAtlas.findRegion("profile_about_vk"))).left();
        content.add(label).padLeft(50).height(100).expandX().center();

        BaseButton button = BaseButton.create(buttonStyle);
        button.setContent(content).expandX().padLeft(30).padRight(30);

        // Same fixed label colour as the other community button.
        button.applyFeature(new ColorStateStyle()
                .setCheckedColor(ColorPalette.socialLabelColor)
                .setDefaultColor(ColorPalette.socialLabelColor));

        button.register((ClickEventListener) event ->
                GameApp.getInstance().getPlatformApi().openUrl("https://vk.com/example_group"));

        return button;
    }

    private void onTelegramLinked(BaseStage stage, Packet packet) {
        // Reads the code string first, then shows the success window, hides the overlay and copies
        // the code to the system clipboard through AWT, replacing the clipboard's current
        // contents.
        String code = packet.readString();
        String message = GameAssets.getInstance().getString("L_TELEGRAM_LINK_WINDOW_SUCCESS_MESSAGE");
        BaseErrorWindow.showWithTitle("L_TELEGRAM_LINK_WINDOW_TITLE", message, stage);
        stage.hideOverlay();
        java.awt.datatransfer.Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection stringSelection = new StringSelection(code);
        // With a null owner, nothing is notified when the clipboard is later overwritten.
        clipboard.setContents(stringSelection, null);
    }

    private void openLinkAccount(TextureAtlas commonAtlas) {
        // The current stage is passed to the window and is also the stage it is shown on.
        new LinkAccountWindow(commonAtlas, getStage()).showOnStage(getStage());
    }

    @Override
    public void update() {
        UserInfo info = GameApp.getInstance().getUser().getCarState();

        // With the permission, the button is visible and touchable but disabled whenever the
        // stored id is not -1: an id of -1 leaves it enabled, and an id of 42 disables it.
        if (info.getUserType().hasPermission(AdminPermission.LINK_TELEGRAM)) {
            telegramButton.setTouchable(Touchable.enabled);
            telegramButton.getColor().a = 1;
            telegramButton.setDisabled(info.getTelegramId() != -1);
        } else {
            // Without the permission, alpha 0 and disabled touch hide the button while it still
            // keeps its cell in the layout.
            telegramButton.setTouchable(Touchable.disabled);
            telegramButton.getColor().a = 0;
        }
    }
}
