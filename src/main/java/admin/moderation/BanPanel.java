/*
 * Builds a scrollable moderation panel with controls for bans, disqualification, id lookup and
 * Telegram unlinking, and shows only the groups the given role allows. The constructor creates
 * every button and group and places the scroll pane. applyPermissions then adds the permitted
 * groups to the vertical list, and bindActions links each button's submitted text to a handler.
 * Five handlers parse the text as a numeric user id and send one request through the user session,
 * with a GuardedTask bound to the hub screen that shows a message on success. Exceptions thrown
 * while parsing or starting a request go to the hub screen's reportError.
 */
package admin.moderation;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import net.ixvevel.Packet;
import app.ColorPalette;
import app.GameApp;
import app.stage.HubScreen;
import app.game.core.GuardedTask;
import app.ui.dialog.error.BaseErrorWindow;
import app.transaction.text.ChatBar;
import app.transaction.text.ChatInput;
import ui.resource.CodeParser;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.kart.AdminPermission;
import app.kart.UserRole;

public class BanPanel extends Table {
    /**
     * The hub screen serves as the owner of each GuardedTask and reports the errors.
     */
    private HubScreen context;
    /**
     * The list inside the scroll pane; only the permitted groups are added to it.
     */
    private VerticalGroup contentList;
    private ScrollPane scrollPane;
    private ChatBar removeBanButton;
    /**
     * Output-only field for convertToId results; touch is disabled, so it cannot be tapped or
     * edited.
     */
    private ChatInput resultField;
    private ChatBar findIdButton;
    private ChatBar banInTournamentButton;
    private ChatBar banInTopButton;
    private ClanLockWindow disqualifyNotice;
    private ChatBar banInGameButton;
    private ChatBar unlinkTelegramButton;
    private Table unlinkGroup;
    private Table checkIdGroup;
    private Table topGroup;
    private Table banGroup;

    public BanPanel(UserRole permissions, HubScreen context) {
        this.context = context;
        this.disqualifyNotice = new ClanLockWindow();
        // Buttons that share a group are 375 wide; buttons alone in a group are 450 wide.
        this.removeBanButton = new ChatBar("Снять бан", 375.0f, 36.0f);
        this.banInGameButton = new ChatBar("Забанить в игре", 375.0f, 36.0f);
        this.banInTopButton = new ChatBar("Забанить в ТОПе", 375.0f, 36.0f);
        this.banInTournamentButton = new ChatBar("Забанить в турнире", 375.0f, 36.0f);
        this.findIdButton = new ChatBar("Найти ид", 450.0f);
        this.resultField = ChatInput.createChat();

        this.resultField.setTouchable(Touchable.disabled);
        this.unlinkTelegramButton = new ChatBar("Отвязать телеграмм по ид", 450.0f);
        // Every group is built whatever the role is; applyPermissions decides which groups are
        // shown.
        this.banGroup = new Table();
        this.banGroup.setBackground(new ShaderDrawable(ColorPalette.PANEL_BACKGROUND));
        this.banGroup.pad(25.0f);
        this.banGroup.add(this.banInGameButton);
        this.banGroup.add(this.removeBanButton);
        this.topGroup = new Table();
        this.topGroup.setBackground(new ShaderDrawable(ColorPalette.PANEL_BACKGROUND));
        this.topGroup.pad(25.0f);
        this.topGroup.add(this.banInTopButton);
        this.topGroup.add(this.banInTournamentButton);
        this.checkIdGroup = new Table();
        this.checkIdGroup.setBackground(new ShaderDrawable(ColorPalette.PANEL_BACKGROUND));
        this.checkIdGroup.pad(25.0f);
        this.checkIdGroup.add(this.findIdButton);
        this.checkIdGroup.add(this.resultField).expandY().bottom().width(450.0f);
        this.unlinkGroup = new Table();
        this.unlinkGroup.setBackground(new ShaderDrawable(ColorPalette.PANEL_BACKGROUND));
        this.unlinkGroup.pad(25.0f);
        this.unlinkGroup.add(this.unlinkTelegramButton);
        this.contentList = new VerticalGroup();
        this.scrollPane = new ScrollPane(this.contentList);
        // Pinned to the top, it fills the width and grows vertically, so a long list scrolls.
        add(this.scrollPane).top().expandY().growX();
        // Listeners are bound even on groups that stay hidden; those groups are simply never in
        // the list.
        applyPermissions(permissions);
        bindActions();
    }

