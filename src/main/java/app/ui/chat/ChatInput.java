package app.ui.chat;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.CooldownType;
import app.ui.widgets2.TextInput;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.util.TimerUtils;

public class ChatInput extends app.core.game.screen.ChatInput {
    protected ChatInput() {
        DistanceFieldFont rubikRegular = GameAssets.getInstance().getRubikRegularFont();

        TextInput.TextInputStyle change = new TextInput.TextInputStyle();

        change.font = rubikRegular;
        change.messageFont = rubikRegular;
        change.messageFontColor = ColorPalette.paletteColor101;

        change.fontColor = ColorPalette.paletteColor108;
        change.cursor = new ShaderDrawable(ColorPalette.paletteColor108);
        change.cursor.setMinWidth(2);
        change.cursor.setMinHeight(54);

        change.selection = new ShaderDrawable(ColorPalette.paletteColor121);
        change.padding = 31;

        getInput().setStyle(change);

        getContainerCell().growX().padLeft(5).padRight(15);
        getSendCell().size(180, 100).pad(6);

        // Square brackets are not allowed in chat messages
        input.setTextFieldFilter((field, value) -> value != '[' && value != ']');
        input.setMaxLength(300);

        input.setMessageText(GameAssets.getInstance().getString("L_CHAT_MENU_ENTER_MESSAGE"));
    }

    public static ChatInput create() {
        return new ChatInput();
    }

    public void addMention(String name) {
        if (name != null && !name.isEmpty()) {
            setText(String.format("%s, ", name));
        }
    }

    @Override
    protected boolean canSend() {
        return super.canSend() && TimerUtils.isExpired(CooldownType.CHAT_SEND_MESSAGE);
    }

    @Override
    public float getPrefHeight() {
        return 100;
    }

    @Override
    public float getPrefWidth() {
        return 0;
    }
}
