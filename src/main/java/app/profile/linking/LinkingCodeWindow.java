/*
 * Requests a one-time linking code from the server, shows it with a live validity countdown and
 * lets the player copy it to the clipboard. On a successful request, showCode stores the expiry,
 * starts a one-second Countdown that act advances every frame, and locks the generate button. Each
 * tick, onCountdownTick refreshes the remaining-time text, re-enables the button as regenerate
 * once less than regenThreshold remains, and clears the code when time runs out. Hiding stops the
 * countdown but keeps the expiry, so showInternal restarts ticking and re-locks the button if the
 * same code is still valid.
 */
package app.profile.linking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.stage.GarageStage;
import app.transaction.text.ChatInput;
import app.ui.loot.Countdown;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.window.BaseWindow;
import app.ui.window.TwoButtonWindow;
import app.util.TimerUtils;
import net.ixvevel.Packet;

public class LinkingCodeWindow extends TwoButtonWindow implements Disposable {
    private final float padding = 50;

    /**
     * Remaining-time limit below which a new code may be requested; it is compared with
     * TimerUtils.remainingTime(expiry), whose duration showCode sets in milliseconds.
     */
    private final int regenThreshold = 10000;

    private Countdown timer;
    /**
     * Null until the first successful request, and kept after hide so reopening the window can
     * resume the countdown for the same code.
     */
    private TimerUtils.Timed expiry;

    private final AutoSizeLabel codeLabel;
    private final Table copiedOverlay;
    private final ChatInput codeInput;

    private String code = "";

