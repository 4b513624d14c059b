/*
 * Shows one chat message as a row and, for messages from other users or with a sender id of zero
 * or below, opens a popup of actions on the author when the row is tapped. The constructor builds
 * the row, works out ban rights, and then has buildMenu fill a ChatPopup with buttons. Each button
 * hides the popup and forwards to menuListener, the report action or the ban dialog; these open
 * dialogs, post holder objects to the stage, or send requests through the user session with a
 * GuardedTask. The group's height is animated: show grows animatedHeight from zero to the root
 * table's preferred height, hide shrinks it and removes the group. The expanded flag decides
 * whether getPrefHeight reports the full height or the animated one.
 */
package app.ui.chat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import net.ixvevel.Packet;
import app.BuildConfig;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stage.BaseStage;
import app.stage.GarageStage;
import app.ui.button.BaseButton;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.dialog.error.MessageWindow;
import app.ui.dialog.report.ReportPopup;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.util.PatternFormatter;
import app.championship.ui2.RankBadge;
import app.champ.Champ;
import app.chat.room.ChatMessage;
import app.chat.room.RoomType;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.guild.Clan;
import app.guild.GuildMember;
import app.kart.AdminPermission;
import app.kart.UserRole;
import app.messages.ComplaintProtos;
import app.player.Player;
import app.player.UserInfo;
import app.ui.builder.DefaultActorBuilder;
import i.b.c.r0.chat.channel.ChatMenu;
import ui.listener.Action;
import ui.chatinfo.model.ConfigHolder;
import ui.chatinfo.model.SceneHolder;
import ui.chatinfo.model.ScreenHolder;
import ui.chatinfo.model.TimeValue;
import ui.chatinfo.model.TimedName;

import java.util.List;
import java.util.Locale;

public class ChatContextMenu extends ClearableWidgetGroup {
    /**
     * Callbacks for the popup actions; the constructor supplies the only implementation, and only
     * when it also builds the popup.
     */
    public interface ChatMenuListener {
        void onClanInvite();

        void onTugOfWar();

        void onOnline();

        void onPrivate();

        void onAnswer();

        void onRace();
    }

    /**
     * Fills the group and holds the message table; its preferred height is the full height that
     * show and hide scale between.
     */
    private Table root;
    /**
     * Set in the constructor before buildMenu runs, because buildMenu reads it to decide whether
     * to add the ban button.
     */
    boolean canBan;
    /**
     * Stays null, like menuListener, for the current user's own messages with a positive sender
     * id, since no popup is built then.
     */
    private ChatPopup menu;
    private ChatMenuListener menuListener;
    private BaseButton banButton;