    private void bindActions() {
        this.removeBanButton.setSubmitListener(text -> unbanUser(text));
        this.banInGameButton.setSubmitListener(text -> banUser(text));
        this.banInTopButton.setSubmitListener(text -> banUserInTop(text));
        this.banInTournamentButton.setSubmitListener(text -> banUserInTournaments(text));
        this.findIdButton.setSubmitListener(text -> convertToId(text));
        this.unlinkTelegramButton.setSubmitListener(text -> unlinkTelegram(text));
    }

    private void applyPermissions(UserRole permissions) {
        // Either ban permission shows the group, and that group holds both the ban button and the
        // unban button.
        boolean hasAnyBanPermission = permissions.hasPermission(AdminPermission.ADD_BAN) || permissions.hasPermission(AdminPermission.REMOVE_BAN);
        if (hasAnyBanPermission) {
            this.contentList.addActor(this.banGroup);
        }
        // Either disqualify permission shows both the top button and the tournament button, with
        // disqualifyNotice placed directly after them in the list.
        if (permissions.hasPermission(AdminPermission.TOP_DISQUALIFY) || permissions.hasPermission(AdminPermission.TOURNAMENT_DISQUALIFY)) {
            this.contentList.addActor(this.topGroup);
            this.contentList.addActor(this.disqualifyNotice);
        }
        if (permissions.hasPermission(AdminPermission.CHECK_ID)) {
            this.contentList.addActor(this.checkIdGroup);
        }
        if (permissions.hasPermission(AdminPermission.UNLINK_TELEGRAM)) {
            this.contentList.addActor(this.unlinkGroup);
        }
    }

    private void unbanUser(final String userId) {
        try {
            // Long.parseLong throws on empty text, spaces, letters or values beyond the long
            // range, and the catch handles that; any other value is sent as it is, zero and
            // negatives included. E.g. "42" sends removeBan for 42.
            final long uid = Long.parseLong(userId);
            // Only the success path is overridden here; it shows the uid on the task's owner.
            GameApp.getInstance().getUserSession().removeBan(uid, new GuardedTask(this.context) {
                @Override
                public void onSuccess(Packet response) {
                    BaseErrorWindow.showMessage("Ban removed: " + uid, this.owner);
                }
            });
        } catch (Exception e) {
            this.context.reportError(e);
        }
    }

    private void banUser(final String userId) {
        try {
            final long uid = Long.parseLong(userId);
            GameApp.getInstance().getUserSession().banUser(uid, new GuardedTask(this.context) {
                @Override
                public void onSuccess(Packet response) {
                    BaseErrorWindow.showMessage("User banned: " + uid, this.owner);
                }
            });
        } catch (Exception e) {
            this.context.reportError(e);
        }
    }

    private void banUserInTop(final String userId) {
        try {
            final long uid = Long.parseLong(userId);
            // Same flow as the other handlers, but the request is timeTopDisqualified.
            GameApp.getInstance().getUserSession().timeTopDisqualified(uid, new GuardedTask(this.context) {
                @Override
                public void onSuccess(Packet response) {
                    BaseErrorWindow.showMessage("User banned in TOP: " + uid, this.owner);
                }
            });
        } catch (Exception e) {
            this.context.reportError(e);
        }
    }

    private void banUserInTournaments(final String userId) {
        try {
            final long uid = Long.parseLong(userId);
            GameApp.getInstance().getUserSession().banUserInTournaments(uid, new GuardedTask(this.context) {
                @Override
                public void onSuccess(Packet response) {
                    BaseErrorWindow.showMessage("User banned in Tournaments: " + uid, this.owner);
                }
            });
        } catch (Exception e) {
            this.context.reportError(e);
        }
    }

    private void convertToId(String code) {
        try {
            // No request is sent: the code is parsed locally and the result shown in resultField.
            // If parsing fails, setText is skipped, so the previous result stays on screen.
            this.resultField.setText(String.valueOf(CodeParser.parseCode(code)));
        } catch (Exception e) {
            this.context.reportError(e);
        }
    }

    private void unlinkTelegram(final String userId) {
        try {
            final long uid = Long.parseLong(userId);
            GameApp.getInstance().getUserSession().unlinkTelegram(uid, new GuardedTask(this.context) {
                @Override
                public void onSuccess(Packet response) {
                    // The reply carries an int; exactly 1 means the user was unlinked, and any
                    // other value, such as 0, shows the not-unlinked text.
                    boolean success = response.readInt() == 1;
                    BaseErrorWindow.showMessage(success ? "User unlinked from telegram: " + uid : "User " + uid + "doesn't unlinked from telegram", this.owner);
                }
            });
        } catch (Exception e) {
            this.context.reportError(e);
        }
    }
}
