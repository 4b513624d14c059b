/*
 * Runs a full-screen walkie-talkie menu that lists the user's chat channels on the left and a
 * five-digit keypad on the right, for entering a code to join or create a channel. Key presses
 * edit the shared channelCode string, and refreshDisplay copies it to the digit labels before
 * updateButtonStates decides whether submit is enabled. Submitting either posts a TextHolder event
 * for a known code or asks the user session to create a room. The channels map and the channelList
 * group are kept in step by addChannel and the delete callback, and busy gates the create and
 * delete requests. Event bus handlers keep each list item's unread count current.
 */
package game.core.client.ui.chat.channel;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Sort;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stage.HubScreen;
import app.game.core.GuardedTask;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.core.game.screen.menu.BaseScreen;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.chat.ChannelItem;
import ui.chatinfo.model.LabelHolder;
import ui.chatinfo.model.ResourceLoader;
import ui.chatinfo.model.ResourceRef;
import ui.chatinfo.model.TextHolder;
import app.transaction.text.ChatInput;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.chat.room.ChatRoom;
import app.chat.room.RoomType;
import app.client.net.proto.messages.MessagesProto;
import app.error.GameException;
import net.ixvevel.Packet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.engio.mbassy.listener.Handler;

/**
 * Панель управления приемо-передатчиком
 */
public class ResultPanel extends BaseScreen {


    /**
     * Callbacks a ChannelItem fires from its own rename and delete controls; addChannel binds each
     * one to the item's channel code.
     */
    public interface ChannelActions {
        void onRename();
        void onDelete();
    }

    private final TextureAtlas atlas;
    private final DistanceFieldFont font;
    /**
     * Fixed width of the left list panel; layout and showAnimated both place the right panel and
     * divider after this width plus dividerWidth.
     */
    private final float panelWidth = 700f;
    private final float dividerWidth = 4f;
    private final float topPadding = 40f;

    /**
     * Seconds used by every slide and fade in showAnimated.
     */
    private final float animationDuration = 0.3f;

    /**
     * Код вводимого канала
     */
    private String channelCode = "";

    /**
     * Каналы пользователя по коду канала
     */
    private HashMap<String, ChannelItem> channels = new HashMap<String, ChannelItem>();

    /**
     * Shared by channel creation and channel deletion, so a request of either kind is ignored
     * while the flag is set.
     */
    private boolean busy = false;

    private SafeImage background;
    private List<BaseButton> buttons;

    private String infoText;
    private String helpText;
    private String warnText;

    /**
     * Supplies the "adjective noun" name sent with each newly created channel.
     */
    private NameGenerator nameGenerator;

    private AutoSizeLabel.AutoSizeLabelStyle normalStyle;
    private AutoSizeLabel.AutoSizeLabelStyle fullStyle;
    private AutoSizeLabel statusLabel;

    /**
     * Панель - список каналов
     */
    private Table leftPanel;
    /**
     * Cell of leftPanel that shows either channelList or the emptyView placeholder; it is swapped
     * as channels are added and removed.
     */
    private Cell listCell;

    private Table rightPanel;
    private SafeImage divider;

    private Table keypad;

    // компоненты списока каналов
    private VerticalGroup channelList;
    private Table emptyView;

    // компоненты клавиатуры
    private BaseButton submitButton;

    /* компоненты отображения */
    private AutoSizeLabel[] keyLabels;
    private SafeImage[] emptySlots;