    public LinkingCodeWindow () {
        super("L_PROFILE_MENU_LINKING_CODE_TITLE", "L_RENAME_NO", "L_PROFILE_MENU_LINKING_CODE_GENERATE");

        GameAssets instance = GameAssets.getInstance();
        TextureAtlas common = instance.loadAtlas("atlas/Common.pack");
        useLargeSize();

        Table content = new Table();
        content.defaults().space(30);

        AutoSizeLabel firstLabel = AutoSizeLabel.createWithColor(instance.getString(
                "L_PROFILE_MENU_LINKING_CODE_FIRST_STEP_TEXT"), instance.getRubikRegularFont(),
                ColorPalette.paletteColorDescription, 25);
        firstLabel.setWrap(true);
        firstLabel.setAlignment(Align.center);
        content.add(firstLabel).growX().row();

        AutoSizeLabel.AutoSizeLabelStyle autoSizeLabelStyle = BaseWindow.defaultLabelStyle();
        autoSizeLabelStyle.baseSize = 25;
        autoSizeLabelStyle.font = GameAssets.getInstance().getRubikMediumFont();
        autoSizeLabelStyle.fontColor = ColorPalette.paletteColor021;
        codeLabel = AutoSizeLabel.createWithStyle("", autoSizeLabelStyle);
        content.add(codeLabel).expandX().center().row();

        codeInput = ChatInput.createChatAligned(Align.center);
        codeInput.setMaxLength(20);
        codeInput.setInteractive(false); // Display only
        content.add(codeInput).growX().row();

        copiedOverlay = new Table();
        NinePatchDrawable patchDrawable = new NinePatchDrawable(common.createPatch("copy_anim_bg"));
        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.font = instance.getRubikMediumFont();
        labelStyle.fontColor = Color.valueOf("37AA50");
        labelStyle.baseSize = 25;
        Label copied = AutoSizeLabel.createWithStyle(instance.getString("L_PROFILE_MENU_LINKING_COPIED"), labelStyle);
        copiedOverlay.setFillParent(true);
        copiedOverlay.setBackground(patchDrawable);
        copiedOverlay.add(copied);
        // Starts fully transparent on top of the copy button; the click handler fades it in and
        // out to confirm a copy.
        copiedOverlay.getColor().a = 0;

        Table copyButton = new Table();
        copyButton.setBackground(new NinePatchDrawable(common.createPatch("copy_button_bg")));

        copyButton.add(new SafeImage(common.findRegion("copy_icon"))).padRight(20);
        Label label = AutoSizeLabel.createWithColor(instance.getString("L_PROFILE_MENU_LINKING_COPY"),
                instance.getRubikMediumFont(), ColorPalette.paletteColor041, 25);
        copyButton.add(label);
        copyButton.setFillParent(true);

        // A plain Group does no layout of its own, so its size is fixed here. The width is the
        // copy button plus 50 units of padding or the overlay, whichever is wider, and the height
        // is the overlay background's minimum height. Both fill-parent tables then take this size.
        float width = Math.max(copyButton.getPrefWidth() + padding, copiedOverlay.getPrefWidth());
        float backgroundHeight = patchDrawable.getMinHeight();

        Group stack = new Group();
        stack.setSize(width, backgroundHeight);
        stack.addActor(copyButton);
        stack.addActor(copiedOverlay);
        stack.setTouchable(Touchable.enabled);
        stack.addListener(new VisibleClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // A running fade sequence means a copy was just confirmed, and ignoring clicks
                // until it ends keeps the animations from stacking; the full sequence lasts 1.1
                // seconds.
                if (copiedOverlay.hasActions()) {
                    return;
                }

                Clipboard clipboard = Gdx.app.getClipboard();
                // Copies the input's text rather than the code field, so an empty string is copied
                // if no code has been generated yet.
                clipboard.setContents(codeInput.getText());

                copiedOverlay.addAction(Actions.sequence(
                        Actions.fadeIn(0.3f),
                        Actions.delay(0.5f),
                        Actions.fadeOut(0.3f)
                ));
            }
        });
        content.add(stack);

        setContent(content);
        getContentCell().padLeft(100).padRight(100);

        getLeftButton().register(this::onCloseClicked);
        getRightButton().register(this::onGenerateClicked);
    }

    private void onCloseClicked (Object signal) {
        hide();
    }

    private void onGenerateClicked (Object signal) {
        ((GarageStage) getStage()).showOverlay(null);
        GameApp.getInstance().getUserSession().requestLinkingCode(new GuardedTask((GarageStage) getStage()) {
            @Override
            public void onSuccess (Packet response) {
                ((GarageStage) getStage()).hideOverlay();
                // Remember server-generated code.
                code = response.readString();
                // The reply carries the code string followed by its lifetime as a long, which
                // showCode treats as seconds and multiplies by 1000.
                long time = response.readLong();

                showCode(time);

                codeInput.setText(code);
            }
        });
    }

    @Override
    public void showInternal (Callback callback) {
        super.showInternal(callback);
        startCountdown();
        // With no code yet, remaining is 0 and the button keeps its generate state. With, say,
        // 30000 left against a threshold of 10000, the button reads regenerate and stays disabled
        // until a tick finds less than 10000 remaining.
        long remaining = expiry == null ? 0 : TimerUtils.remainingTime(expiry);
        if (remaining >= regenThreshold) {
            getRightButton().setText(GameAssets.getInstance().getString("L_PROFILE_MENU_LINKING_CODE_REGEN"));
            getRightButton().setDisabled(true);
        }
    }

    @Override
    public void act (float delta) {
        super.act(delta);

        if (timer != null) {
            // The Countdown is advanced only from here, so it does not tick while the window is
            // off the stage.
            timer.update(delta);
        }
    }

    private void onCountdownTick (Countdown countdown) {
        long remaining = TimerUtils.remainingTime(expiry);

        // On expiry the code is wiped from both the label and the input, and stopCountdown turns
        // the button back into an enabled generate button.
        if (remaining == 0) {
            codeLabel.setText("");
            codeInput.setText("");

            stopCountdown();
        } else {
            if (remaining < regenThreshold) {
                getRightButton().setText(GameAssets.getInstance().getString("L_PROFILE_MENU_LINKING_CODE_REGEN"));
                getRightButton().setDisabled(false);
            }

            codeLabel.setText(String.format(GameAssets.getInstance().getString("L_PROFILE_MENU_LINKING_CODE_VALID_TIME"),
                    GameUtils.formatSecondsWithUnit(remaining)));
        }
    }

    private void showCode (long time) {
        // The server value is scaled before it builds the LinkExpiry and before it formats the
        // first label, so a reply of 120 becomes 120000.
        time *= 1000; // In ms
        expiry = new LinkExpiry(time);

        TimerUtils.start(expiry);

        // Initial text
        codeLabel.setText(String.format(GameAssets.getInstance().getString("L_PROFILE_MENU_LINKING_CODE_VALID_TIME"),
                GameUtils.formatSecondsWithUnit(time)));

        // Overwrites the timer field; because act updates only that field, any previous countdown
        // simply stops being advanced.
        startCountdown();

        // Update button text.
        getRightButton().setText(GameAssets.getInstance().getString("L_PROFILE_MENU_LINKING_CODE_REGEN"));
        // Stays disabled until a tick finds less than regenThreshold left, so a fresh code cannot
        // be replaced right away.
        getRightButton().setDisabled(true);
    }

    private void startCountdown () {
        if (expiry == null) {
            return;
        }

        timer = new Countdown(1.0f);
        timer.setCallback(this::onCountdownTick);
        timer.start();
    }

    private void stopCountdown () {
        if (timer != null) {
            timer.stop();
            timer = null;
        }

        getRightButton().setText(GameAssets.getInstance().getString("L_PROFILE_MENU_LINKING_CODE_GENERATE"));
        getRightButton().setDisabled(false);
    }

    @Override
    public void dispose () {
        // Clears the stored code and stops ticking, but leaves the input text and the expiry as
        // they are.
        code = "";

        stopCountdown();
    }

    @Override
    public void hide () {
        super.hide();
        // Stopping here also re-enables the button as generate; showInternal re-locks it on the
        // next show if the code is still valid.
        stopCountdown();

        if (getStage() != null) {
            getStage().unfocusAll();

            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }
}