    private ChatMessageRow messageRow;
    private ChatMessage message;
    private boolean isPrivate = false;
    /**
     * Height reported while not expanded; the show and hide actions move it between zero and
     * root's preferred height.
     */
    private float animatedHeight = 0;
    private float lastY;
    /**
     * When true, getPrefHeight returns the full height. The constructor copies the animated
     * argument here, so a menu built with true starts at full height and show returns without
     * animating.
     */
    private boolean expanded = false;
    /**
     * Run by onReport. It builds a ReportPopup prefilled with the room title, the author's full
     * display name, the message text and the sender id.
     */
    private Action complainAction = new Action() {
        @Override
        public void run() {
            final String currentRoom = GameApp.getInstance().getUserPreferences().getString("currentRoom");
            final String currentRoomTitled;
            // Only room keys starting with PUBLIC are changed: the prefix is removed and the rest
            // is upper-cased, so a key of "PUBLICxy" becomes "XY". Other keys are used as they
            // are.
            if (currentRoom.startsWith("PUBLIC")) {
                currentRoomTitled = currentRoom.replaceAll("PUBLIC", "").toUpperCase(Locale.ENGLISH);
            } else {
                currentRoomTitled = currentRoom;
            }
            // The label reads "CHAT_COMPLAINT [XY]: " followed by the author's name and the text.
            // The sender id goes in through setDelay and -1 through setDuration.
            final ReportPopup popup = ReportPopup.withReason(((DefaultActorBuilder) ((DefaultActorBuilder) new DefaultActorBuilder()
                    .setStyle(ComplaintProtos.ComplaintSubject.SUBJECT_INSULT)
                    .setKind(ComplaintProtos.ComplaintReason.COMPLAIN_USER)
                    .setLabel("CHAT_COMPLAINT [" + currentRoomTitled + "]: " + message.getAuthor().getFullDisplayName() + " " + message.getText())
                    .setDelay(message.getSenderId())
                    .setDuration(-1L))
                    .setStage(getStage()))
                    .setActor(ChatContextMenu.this));
            // In this listener onPositive only closes the popup; onNegative is the branch that
            // hands submitComplaint to popup.onConfirm.
            popup.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onPositive() {
                    popup.hide();
                }

                @Override
                public void onNegative() {
                    popup.onConfirm(() -> submitComplaint());
                }

                private void submitComplaint() {
                    // The complaint names the message's sender id; the GuardedTask is tied to the
                    // current stage.
                    GameApp.getInstance().getUserSession().complainAboutUser(message.getSenderId(), new GuardedTask(getStage()));
                }
            });
            popup.showOnStage(getStage());
        }
    };
    private RoomType chatType;

    /**
     * Requires a message with an author and a logged-in user whose car state has a user type. The
     * group ends invisible at (0, 0), so a caller must position it and call show.
     */
    public ChatContextMenu(ChatMessage message, RoomType chatType, boolean animated) {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        this.chatType = chatType;
        // Must be set before ChatMessageRow and buildMenu are created, because both read it.
        isPrivate = chatType == RoomType.PRIVATE;
        expanded = animated;
        UserInfo userInfo = message.getAuthor();
        this.message = message;
        messageRow = new ChatMessageRow(message, isPrivate);
        root = new Table();
        root.setFillParent(true);
        root.setTouchable(Touchable.enabled);
        // Compares the author's role with the current user's role taken from the user's car state.
        this.canBan = hasBanPermission(message.getAuthor().getUserType(), GameApp.getInstance().getUser().getCarState().getUserType());
        final long senderId = message.getSenderId();

        Table messageTable = new Table();
        // 10 padding above and below, 50 on the left and right.
        messageTable.add(this.messageRow).pad(10, 50, 10, 50).grow().left();

        // The popup is built for messages from anyone else, and also for any message whose sender
        // id is zero or below, even if it matches the current user's id.
        if (isNotOwner(senderId) || message.getSenderId() <= 0) {
            Clan session = GameApp.getInstance().getClan();
            GuildMember member = null;
            if (session != null) {
                member = session.findMember(GameApp.getInstance().getUser().getId());
            }
            // Invites stay enabled only when the author has no team id, the current user has a
            // clan, is found in it, and has a rank with canInvite. For example, an author already
            // in a team always gets a disabled invite button.
            boolean disable = !(message.getAuthor().getTeamId() == null && session != null && member != null && member.getRank().canInvite);
            root.addListener(new VisibleClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The label's stage position anchors the popup next to the text.
                    Vector2 position = GameUtils.toStageCoordinates(messageRow.messageLabel);
                    float actorX = position.x;
                    float actorY = position.y;
                    float labelWidth = messageRow.messageLabel.getWidth();
                    // The width is capped when the label plus 600 does not fit. For example, if
                    // this menu is 1920 wide and the label is 1400, then 1400 + 600 > 1920, so 960
                    // is used.
                    if (labelWidth + 600 > getWidth()) {
                        labelWidth = getWidth() / 2;
                    }
                    // A fresh copy of the row, in pressed colours, is handed to the popup along
                    // with this menu.
                    menu.positionAt(createCopy(), ChatContextMenu.this);
                    menu.positionAttachment(actorX, actorY, labelWidth, getHeight() * 0.5f, 132, 40, Align.right);
                    menu.showOnStage(getStage());
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The pressed background lasts from touch down until touch up, whether or not
                    // the tap ends as a click.
                    messageRow.highlight();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    messageRow.unhighlight();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
            // Created after the click listener, which is safe because the listener only reads menu
            // when a click happens later.
            this.menu = new ChatPopup();
            this.menu.setAttachment(buildMenu(message, disable));
            this.menuListener = new ChatMenuListener() {
                @Override
                public void onClanInvite() {
                    // Three cases: with no clan, or no free slot, a one-button message is shown;
                    // otherwise a yes/no confirmation follows.
                    if (GameApp.getInstance().getClan() == null) {
                        MessageWindow messageWindow = MessageWindow.ofMessage("L_INVITE_TO_CLAN_NO_CLAN", false);
                        messageWindow.setConfirmListener(messageWindow::hide);
                        messageWindow.showOnStage(getStage());
                    } else if (GameApp.getInstance().getClan().hasRoom() == false) {
                        MessageWindow messageWindow = MessageWindow.ofMessage("L_INVITE_TO_CLAN_NO_FREE_SLOTS", false);
                        messageWindow.setConfirmListener(messageWindow::hide);
                        messageWindow.showOnStage(getStage());
                    } else {
                        final ConfirmDialog confirmDialog = (ConfirmDialog) ConfirmDialog.createYesNo("L_INVITE_TO_CLAN");
                        confirmDialog.setLocalizedTitle("L_INVITE_TO_CLAN_SENDER").useSmallSize();
                        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onNegative() {
                                // The overlay shown here is hidden in onSuccess of the invite task.
                                getStage().showOverlay(null);
                                // The request targets the sender id. The dialog is hidden right
                                // after the request is sent, not when it completes.
                                GameApp.getInstance().getUserSession().inviteToClan(message.getSenderId(), new GuardedTask(getStage()) {
                                    @Override
                                    public void onSuccess(Packet packet) {
                                        ChatContextMenu.this.getStage().hideOverlay();
                                    }
                                });
                                confirmDialog.hide();
                            }

                            @Override
                            public void onPositive() {
                                confirmDialog.hide();
                            }
                        });
                        confirmDialog.showOnStage(getStage());
                    }
                }

                @Override
                public void onAnswer() {
                    // An empty display name falls back to the numeric sender id; for example, an
                    // empty name with id 42 gives "42".
                    String displayName = userInfo.getDisplayName();
                    displayName = displayName.isEmpty() ? String.valueOf(message.getSenderId()) : displayName;
                    postToStage(new TimedName(displayName, message.getSenderId()));
                }

                // This handler and the next three each pass one holder object to postToStage: the
                // author, the whole message, or the sender id.
                @Override
                public void onTugOfWar() {
                    postToStage(new ScreenHolder(message.getAuthor()));
                }

                @Override
                public void onOnline() {
                    postToStage(new SceneHolder(message.getAuthor()));
                }

                @Override
                public void onPrivate() {
                    postToStage(new ConfigHolder(message));
                }

                @Override
                public void onRace() {
                    postToStage(new TimeValue(message.getSenderId()));
                }
            };
        }
        root.add(messageTable).grow();

        root.pack();
        addActor(root);
        pack();

        setVisible(false);
        setPosition(0, 0);
    }

    /**
     * Used only by createCopy. It leaves every field at its default, so createCopy must set root,
     * message and messageRow itself.
     */
    private ChatContextMenu() {
    }

    /*
     *  Whether the current user may ban the author in chat
     * */
    private boolean hasBanPermission(UserRole author, UserRole me) {
        boolean canBeBannedByAdmin = author.hasPermission(AdminPermission.CAN_BE_BANNED_IN_CHAT_BY_ADMIN);
        boolean canBeBanned = author.hasPermission(AdminPermission.CAN_BE_BANNED_IN_CHAT);
        boolean canBanAdmin2 = me.hasPermission(AdminPermission.ADD_ADMIN_CHAT_BAN);
        boolean canBan2 = me.hasPermission(AdminPermission.ADD_CHAT_BAN);
        // A holder of ADD_ADMIN_CHAT_BAN may ban authors with either banned-in-chat permission. A
        // holder of only ADD_CHAT_BAN needs the author to have CAN_BE_BANNED_IN_CHAT. With neither
        // permission the result is false.
        if (canBanAdmin2) {
            return canBeBannedByAdmin || canBeBanned;
        } else if (canBan2) {
            return canBeBanned;
        }
        return false;
    }

    /**
     * Stacks 430×100 buttons with 15 spacing on a nine-patch background. While the current user
     * has an active car, the race, invite, online and tug-of-war buttons are disabled.
     */
    private Table buildMenu(ChatMessage message, boolean disable) {
        boolean transformed = GameApp.getInstance().getUser().hasActiveCar();
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        Table table = new Table();
        table.setBackground(new NinePatchDrawable(atlas.createPatch("context_menu_bg")));
        table.pad(25);
        table.defaults().spaceBottom(15);
        // The reply button is left out in private rooms, where the private button already targets
        // the author.
        if (!isPrivate) {
            SoundButton answerButton = ChatPopup.createButton(ChatMenuAction.CHAT_ANSWER);
            answerButton.register(new ClickEventListener() {
                @Override
                public void onClicked(Object payload) {
                    onAnswer(payload);
                }
            });
            table.add(answerButton).size(430, 100).row();
        }
        SoundButton privateButton = ChatPopup.createButton(ChatMenuAction.CHAT_PRIVATE);
        privateButton.register(new ClickEventListener() {
            @Override
            public void onClicked(Object payload) {
                onPrivate(payload);
            }
        });
        BaseButton raceButton = ChatPopup.createButton(ChatMenuAction.CHAT_RACE);
        raceButton.register(new ClickEventListener() {
            @Override
            public void onClicked(Object payload) {
                onRace(payload);
            }
        });
        raceButton.setDisabled(transformed);
        BaseButton invitebutton = ChatPopup.createButton(ChatMenuAction.CHAT_INVITE);
        invitebutton.register(new ClickEventListener() {
            @Override
            public void onClicked(Object payload) {
                onClanInvite(payload);
            }
        });
        // Invite is disabled either by the active car or by the clan check made in the
        // constructor.
        invitebutton.setDisabled(transformed || disable);

        table.add(privateButton).size(430, 100).row();
        table.add(raceButton).size(430, 100).row();
        table.add(invitebutton).size(430, 100).row();

        // The online entry exists only when the nativeHooksEnabled build flag is set.
        if (BuildConfig.nativeHooksEnabled) {
            BaseButton onlineButton = ChatPopup.createButton(ChatMenuAction.CHAT_ONLINE);
            onlineButton.register(new ClickEventListener() {
                @Override
                public void onClicked(Object payload) {
                    onOnline(payload);
                }
            });
            onlineButton.setDisabled(transformed);
            table.add(onlineButton).size(430, 100).row();

            BaseButton tugOfWarButton = ChatPopup.createButton(ChatMenuAction.CHAT_TUG_OF_WAR);
            tugOfWarButton.register(new ClickEventListener() {
                @Override
                public void onClicked(Object payload) {
                    onTugOfWar(payload);
                }
            });
            tugOfWarButton.setDisabled(transformed);
        }
        // The report entry needs a non-private room, the vsyncEnabled build flag, and an author
        // whose user type is not staff.
        if (!isPrivate) {
            if (BuildConfig.vsyncEnabled) {
                if (!message.getAuthor().getUserType().isStaff()) {
                    SoundButton complainButton = ChatPopup.createButton(ChatMenuAction.CHAT_REPORT);
                    complainButton.register(new ClickEventListener() {
                        @Override
                        public void onClicked(Object payload) {
                            onReport(payload);
                        }
                    });
                    table.add(complainButton).size(430, 100).row();
                }
            }
        }

        // add moderator menu
        if (canBan) {
            // Added last and without row(), since nothing follows it.
            this.banButton = createBanButton();
            table.add(banButton).size(430, 100);
        }
        // Packed so the popup knows the table's final size before it is shown.
        table.pack();
        return table;
    }

    /**
     * Opens a yes/no dialog that shows the author's name in colour markup; choosing onNegative
     * closes it and sends the ban.
     */
    private BaseButton createBanButton() {
        BaseButton banButton = ChatPopup.createButton(ChatMenuAction.CHAT_BAN);
        banButton.setClickSound(ChatMenu.chatButtonSound);
        banButton.register(new ClickEventListener() {
            @Override
            public void onClicked(Object payload) {
                final ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog
                        .createYesNo("S_CHAT_BAN_CONFIRM_TITLE")
                        .setTitle(GameAssets.getInstance().getString("S_CHAT_BAN_CONFIRM_MESSAGE", "[#FF7259]" + message.getAuthor().getDisplayName() + "[]")).useSmallSize();
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    public void onNegative() {
                        dialog.hide();
                        // The id, room and stage are captured before the request, so the callbacks
                        // use these values even if the menu is later removed.
                        final long toBanId = message.getSenderId();
                        final String roomId = GameApp.getInstance().getUserPreferences().getString("currentRoom");
                        final BaseStage stage = getStage();
                        // Catches only exceptions thrown while making the call; the error window
                        // shows the sender id and the exception's message.
                        try {
                            // finish shows the error text and onSuccess the success text, each with
                            // the target id formatted into it.
                            GameApp.getInstance().getUserSession().banInChat(toBanId, roomId, new GuardedTask(stage) {
                                @Override
                                public void finish(Packet packet) {
                                    super.finish(packet);
                                    BaseErrorWindow.showWithTitle("S_CHAT_BAN_ERROR", String.format(GameAssets.getInstance().getString("S_CHAT_BAN_BAD_PACK"), "" + toBanId), ChatContextMenu.this.getStage());
                                }

                                @Override
                                public void onSuccess(Packet packet) {
                                    BaseErrorWindow.showWithTitle("S_CHAT_BAN_SUCCESS", String.format(GameAssets.getInstance().getString("S_CHAT_BAN_MSG"), "" + toBanId), ChatContextMenu.this.getStage());
                                }
                            });
                        } catch (Exception e) {
                            BaseErrorWindow.showWithTitle("S_CHAT_BAN_ERROR", String.format(GameAssets.getInstance().getString("S_CHAT_BAN_EXCEPTION"), "" + message.getSenderId(), e.getMessage()), getStage());
                        }
                    }

                    public void onPositive() {
                        dialog.hide();
                    }

                });
                dialog.showOnStage(getStage());
            }
        });
        return banButton;
    }

    /**
     * Builds a display-only duplicate: the row in pressed colours with no right padding, with no
     * click listener, popup or menuListener. It is marked expanded, so it reports its full height
     * at once.
     */
    private ChatContextMenu createCopy() {
        ChatContextMenu copy = new ChatContextMenu();
        copy.isPrivate = this.isPrivate;
        copy.message = this.message;
        copy.messageRow = new ChatMessageRow(copy.message, copy.isPrivate, true);
        // Takes the original label's max width so the text wraps at the same points.
        copy.messageRow.setMaxWidth(messageRow.messageLabel.getMaxWidth());
        copy.root = new Table();
        copy.root.setFillParent(true);
        copy.message.getSenderId();

        Table messageTable = new Table();
        messageTable.add(copy.messageRow).pad(10, 50, 10, 0).grow();
        copy.root.add(messageTable).grow();

        copy.root.pack();
        copy.addActor(copy.root);
        copy.pack();

        copy.setVisible(false);
        copy.expanded = true;
        copy.setPosition(0, 0);
        return copy;
    }

    private boolean isNotOwner(long userId) {
        return GameApp.getInstance().getUser().getId() != userId;
    }

    /**
     * Each of these helpers hides the popup first, then forwards to the listener if there is one;
     * the payload is ignored.
     */
    private void onAnswer(Object payload) {
        menu.hide();
        if (menuListener != null) {
            menuListener.onAnswer();
        }
    }

    private void onPrivate(Object payload) {
        menu.hide();
        if (menuListener != null) {
            menuListener.onPrivate();
        }
    }

    private void onRace(Object payload) {
        menu.hide();
        if (menuListener != null) {
            menuListener.onRace();
        }
    }

    private void onClanInvite(Object payload) {
        menu.hide();
        if (menuListener != null) {
            menuListener.onClanInvite();
        }
    }

    /**
     * This one and onTugOfWar go through GarageStage.showDemoWarning, passing the handler as the
     * callback. The menu must therefore sit on a GarageStage, or the cast throws.
     */
    private void onOnline(Object payload) {
        menu.hide();
        if (menuListener != null) {
            ((GarageStage) getStage()).showDemoWarning(menuListener::onOnline);
        }
    }

    private void onTugOfWar(Object payload) {
        menu.hide();
        if (menuListener != null) {
            ((GarageStage) getStage()).showDemoWarning(menuListener::onTugOfWar);
        }
    }

    private void onReport(Object payload) {
        menu.hide();
        if (complainAction != null) {
            complainAction.run();
        }
    }

    public long getUserId() {
        return message.getSenderId();
    }

    /**
     * Narrows the return type; the cast assumes the menu is only ever added to a BaseStage.
     */
    @Override
    public BaseStage getStage() {
        return (BaseStage) super.getStage();
    }

    /**
     * Passes the width on to the row, which skips relayout when the width is unchanged, then
     * validates this group.
     */
    public void setMessageWidth(float parentWidth) {
        this.messageRow.setMaxWidth(parentWidth);
        super.validate();
    }

    /**
     * Makes layout see the animated height. For example, with a root preferred height of 200 and
     * interpolated progress of 0.5 during show, both methods return 100.
     */
    @Override
    public float getHeight() {
        return getPrefHeight();
    }

    @Override
    public float getPrefHeight() {
        float fullSize = root.getPrefHeight();
        if (expanded) {
            return fullSize;
        } else {
            return animatedHeight;
        }
    }

    @Override
    public float getPrefWidth() {
        // Follows the parent's width, or 1920 when the menu has no parent.
        return getParent() != null ? getParent().getWidth() : 1920;
    }

    /**
     * Cancels any running show, then shrinks the menu over 0.3 s with sine easing. The group
     * removes itself when the shrink ends, before the queued 0.1 s fade-out.
     */
    public void hide() {
        clearActions();
        expanded = false;
        // Starts from the full height so the first frame does not jump.
        animatedHeight = root.getPrefHeight();
        TemporalAction size = new TemporalAction() {
            @Override
            protected void end() {
                super.end();
                ChatContextMenu.this.remove();
            }

            @Override
            protected void update(float percent) {
                animatedHeight = (root.getPrefHeight() * (1 - percent));
                // Invalidates up the hierarchy so the parent re-lays out at every step.
                invalidateHierarchy();
            }
        };
        size.setDuration(0.3f);
        size.setInterpolation(Interpolation.sine);
        addAction(Actions.sequence(size,
                Actions.fadeOut(0.1f, Interpolation.sine)));
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        // Records the y of the last setBounds call.
        this.lastY = y;
    }

    /**
     * Makes the group visible at once; an already expanded menu returns here without animating.
     */
    public void show() {
        setVisible(true);
        if (expanded) {
            return;
        }
        getColor().a = 0;
        // Clearing actions cancels a hide in progress, so its end step cannot remove the menu
        // mid-show.
        clearActions();
        animatedHeight = 0;
        expanded = false;
        // Grows over 0.3 s with sine easing from fully transparent, then fades in over 0.1 s.
        // expanded becomes true when the growth ends.
        TemporalAction size = new TemporalAction() {
            @Override
            protected void end() {
                super.end();
                expanded = true;
            }

            @Override
            protected void update(float percent) {
                animatedHeight = root.getPrefHeight() * percent;
                invalidateHierarchy();
            }
        };
        size.setDuration(0.3f);
        size.setInterpolation(Interpolation.sine);
        addAction(Actions.sequence(size,
                Actions.fadeIn(0.1f, Interpolation.sine)));
    }

    /**
     * Lays out a user line (rank badge, flags, clan tag, name, private recipient tag) above a
     * bubble holding the wrapped text. The bubble switches between two backgrounds when pressed.
     */
    private static class ChatMessageRow extends Table {
        private Table bubble;
        NinePatchDrawable normalBg;
        NinePatchDrawable highlightBg;
        private final PatternFormatter nameFormat = new PatternFormatter("|{0}|");
        private AutoSizeLabel messageLabel;

        public ChatMessageRow(ChatMessage message, boolean isPrivate) {
            this(message, isPrivate, false);
        }

        /**
         * Later checks override earlier ones: default, then own message, then pressed, then staff
         * or sender -1, then staff and pressed. For example, the user's own message in the pressed
         * state gets paletteColor009.
         */
        private Color pickNameColor(ChatMessage message, boolean pressed) {
            Player user = GameApp.getInstance().getUser();
            boolean forMe = message.getSenderId() == user.getId();
            boolean demo = message.getAuthor().getUserType().isStaff() || message.getSenderId() == -1;
            Color color = ColorPalette.paletteColor108;
            if (forMe) {
                color = ColorPalette.paletteColor027;
            }
            if (pressed) {
                color = ColorPalette.paletteColor009;
            }
            if (demo) {
                color = ColorPalette.paletteColor241;
            }
            if (demo && pressed) {
                color = ColorPalette.paletteColor240;
            }
            return color;
        }

        public void highlight() {
            bubble.setBackground(highlightBg);
        }

        public void unhighlight() {
            bubble.setBackground(normalBg);
        }


        /**
         * Returns early when the width is unchanged, so repeated calls cause no relayout.
         */
        public void setMaxWidth(float width) {
            if (width == this.messageLabel.getMaxWidth()) {
                return;
            }
            messageLabel.setMaxWidth(width);
            messageLabel.invalidate();
            bubble.invalidate();
            super.validate();
        }

        public ChatMessageRow(ChatMessage message, boolean isPrivate, boolean pressed) {
            DistanceFieldFont rubikRegularFont = GameAssets.getInstance().getRubikMediumFont();
            Player user = GameApp.getInstance().getUser();
            UserInfo userInfo = message.getAuthor();
            boolean forMe = message.getSenderId() == user.getId();
            boolean inReplyToMe = message.getReplyToId() == user.getId();
            TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
            Table userBlock = new Table();
            Color nameColor = pickNameColor(message, pressed);

            Color messageColor = ColorPalette.paletteColor041;

            AutoSizeLabel userNameLabel = AutoSizeLabel.createWithColor(userInfo.getDisplayName(), rubikRegularFont, nameColor, 25);
            messageLabel = AutoSizeLabel.createWithColor(message.getText(), GameAssets.getInstance().getRubikRegularFont(), messageColor, 27);
            messageLabel.setWrap(true);

            Champ details = userInfo.getDetails();
            // A rank badge appears only for starred details, sized 38×42.
            if (details.isStarred()) {
                RankBadge recordBadge = new RankBadge();
                recordBadge.setTier(details.getBaseColor());
                recordBadge.setRank(details.getCurrentIndex());
                recordBadge.setHidden(!details.isStarred());
                recordBadge.update();
                userBlock.add(recordBadge).size(38, 42).space(4);
            }

            List<Integer> userBadges = userInfo.getBadges();
            // One flag image per badge index from the set_flag regions, each 56×40.
            for (Integer i : userBadges) {
                SafeImage image = new SafeImage(atlas.findRegion("set_flag", i));
                userBlock.add(image).width(56).height(40).padLeft(2).padRight(2);
            }
            // The last flag gets 20 of right padding to separate the flags from the clan tag or
            // name.
            if (userBadges.size() > 0) {
                userBlock.getCells().get(userBlock.getCells().size - 1).padRight(20);
            }

            if (userInfo.hasTeam()) {
                AutoSizeLabel teamNameLabel = AutoSizeLabel.createEmptyWithColor(rubikRegularFont, ColorPalette.paletteColor161, 25);
                // The clan is wrapped in the |…| pattern.
                teamNameLabel.setText(nameFormat.formatObject(userInfo.getClan()));
                userBlock.add(teamNameLabel).padRight(6);
            }

            userBlock.add(userNameLabel);
            // In private rooms, the user's own messages get a tag built from the forwardedFrom
            // user's display name.
            if (isPrivate && forMe) {
                Table fromToUser = new Table();
                NinePatchDrawable srcDrawable = new NinePatchDrawable(atlas.createPatch("private_forPlayer_bg"));
                fromToUser.setBackground(srcDrawable);
                AutoSizeLabel recipient = AutoSizeLabel
                        .createWithColor(GameAssets.getInstance().getString("L_CHAT_ITEM_FOR_USER", message.getForwardedFrom().getDisplayName()),
                                GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor002, 26);
                fromToUser.add(recipient);
                fromToUser.pad(8, 18, 8, 18);
                userBlock.add(fromToUser).padLeft(24);
            }

            // The reply-to-me backgrounds are used only outside private rooms.
            if (inReplyToMe && !isPrivate) {
                normalBg = new NinePatchDrawable(atlas.createPatch("chat_message_forMe_bg_up"));
                highlightBg = new NinePatchDrawable(atlas.createPatch("chat_message_forMe_bg_down"));
            } else {
                normalBg = new NinePatchDrawable(atlas.createPatch("chat_message_bg_up"));
                highlightBg = new NinePatchDrawable(atlas.createPatch("chat_message_bg_down"));
            }
            bubble = new Table();
            bubble.setBackground(normalBg);

            bubble.add(messageLabel).padLeft(15).padRight(15).grow();
            add(userBlock).left().padLeft(6).row();
            add(bubble).left().expand();
            left();
        }

    }

}