    public ResultPanel(HubScreen hub) {
        super(hub, false);

        // The common atlas is kept in a field because buildKeypad, createButtonStyle and the
        // keypad drawables all read it.
        atlas = GameAssets.getInstance().getCommonAtlas();
        font = GameAssets.getInstance().getUbuntuMediumFont();

        //---------------------
        //фон
        background = new SafeImage(GameAssets.getInstance().getUiElementsAtlas().findRegion("bg"));
        background.setFillParent(true);
        addActor(background);

        //---------------------
        //общие компоненты
        buttons = new ArrayList<>();

        // Status line texts: infoText for an empty list, helpText for one to six channels,
        // warnText once seven or more exist.
        infoText = GameAssets.getInstance().getString("L_CHAT_MENU_CHAT_CHANNELS_INFO");
        helpText = GameAssets.getInstance().getString("L_CHAT_MENU_CHAT_CHANNELS_HELP");
        warnText = GameAssets.getInstance().getString("L_CHAT_MENU_CHAT_CHANNELS_WARN");

        nameGenerator = new NameGenerator();
        // Loads the word lists up front; generateName calls loadWords again, but the loaded flag
        // keeps the lists from being filled twice.
        nameGenerator.loadWords();

        //-------
        normalStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        normalStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
        // Both status styles share font and size and differ only in colour, so switching between
        // them changes only how the status line is coloured.
        normalStyle.baseSize = 29f;
        normalStyle.fontColor = ColorPalette.paletteColor057;

        //-------
        fullStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        fullStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
        fullStyle.baseSize = 29f;
        fullStyle.fontColor = ColorPalette.paletteColor147;

        statusLabel = AutoSizeLabel.createEmpty(normalStyle);
        // Created before buildKeypad and loadChannels so that refreshes run during construction
        // find the label in place.
        statusLabel.setAlignment(Align.left);

        Table statusPanel = new Table();
        statusPanel.add(new SafeImage(GameAssets.getInstance().getUiElementsAtlas().findRegion("icon_info"))).size(40f).left().padRight(22f);
        statusPanel.add(statusLabel).growX();

        //---------------------
        //клавиатура
        keypad = new Table();
        // Must run before any refreshDisplay call, because it creates the keyLabels and emptySlots
        // arrays that the display reads.
        buildKeypad();

        //---------------------
        //левая панель (список каналов)
        channelList = new VerticalGroup();
        // Channel items stack top-down; addChannel appends to this group, so list order is the
        // order channels were added.
        channelList.padBottom(8f).top();

        // label "Каналы"
        AutoSizeLabel countLabel = AutoSizeLabel
                .createWithColor(
                        GameAssets.getInstance().getString("L_CHAT_MENU_CHAT_CHANNELS_COUNT"),
                        GameAssets.getInstance().getUbuntuMediumFont(),
                        ColorPalette.paletteColor057,
                        32f);

        // отображение пустого списка
        emptyView = new Table();
        SafeImage icon = new SafeImage(atlas.findRegion("icon_chat_walkie_talkie"));
        icon.setColor(ColorPalette.paletteColor057);
        // Alpha is set after setColor so the icon keeps the palette colour but draws at 12%
        // opacity.
        icon.getColor().a = 0.12f;

        AutoSizeLabel emptyLabel = AutoSizeLabel
                .createWithColor(
                        GameAssets.getInstance().getString("L_CHAT_MENU_CHAT_NO_CHANNELS"),
                        GameAssets.getInstance().getUbuntuRegularFont(),
                        ColorPalette.paletteColor067,
                        29f);

        emptyView.add(icon).size(285f, 235f).row();
        emptyView.add(emptyLabel).padTop(54f).row();
        // An empty 200-unit cell below the label lifts the placeholder content above the panel's
        // centre.
        emptyView.add().height(200f);

        leftPanel = new Table();
        leftPanel.add(countLabel).padTop(topPadding).top().row();
        // listCell must exist before loadChannels runs, because addChannel and the empty-list
        // check both call setActor on it.
        listCell = leftPanel.add(channelList).padTop(37f).growY();
        // This empty cell only reserves vertical space and a column of dividerWidth; the visible
        // divider is a separate actor placed by layout.
        leftPanel.add().growY().padTop(topPadding).padBottom(topPadding).width(dividerWidth);

        //---------------------
        //разделитель
        divider = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor266));

        //---------------------
        //правая панель (клавиатура)
        rightPanel = new Table();
        rightPanel.add(statusPanel).padTop(topPadding).top().row();
        // expand centres the keypad in the space left under the status panel.
        rightPanel.add(keypad).expand();

        //---------------------
        //список каналов
        loadChannels();

        //---------------------
        //компоновка главной панели

        addActor(leftPanel);
        // Actor order fixes draw order: the divider is drawn above the left panel and below the
        // right panel.
        addActor(divider);
        addActor(rightPanel);

        // не более 7 каналов
        if (channels.size() == 0)
            statusLabel.setText(infoText);
        else if (channels.size() >= 7) {
            // Same three-way status choice as updateButtonStates, but here the submit button is
            // left alone, because buildKeypad already disabled it and the code is empty.
            statusLabel.setStyle(fullStyle);
            statusLabel.setText(warnText);
        } else
            statusLabel.setText(helpText);

        // Registers the @Handler methods below so unread count events reach this panel.
        GameApp.getInstance().getEventBus().subscribe(this);

        // Sizes the panels once so the first showAnimated can read rightPanel's width.
        layout();
    }

    /**
     * Builds a keypad key with a large text label; a null callback gives a key that does nothing
     * when clicked.
     */
    private BaseButton createKeyButton(String text, final Runnable callback) {
        BaseButton button = BaseButton.create(createButtonStyle());
        button.setContent(AutoSizeLabel.createWithColor(text, font, ColorPalette.paletteColor057, 45f));
        button.register((ClickEventListener) event -> {
            if (callback != null)
                callback.run();
        });
        return button;
    }

    /**
     * Отображает диалог переименования канал.
     * Обновляет название канал локально и на сервере.
     * В случае ошибки отображет соответствующее сообщение
     *
     * @param channele код канал
     */
    private void renameChannel(String channele) {
        try {
            // The dialog starts with the room's description, the same text used as the list title;
            // a GameException from the room lookup is shown as an error and no dialog opens.
            RenameDialog dialog = RenameDialog.createRenameDialog(GameApp.getInstance().getUser().getChatRooms().getRoom(channele).getDescription());
            // установка действий по нажатию на кнопки
            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                // The negative button carries the rename action; the positive one only closes the
                // dialog.
                @Override
                public void onNegative() {
                    dialog.hide();
                    // The dialog is hidden before validation, so a rejected name is dropped
                    // without any message. Characters outside the class are stripped first.
                    // Example: "  ab$c " becomes "abc".
                    String name = dialog.getChannelName().replaceAll("[^A-Za-z0-9А-Яа-яёЁ\\s()|#*\\-:.]", "").trim();
                    // A name survives only if it is not empty after filtering, is at least two
                    // characters long and starts with a letter or digit; longer than 17 characters
                    // is not rejected but cut to 17 below.
                    boolean passedIncorrectSymbols = !name.isEmpty();
                    boolean passedTooShort = name.length() >= 2;
                    boolean passedTooLong = name.length() <= 17;
                    boolean passedTrimCheck = name.matches("^[A-Za-z0-9А-Яа-яёЁ].*$");

                    // правильное имя
                    if(passedIncorrectSymbols && passedTooShort && passedTrimCheck) {
                        // обрежим имя, если оно слишком длинное
                        if(!passedTooLong)
                            name = name.substring(0, 17);

                        // если имя не изменилось
                        if (name.equals(channels.get(channele).getName()))
                            return;

                        try {
                            // The local title changes only after renameRoom returns without
                            // throwing, so a server error leaves the old title showing.
                            GameApp.getInstance().getUserSession().renameRoom(channele, name);

                            channels.get(channele).setTitle(name);
                        } catch (GameException e) {
                            getStage().showBattleError(e);
                        }
                    }
                }

                @Override
                public void onPositive() {
                    // Closing without renaming: no text is read and nothing is sent.
                    dialog.hide();
                }
            });

            // отображение на экране
            dialog.showOnStage(getStage());
        } catch (GameException e) {
            getStage().showBattleError(e);
        }
    }

    /**
     * Builds the display and the keypad grid: a display row spanning two columns with backspace as
     * the third, then four rows of three keys, the last being RND, 0 and submit.
     */
    private void buildKeypad() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        // стиль для цифровых индикаторов на клавиатуре
        AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.font = GameAssets.getInstance().getTickingTimeBombFont();
        style.baseSize = 90f;
        style.fontColor = ColorPalette.paletteColor239;

        // Five slots, one per digit of a channel code; refreshDisplay indexes these arrays by
        // character position.
        keyLabels = new AutoSizeLabel[5];
        emptySlots = new SafeImage[5];

        for (int i = 0; i < 5; i++) {
            keyLabels[i] = AutoSizeLabel.createEmpty(style);
            keyLabels[i].setAlignment(Align.center);

            emptySlots[i] = new SafeImage(atlas.findRegion("chat_channels_empty_place"));
            // Each placeholder fills its holder, so the digit label added by addDisplaySlot is
            // drawn on top of it.
            emptySlots[i].setFillParent(true);
        }

        //-----------------------------------
        // панель отображения выбранного канала
        Table display = new Table();
        display.setBackground(new NinePatchDrawable(atlas.createPatch("chat_channels_display")));

        Table displayContent = new Table();

            Table digitsColumn3 = new Table();
            // Slots 0-2 and 3-4 sit in two black frames split by a dot, so a code shows as three
            // digits, a dot, then two digits.
            digitsColumn3.defaults().size(48f, 80f).padLeft(11f);
            digitsColumn3.setBackground(new NinePatchDrawable(this.atlas.createPatch("chat_channels_black_frame")));
                // заполнка ячеек
                addDisplaySlot(digitsColumn3, 0);
                addDisplaySlot(digitsColumn3, 1);
                // Only the last slot in each frame gets right padding, giving equal margins inside
                // the frame.
                addDisplaySlot(digitsColumn3, 2).padRight(11f);

            Table digitsColumn2 = new Table();
            digitsColumn2.defaults().size(48f, 80f).padLeft(11f);
            digitsColumn2.setBackground(new NinePatchDrawable(this.atlas.createPatch("chat_channels_black_frame")));
                // заполнка ячеек
                addDisplaySlot(digitsColumn2, 3);
                addDisplaySlot(digitsColumn2, 4).padRight(11f);

            displayContent.add(digitsColumn3).padRight(11f).padLeft(27f);
            displayContent.add(new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor238, 4f))).size(10f).bottom().padBottom(2f);
            displayContent.add(digitsColumn2).padRight(26f).padLeft(9f);

        display.add(displayContent).grow();

        // Defaults apply to every later keypad cell; the display cell then overrides width and
        // bottom padding.
        keypad.defaults().width(184f).height(110f).padBottom(22f);
        keypad.padTop(75f).padBottom(75f);
        keypad.setBackground(new NinePatchDrawable(this.atlas.createPatch("walkie_talkie_bg")));

        //-----------------------------------
        //кнопка создания канала
        String createText = GameAssets.getInstance().getString("L_CHAT_MENU_CHAT_CHANNELS_CREATE");
        Color color = ColorPalette.paletteColor002;

        AutoSizeLabel label = AutoSizeLabel.createWithColor(createText, font, color, 25f);

        SoundButton.SoundButtonStyle createStyle = new SoundButton.SoundButtonStyle();
        createStyle.up = new NinePatchDrawable(this.atlas.createPatch("chat_create_channel_wt_button_up"));
        createStyle.down = new NinePatchDrawable(this.atlas.createPatch("chat_create_channel_wt_button_down"));
        createStyle.disabled = new NinePatchDrawable(this.atlas.createPatch("chat_create_channel_wt_button_disabled"));

        // colspan(2) lets the display take two of the three columns, leaving the third for
        // backspace.
        keypad.add(display).center().width(400f).colspan(2).padBottom(28f);
        submitButton = BaseButton.create(createStyle);
        submitButton.setContent(label);
        submitButton.applyFeature(new ColorStateStyle()
                .setDefaultColor(color)
                .setDownColor(color)
                .setDisabledColor(ColorPalette.paletteColor237));

        // Submit goes through onSubmitPressed, which calls submitChannel.
        submitButton.register((ClickEventListener) event -> onSubmitPressed(event));
        // Starts disabled because the code is empty; updateButtonStates enables it only for a new
        // five-digit code while fewer than seven channels exist.
        submitButton.setDisabled(true);

        //-----------------------------------
        //кнопка удаления

        BaseButton backspace = BaseButton.create(createButtonStyle());
        backspace.setContent(new SafeImage(this.atlas.findRegion("icon_backspace")));
        backspace.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor057));

        // A gesture listener tells a long press from a tap: a long press clears the whole code, a
        // tap removes one digit.
        backspace.addListener(new ActorGestureListener() {
            @Override
            public boolean longPress(Actor actor, float x, float y) {
                // Clearing the field directly skips deleteLastDigit, so one refresh blanks all
                // five labels.
                channelCode = "";

                refreshDisplay();

                return true;
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // удаляет последнюю цифру, если код канала не пуст
                deleteLastDigit();
            }
        });

        //-----------------------------------
        //сборка клавиатуры

        keypad.add(backspace).padBottom(28f).padLeft(10f).row();

        // Digit keys are added to the buttons list by registerButton; backspace and submit are not
        // added.
        keypad.add(registerButton(createKeyButton("1", () -> pressDigit1()))).padRight(12f);
        keypad.add(registerButton(createKeyButton("2", () -> pressDigit2()))).padLeft(12f).padRight(12f);
        keypad.add(registerButton(createKeyButton("3", () -> pressDigit3()))).padLeft(12f).row();

        keypad.add(registerButton(createKeyButton("4", () -> pressDigit4()))).padRight(12f);
        keypad.add(registerButton(createKeyButton("5", () -> pressDigit5()))).padLeft(12f).padRight(12f);
        keypad.add(registerButton(createKeyButton("6", () -> pressDigit6()))).padLeft(12f).row();

        keypad.add(registerButton(createKeyButton("7", () -> pressDigit7()))).padRight(12f);
        keypad.add(registerButton(createKeyButton("8", () -> pressDigit8()))).padLeft(12f).padRight(12f);
        keypad.add(registerButton(createKeyButton("9", () -> pressDigit9()))).padLeft(12f).row();

        // RND fills all five slots at once through randomChannel, replacing any partial code.
        keypad.add(registerButton(createKeyButton("RND", () -> randomChannel()))).padRight(12f);
        keypad.add(registerButton(createKeyButton("0", () -> pressDigit0()))).padLeft(12f).padRight(12f);
        keypad.add(submitButton).padLeft(12f);

        keypad.pack();
    }

    /**
     * Draws a random code and shows it zero-padded to five digits.
     */
    private void randomChannel() {
        // код канала не длиннее пяти цифр
        int maxChannel = 99999;
        // floor(random * 99999) is 0..99998, and adding 1 gives 1..99999, so "00000" is never
        // produced. Example: random 0.00042 gives floor(41.99958)=41, then 42, shown as "00042".
        int channel = (int) (Math.floor(Math.random() * maxChannel) + 1);
        channelCode = String.format("%05d", channel);

        refreshDisplay();
    }

    /**
     * Joins a known channel or creates a new one for the entered code; "00000" counts as known
     * even though it is never a key from loadChannels, because the unread handlers file public
     * rooms under it.
     */
    private void submitChannel() {
        /* Если номер существует, то сразу же активируем его */
        boolean exists = channels.containsKey(channelCode) || "00000".equals(channelCode);
        if (exists) {
            // now() delivers the TextHolder at once, before closeTopWindow hides this panel.
            GameApp.getInstance().getEventBus().post(new TextHolder(channelCode)).now();

            getStage().closeTopWindow();
        } else
            /* Если номера не существует, то создаём новый канал */
            try {
                // Reached only for codes not in the map; createChannel itself declines when the
                // list holds seven or more channels.
                createChannel();
            } catch (GameException e) {
                getStage().showBattleError(e);
            }
    }

    /**
     * Загружает список каналов
     */
    private void loadChannels() {
        // A GameException from the room lookup is shown as an error and leaves the list empty,
        // without placeholder.
        try {
            // загрузка списка
            List<ChatRoom> rooms = GameApp.getInstance().getUser().getChatRooms().getRoomsByType(RoomType.CHANNELS);

            // сортировка каналов
            Sort sort = new Sort();
            // Rooms are sorted by name, which is also the channel code, so items appear in code
            // order: "00420" before "12345".
            ChatRoom[] arr = rooms.toArray(new ChatRoom[0]);
            sort.sort(arr, new Comparator<ChatRoom>() {
                @Override
                public int compare(ChatRoom room1, ChatRoom room2) {
                    return room1.getName().compareTo(room2.getName());
                }
            });

            // добавление каналов
            for (ChatRoom room: arr)
                addChannel(room.getName(), room.getDescription());

            // отображение плейсхолдера в случае пустого списка
            if (arr.length == 0)
                listCell.setActor(emptyView).expand();

        } catch (GameException e) {
            getStage().showBattleError(e);
        }
    }

    /**
     * The event object is unused; the press always runs submitChannel.
     */
    private void onSubmitPressed(Object event) {
        submitChannel();
    }

    /**
     * Each pressDigitN method appends its own digit through appendDigit, which refreshes the
     * display.
     */
    private void pressDigit1() {
        appendDigit("1");
    }

    private void pressDigit0() {
        appendDigit("0");
    }

    private void pressDigit2() {
        appendDigit("2");
    }

    private void pressDigit3() {
        appendDigit("3");
    }

    private void pressDigit4() {
        appendDigit("4");
    }

    private void pressDigit5() {
        appendDigit("5");
    }

    private void pressDigit6() {
        appendDigit("6");
    }

    private void pressDigit7() {
        appendDigit("7");
    }

    private void pressDigit8() {
        appendDigit("8");
    }

    private void pressDigit9() {
        appendDigit("9");
    }

    /**
     * Отображает диалог подтверждения удаления канал
     *
     * @param channel код удаляемого канал
     */
    private void confirmRemoveChannel(final String channel) {
        // Yes/No dialog; as in the rename dialog, the negative callback runs the delete and the
        // positive one only closes.
        final ConfirmDialog dialog =
                (ConfirmDialog) ConfirmDialog.createYesNo("L_CHAT_MENU_CHAT_CHANNELS_REMOVE_TITLE")
                        .setLocalizedTitle("L_CHAT_MENU_CHAT_CHANNELS_REMOVE_MESSAGE")
                        .useSmallSize();

        // установка действий по нажатию на кнопки
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                // Ignores repeat presses while a create or delete request is in flight.
                if (busy) return;

                // удаление комнаты клиента
                busy = true;
                // The overlay stays up until the success callback or the catch block below hides
                // it.
                getStage().showOverlay(null);

                try {
                    GameApp.getInstance().getUserSession().deleteRoom(channel, new GuardedTask(ResultPanel.this.getStage()) {
                        @Override
                        public void onSuccess(Packet packet) {
                            // удаление канал из списка
                            channelList.removeActor(channels.get(channel));

                            // отображение пустого списка в случае удаления последнего канал
                            if (channelList.getChildren().size == 0)
                                listCell.setActor(emptyView);

                            // The map entry goes after the item is removed, so
                            // channels.get(channel) above still finds the actor.
                            channels.remove(channel);

                            // Removing a channel may drop the count below seven, so submit may
                            // become enabled again for the entered code.
                            updateButtonStates();

                            busy = false;

                            dialog.hide();

                            // если удаляемый канал сейчас используется игроком, то производится сброс
                            if (channel.equals(GameApp.getInstance().getUser().getActiveRoomName())) {
                                GameApp.getInstance().getEventBus().post(new LabelHolder(channel)).now();
                            }

                            owner.hideOverlay();
                        }
                    });
                } catch (GameException e) {
                    // Reached only when deleteRoom throws before a request is sent, so busy, the
                    // dialog and the overlay are all reset here.
                    busy = false;

                    dialog.hide();
                    getStage().hideOverlay();

                    getStage().showBattleError(e);
                }
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });

        dialog.showOnStage(getStage());
    }

    /**
     * Does nothing on an empty code, so repeated taps on backspace are harmless.
     */
    private void deleteLastDigit() {
        if (channelCode.length() > 0) {
            channelCode = channelCode.substring(0, channelCode.length() - 1);
            refreshDisplay();
        }
    }

    /** Обновляет информацию на дисплее и состояние всех кнопок */
    private void refreshDisplay() {
        // Labels up to the code length get one character each; the loop below blanks the rest.
        // Example: "123" fills slots 0-2 and clears 3 and 4.
        for (int i = 0; i < channelCode.length(); i++)
            keyLabels[i].setText(channelCode.substring(i, i + 1));

        for (int i = channelCode.length(); i < 5; i++)
            keyLabels[i].clearText();

        // Each change to the code goes through here, so submit state always follows the latest
        // code.
        updateButtonStates();
    }

    /**
     * Обновляет статусную строку и состояние кнопки создания канала в зависимости от текущего канала
     */
    private void updateButtonStates() {
        /* Если введена неправильная последовательность номера */
        boolean errorChannelSequence = channelCode.length() != 5;

        /* Если канал уже существует, то отправка заблокирована */
        boolean channelExists = channels.containsKey(channelCode);

        /* Заполнен ли список и есть ли в нём каналы */
        boolean isFull = channels.size() >= 7;
        // Checks run in order empty, full, then partial; with seven or more channels submit is
        // disabled and the method returns before the code is examined.
        boolean hasChannels = channels.size() > 0;

        // отображение статусной строки
        if (!hasChannels) {
            statusLabel.setStyle(normalStyle);
            statusLabel.setText(infoText);
        } else
            if (isFull) {
                statusLabel.setStyle(fullStyle);
                statusLabel.setText(warnText);

                submitButton.setDisabled(true);
                return;
            } else {
                statusLabel.setStyle(normalStyle);
                statusLabel.setText(helpText);
            }

        // A code of fewer than five digits, or one already in the list, keeps submit disabled;
        // only a new five-digit code enables it.
        if (errorChannelSequence)
            /* Если введена неправильная последовательность цифр, то отправка заблокирована */
            submitButton.setDisabled(true);
        else
            if (channelExists) {
                /* В случае одинакового ввода канал и уже существующего, то сама отправка его блокируется */
                submitButton.setDisabled(true);
            } else {
                /* В случае если все данные валидны, то отправка разрешена */
                submitButton.setDisabled(false);
            }
    }

    /**
     * Регистрирует кнопку
     * @param button кнопка
     * @return кнопка
     */
    private BaseButton registerButton(BaseButton button) {
        // Collects the button in the buttons list and returns it, so a call can wrap creation
        // inside keypad.add.
        buttons.add(button);
        return button;
    }

    /**
     * Добавляет канал в список
     */
    private void addChannel(final String code, String name) {
        /* Если нет такого канала, то просто добавляем его */
        if (!channels.containsKey(code)) {
            // Duplicate codes are ignored, so reloading or a late server reply cannot add a second
            // item for the same channel.
            final ChannelItem item = new ChannelItem(code, name);
            channelList.addActor(item);
            channels.put(code, item);

            // если список был пуст, то показываем список вместо плейсхолдера
            listCell.setActor(channelList);

            item.setListener(new ChannelActions() {
                @Override
                public void onRename() {
                    renameChannel(code);
                }

                @Override
                public void onDelete() {
                    confirmRemoveChannel(code);
                }
            });

            // установка нажатия на канал
            item.setTouchable(Touchable.enabled);
            item.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // нажатие на кнопки обрабатываются только ими
                    if (event.getTarget() instanceof BaseButton) return;

                    super.clicked(event, x, y);

                    // Shows the clicked channel's code on the display before joining, then closes
                    // the panel like submitChannel does for a known code.
                    channelCode = code;

                    refreshDisplay();

                    GameApp.getInstance().getEventBus().post(new TextHolder(channelCode)).now();

                    getStage().closeTopWindow();
                }
            });
        }
    }

    /**
     * Stacks the placeholder under the digit label for slot i; returns the parent cell so callers
     * can add padding.
     */
    private Cell<Table> addDisplaySlot(Table parent, int i) {
        Table holder = new Table();

        // addActor puts the placeholder outside the table's cell layout, so with fillParent it
        // covers the holder behind the label.
        holder.addActor(emptySlots[i]);
        holder.add(keyLabels[i]).grow();

        return parent.add(holder);
    }

    /**
     * Добавляет символ в индикатор
     * @param digit символ
     */
    private void appendDigit(String digit) {
        // After five digits a sixth press clears the code and drops the pressed digit. Example:
        // "12345" then "6" gives "", not "6".
        if (channelCode.length() < 5) {
            channelCode += digit;
        } else {
            channelCode = "";
        }

        refreshDisplay();
    }

    /**
     * Builds a fresh style for each call; the pressed state is a rounded colour fill instead of a
     * nine-patch.
     */
    private SoundButton.SoundButtonStyle createButtonStyle() {
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("chat_channels_wt_button_up"));
        // Every digit key and backspace gets its own instance of this style.
        style.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor069, 12f);

        return style;
    }

    /**
     * Создаёт новый канал
     */
    private void createChannel() throws GameException {
        // busy blocks a second create while one is in flight. busy is cleared only in onSuccess,
        // after the server reply.
        if (busy) return;

        // The overlay is shown before the duplicate and full checks, so it is on screen even when
        // those checks return.
        getStage().showOverlay(null);

        busy = true;

        // получаем код канал
        String code = channelCode;

        // если канал существует, то возвращаемся
        if (channels.containsKey(code))
            return;

        // Seven channels is the limit, matching the warnText status and the early return in
        // updateButtonStates.
        if (channels.size() >= 7)
            return;

        // генерируем название канала
        String name = nameGenerator.generateName();

        // создание канала на сервере
        GameApp.getInstance().getUserSession().createRoom(code, name, new GuardedTask(getStage()) {
            @Override
            public void finish(Packet packet) {
                // After the base handling, the whole reply packet is also passed to the owner
                // stage.
                super.finish(packet);

                owner.handleLoadedPack(packet);
            }

            @Override
            public void onSuccess(Packet packet) {
                // The reply payload is parsed as a RoomProto and read into the room fetched by code.
                // The room's description then becomes the list title, replacing the locally
                // generated name.
                byte[] bytes = packet.readBytes();
                try {
                    // The room is looked up by the code captured when the request was sent, and
                    // the parsed reply overwrites its data.
                    ChatRoom room = GameApp.getInstance().getUser().getChatRooms().getRoom(code);

                    MessagesProto.RoomProto info = MessagesProto.RoomProto.parseFrom(bytes);
                    room.readFrom(info);

                    // название канала
                    String finalName = room.getDescription();

                    // The item key is the channelCode field read at reply time, while the room
                    // lookup above used the captured code.
                    addChannel(channelCode, finalName);

                    // обновление состояния кнопок
                    updateButtonStates();
                } catch (GameException e) {
                    // Either error is reported, and the overlay is still hidden and busy cleared
                    // below, so the panel accepts new requests.
                    owner.showBattleError(e);
                } catch (InvalidProtocolBufferException e) {
                    owner.reportError(e);
                }

                owner.hideOverlay();

                busy = false;
            }
        });
    }

    @Override
    public void setScreenCallbacks(BaseScreen.ScreenCallbacks callbacks) {
        // Passes straight to the base class; the override adds no behaviour.
        super.setScreenCallbacks(callbacks);
    }

    /**
     * Показываем приемо-передатчик
     */
    @Override
    public void showAnimated(Callback complete) {
        // Stops any slide still running from an earlier show so the new one starts from the set
        // positions.
        clearActions();

        super.showAnimated(complete);

        // Alpha is set to zero after super.showAnimated, then fadeIn brings the whole panel to
        // full opacity over animationDuration.
        getColor().a = 0;

        // Start positions: the left panel just off the left edge at -704, the right panel beyond
        // the right edge, and the divider at -4; all three slide to their layout places.
        leftPanel.setPosition(-panelWidth - dividerWidth, 0);
        rightPanel.setPosition(getWidth() + rightPanel.getWidth(), 0);

        divider.setPosition(-dividerWidth, topPadding);

        leftPanel.addAction(Actions.moveTo(0, 0, animationDuration));
        // The right panel ends at 704, the left panel's width plus the divider, matching layout.
        rightPanel.addAction(Actions.moveTo(panelWidth + dividerWidth, 0, animationDuration, Interpolation.sine));

        divider.addAction(Actions.moveTo(panelWidth, topPadding, animationDuration, Interpolation.sine));
        addAction(Actions.fadeIn(animationDuration, Interpolation.sine));
    }

    @Override
    public void layout() {
        // Sizes come from the panel's own size: the right panel gets the width left after 704
        // units, and the divider is 80 units shorter than the panel, inset by topPadding at both
        // ends.
        super.layout();

        float height = getHeight();
        leftPanel.setSize(panelWidth, height);
        rightPanel.setSize(getWidth() - panelWidth - dividerWidth, height);
        divider.setSize(dividerWidth, height - topPadding * 2f);
    }

    @Handler
    public void onChatRoomResetUnreadCounter(ResourceLoader holder) {
        String roomName = holder.getResource().getType() == RoomType.PUBLIC ? "00000" : holder.getResource().getName();

        ChannelItem room = channels.get(roomName);

        if (room != null)
            room.setUnreadCount(holder.getResource().getUnreadCount());
    }

    @Handler
    public void onMessageRecieve(ResourceRef holder) {

        String roomName = holder.getResource().getType() == RoomType.PUBLIC ? "00000" : holder.getResource().getName();

        ChannelItem room = channels.get(roomName);

        if (room != null)
            room.setUnreadCount(holder.getResource().getUnreadCount());
    }

    /**
     * Диалог переименования канала
     */
    public static class RenameDialog extends ConfirmDialog {

        /**
         * Text field that getChannelName reads; its 17-character limit matches the cut-off in
         * renameChannel.
         */
        private ChatInput input;

        /**
         * Создаёт новый диалог переименования канала
         *
         * @param name наименование
         * @param title заголовок
         * @param positive текст кнопки положительно
         * @param negative текст кнопки отрицательного
         */
        private RenameDialog(String name, String title, String positive, String negative) {
            // Title and button texts are resource keys passed to ConfirmDialog; name is the text
            // put into the input.
            super(title, positive, negative);

            useMediumSize();

            // контент
            Table table = new Table();
            table.padTop(40f);
            table.padLeft(70f);
            table.padRight(70f);

            // ввод имени
            input = ChatInput.createSend();
            input.setText(name);
            input.setMaxLength(17);
            table.add(input).growX().row();

            setContent(table);
        }

        /**
         * Создаёт диалог переименования канала
         *
         * @param name имя канала
         * @return диалог
         */
        public static RenameDialog createRenameDialog(String name) {
            // Fixes the title and button keys; callers supply only the current channel name.
            return new RenameDialog(name,
                    "L_CHAT_MENU_CHAT_RENAME_CHANNELS",
                    "L_RENAME",
                    "L_RENAME_NO");
        }

        @Override
        public void hide() {
            super.hide();

            // Checks the stage first; when the dialog is on a stage it also drops focus and asks
            // to hide the on-screen keyboard so it does not stay open after the dialog closes.
            if (getStage() != null) {
                getStage().unfocusAll();
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        }

        /**
         * Получает новое имя канала
         *
         * @return наименование канала
         */
        public String getChannelName() {
            return input.getText();
        }
    }

    /**
     * Builds channel names from two space-separated word lists read from localized strings.
     */
    private class NameGenerator {

        private List<String> adjectives = new ArrayList<String>();
        private List<String> nouns = new ArrayList<String>();

        private boolean loaded = false;

        /**
         * Both strings are read on each call, but the lists are filled only once thanks to the
         * loaded flag.
         */
        private void loadWords() {
            String adjectivesString = GameAssets.getInstance().getString("L_CHAT_MENU_CHAT_CHANNELS_ADJECTIVES");
            String nounsString = GameAssets.getInstance().getString("L_CHAT_MENU_CHAT_CHANNELS_NOUNS");

            if(!loaded) {
                // Splitting on a single space means a double space yields an empty word in the
                // list.
                for (String adj: adjectivesString.split(" "))
                    adjectives.add(adj);

                for (String noun: nounsString.split(" "))
                    nouns.add(noun);

                loaded = true;
            }
        }

        private int randomIndex(int count) {
            // Returns an index in 0..count-1: floor of random times count.
            return (int)Math.floor(Math.random() * count);
        }

        String generateName() {
            loadWords();

            // Each list is indexed on its own, so any adjective can pair with any noun. Example:
            // index 2 of the adjectives and index 0 of the nouns give "adjective2 noun0".
            int adjectiveIndex = randomIndex(adjectives.size());
            int nounIndex = randomIndex(nouns.size());

            String channelName = adjectives.get(adjectiveIndex) + " " + nouns.get(nounIndex);

            return channelName;
        }

    }

    @Override
    public boolean isOverlay() {
        // Returning true marks this screen as an overlay for the screen code.
        return true;
    }
}
