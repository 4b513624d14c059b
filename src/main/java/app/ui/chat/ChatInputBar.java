/*
 * Provides a fixed 100-high chat input bar whose text field reports submitted text to a listener.
 * After a send it hides the keyboard, starts the CHAT_SEND_MESSAGE cooldown and runs
 * SendIndicatorAction, which shrinks a thin bar above the field as the cooldown runs out.
 * setTargetUser puts a private-chat bar into the text field's input cell, clearTarget empties that
 * cell, and closing the private bar reports a cancel.
 */
package app.ui.chat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.game.core.CooldownType;
import app.player.UserInfo;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.util.TimerUtils;

public class ChatInputBar extends ClearableWidgetGroup implements Disposable {

    public interface ChatInputListener {
        void onSend(String str);

        void onCancel();
    }

    /**
     * While this is null, sends and cancels are ignored and no cooldown is started.
     */
    private ChatInputListener listener;
    private final Table content = new Table();
    private final ChatPrivateBar input;
    private final ChatInput textField;
    /**
     * The text field's input cell; setTargetUser and clearTarget replace its actor.
     */
    private Cell cell;
    private final SendIndicatorAction sendAnimation;

    public ChatInputBar() {
        content.setFillParent(true);
        addActor(content);

        input = new ChatPrivateBar();
        textField = ChatInput.create();
        cell = textField.getInputCell();
        content.add(textField).grow();
        bindListeners();

        // Kept hidden until a send starts the indicator.
        SafeImage barProgress = new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor067, 13));
        barProgress.setVisible(false);
        addActor(barProgress);
        sendAnimation = new SendIndicatorAction(textField, barProgress);
    }

    private void bindListeners() {
        input.setCloseCallback(() -> notifyCancel());
        textField.setSubmitListener(str-> notifySend(str));
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Keyboard focus is dropped only while the bar is on a stage. The cooldown starts before the
     * action is added, so act reads a fresh remaining time, and restart reruns begin to reset the
     * bar.
     */
    private void notifySend(String str) {
        if (this.listener != null) {
            this.listener.onSend(str);
            if (getStage() != null) {
                getStage().unfocusAll();
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
            TimerUtils.start(CooldownType.CHAT_SEND_MESSAGE);
            addAction(sendAnimation);
            sendAnimation.restart();
        }
    }

    public void setText(String escapedName) {
        textField.addMention(escapedName);
    }


    public void setInputEnabled(boolean enabled) {
        textField.setInputEnabled(enabled);
    }

    public void setListener(ChatInputListener listener) {
        this.listener = listener;
    }

    /**
     * Throws IllegalArgumentException for null, before the cell is changed.
     */
    public void setTargetUser(UserInfo toUserInfo) {
        if (toUserInfo == null) {
            throw new IllegalArgumentException("toUserInfo cannot be null");
        }
        input.setInfo(toUserInfo);
        cell.setActor(input);
    }

    /**
     * Stops the indicator and resets the action.
     */
    @Override
    public void dispose() {
        removeAction(sendAnimation);
        sendAnimation.reset();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }


    public void clearTarget() {
        cell.setActor(null);
    }

    /**
     * Fixed at 100; getPrefHeight returns this value too.
     */
    @Override
    public float getHeight() {
        return 100;
    }

    /**
     * Runs each frame while the send cooldown is active. It ends and returns true, so it is
     * removed, once the cooldown expires.
     */
    private static class SendIndicatorAction extends Action {

        private float startWidth;
        private float barStart;
        private float barX;
        private float endWidth;
        private final SafeImage bar;
        private final ChatInput input;

        @Override
        public boolean act(float delta) {
            CooldownType cooldown = CooldownType.CHAT_SEND_MESSAGE;
            if (TimerUtils.isExpired(cooldown)) {
                end();
                return true;
            }
            // Progress is 1 minus remaining time over duration; for example, 750 remaining of 3000
            // gives 0.75.
            update(1- TimerUtils.remainingTime(cooldown)*1f/cooldown.getDuration());
            return false;
        }

        protected void begin() {
            startWidth = bar.getParent().getWidth();
            barStart = 0;
            barX = 0;
            endWidth = startWidth;
            bar.setSize(startWidth, 5);
            // Placed 5 high, 4 above the parent's top edge.
            bar.setPosition(barX, bar.getParent().getHeight() + 4);
            bar.setVisible(true);
            input.reset2();
        }

        public void end() {
            bar.setVisible(false);
            input.reset2();
        }

        @Override
        public void restart() {
            begin();
        }

        /**
         * Width goes from startWidth to 0 while x goes from 0 to startWidth, so the right end
         * stays fixed. With a width of 800 and progress 0.75, the width is 200 and x is 600.
         */
        protected void update(float percent) {
            float width = interpolate(startWidth, barStart, percent);
            float x = interpolate(barX, endWidth, percent);
            bar.setX(x);
            bar.setWidth(width);
        }

        protected float interpolate(float start, float end, float alpha) {
            return start + (end - start) * alpha;
        }

        private SendIndicatorAction(ChatInput input, SafeImage barProgress) {
            this.bar = barProgress;
            this.input = input;
        }
    }
}
